package app.game;

import android.content.Context;

public final class AdController {
    private SettingsBackup adHandler;

    public AdController(Context context) {
    	
        // Without supportsApi8, adHandler stays null and refreshAds does nothing.
        if (VersionCheck.supportsApi8) {
            adHandler = new SettingsBackup(this, context);
        }
        
    }

    public final void refreshAds() {
    	
        if (adHandler != null) {
            adHandler.onDataChanged();
        }
        
    }
}
