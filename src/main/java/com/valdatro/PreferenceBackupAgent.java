/*
 * Adds two SharedPreferences files to Android's key-value backup under one helper key: the app's
 * default "<package>_preferences" file and a second named file. The backup and restore callbacks
 * only log, then hand over to BackupAgentHelper.
 */
package com.valdatro;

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
		String packageName = getApplicationContext().getPackageName();
		// The default preferences file name is built from the package name at runtime.
		SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, packageName + "_preferences", "tjcPrefrences");
		addHelper("FourPixelsPrefs", helper);
	}

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) throws IOException {
		Log.i("FourPixels", "BackupAgent: Backup data for application " + getPackageName());
		super.onBackup(oldState, data, newState);
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode,
			ParcelFileDescriptor newState) throws IOException {
		Log.i("FourPixels", "BackupAgent: Restoring data for application " + getPackageName());
		super.onRestore(data, appVersionCode, newState);
	}

}
