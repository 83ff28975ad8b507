/*
 * Registers one SharedPreferences backup helper that covers three preference files under a single
 * key. It logs each backup and restore, then hands the work to BackupAgentHelper, which runs the
 * registered helpers.
 */
package dk.lantevik.aircontrol;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class PreferenceBackupAgent extends BackupAgentHelper {

	@Override
    public void onCreate() {
        // The first file name is the one Android uses for the default SharedPreferences;
        // "AirControl" (GameSettings) and "tjcPrefrences" (the miles) are separately named files.
        SharedPreferencesBackupHelper preferenceHelper = new SharedPreferencesBackupHelper(this, getApplicationContext().getPackageName() + "_preferences", "AirControl", "tjcPrefrences");
        // The key "LantevikPrefs" labels this helper's data in the backup set, and a restore hands
        // data only to the helper registered under the same key, so renaming it leaves earlier
        // backups unread.
        addHelper("LantevikPrefs", preferenceHelper);
    }
	
	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState)
			throws IOException {
		Log.i("GameStudio", "BackupAgent: Backup data for application " + this.getPackageName());
		// The super call writes the backup data; the log line before it writes nothing.
		super.onBackup(oldState, data, newState);
	}
	
	@Override
	public void onRestore(BackupDataInput data, int appVersionCode,
			ParcelFileDescriptor newState) throws IOException {
		Log.i("GameStudio", "BackupAgent: Restoring data for application " + this.getPackageName());
		super.onRestore(data, appVersionCode, newState);
	}
}
