package app.game;

import android.app.backup.BackupManager;
import android.content.Context;

final class SettingsBackup {
    private AdController settings;
    private BackupManager backupManager;

    public SettingsBackup(final AdController settings, final Context context) {
        this.settings = settings;
        backupManager = new BackupManager(context);
    }

    /**
     * Tells BackupManager that the backed-up data changed so that a backup gets scheduled.
     */
    public final void onDataChanged() {
        backupManager.dataChanged();
    }
}
