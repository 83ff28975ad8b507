/*
 * Checks that changing a game setting through GameSettings tells Android's BackupManager that data
 * changed. PreferencesHolder must be initialised first so the setting has preferences to write to.
 */
package app.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlineBackupTest {

	@Test
	public void preferenceChangeAsksForBackup() {
		Context context = RuntimeEnvironment.getApplication();
		PreferencesHolder.init(context);
		BackupManager backup = new BackupManager(context);
		// The shadow starts clean, so any change seen afterwards comes from the setting.
		assertFalse(shadowOf(backup).isDataChanged());
		GameSettings.setSoundOn(false);
		assertTrue(shadowOf(backup).isDataChanged());
	}
}
