/*
 * Passes data-change notices on to a SettingsBackup, which exists only when the supportsApi8 check
 * passes at construction.
 */
package app.game;

import android.content.Context;

public final class BackupNotifier {
    private SettingsBackup backup;

    public BackupNotifier(Context context) {
    	
        // Without supportsApi8, backup stays null and dataChanged does nothing.
        if (VersionCheck.supportsApi8) {
            backup = new SettingsBackup(this, context);
        }
        
    }

    public final void dataChanged() {
    	
        if (backup != null) {
            backup.onDataChanged();
        }
        
    }
}
