package dk.lantevik.aircontrolbeta;

import android.os.Bundle;

import app.game.BackupNotifier;

import dk.lantevik.views.BitmapDensityMode;
import dk.lantevik.views.GameActivity;

/**
 * This class handles the <code>android.preference</code> based setting within
 * the game.
 */
public class PreferenceActivity extends android.preference.PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fix bitmap density
		GameActivity.applyBitmapDensity(BitmapDensityMode.DENSITY_DEFAULT, getResources(), getWindowManager().getDefaultDisplay());
		// apply locale
		AirControlActivity.applyLocale(getBaseContext());
		addPreferencesFromResource(R.xml.preferences);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// A backup is requested every time the settings screen stops.
		new BackupNotifier(this).dataChanged();
	}
}
