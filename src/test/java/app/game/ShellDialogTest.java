/*
 * Opens the options menu and the app dialogs on a started game, presses their buttons and reads
 * back the activity they start or the setting they change. online feeds properties text straight
 * into OnlineProperties. show and press idle the looper so posted dialog work has run before
 * anything is read.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.DialogType;
import dk.lantevik.aircontrolbeta.Launch;
import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.RuntimeState;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The options menu and the app dialogs, with the expiry rule. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Launch.BitmapSurfaceView.class, Launch.ManagedDialogs.class}, qualifiers = Launch.SCREEN)
public class ShellDialogTest {

	private static AlertDialog show(AirControlActivity game, DialogType type) {
		game.showAppDialog(type);
		Launch.idle(0);
		// The newest alert dialog must be the one just requested, which the isShowing check
		// confirms.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(type.name(), dialog.isShowing());
		return dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets any work posted by the click run before the caller checks its result.
		Launch.idle(0);
	}

	private static String opened(AirControlActivity game) {
		// Takes the next started activity off the shadow's queue, so each call reads the next one.
		return shadowOf(game).getNextStartedActivity().getDataString();
	}

	// The text is read as a properties file, one key=value per line.
	private static void online(String text) throws Exception {
		Properties properties = new Properties();
		properties.load(new java.io.StringReader(text));
		OnlineProperties.getInstance().applyProperties(properties);
	}

	@Test
	public void optionsMenu() throws Exception {
		AirControlActivity game = Launch.start();
		online("message.trial=Hello <b>pilots</b>\nmessageNumber.trial=3");
		assertTrue(shadowOf(game).clickMenuItem(Menu.FIRST));
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		// The message's markup is dropped, so only its text is shown.
		assertEquals("Hello pilots", ((TextView) message.findViewById(R.id.messageOfTheDay)).getText().toString());
		press(message, DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(game).clickMenuItem(Menu.FIRST + 1));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()
				.startsWith(game.getString(R.string.releasenote_title)));
		// Sound is flipped from whatever the preferences held, and the change is written to both
		// the preferences and GameSettings.
		boolean sound = PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeySoundOn);
		shadowOf(game).clickMenuItem(Menu.FIRST + 2);
		assertEquals(!sound, PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeySoundOn));
		assertEquals(!sound, GameSettings.isSoundOn());
		shadowOf(game).clickMenuItem(Menu.FIRST + 3);
		assertTrue("show FPS", RuntimeState.showFps);
		shadowOf(game).clickMenuItem(Menu.FIRST + 3);
		// Two clicks on the same item switch the FPS display on and back off.
		assertFalse(RuntimeState.showFps);
		// The beta build mails its debug info.
		assertTrue(shadowOf(game).clickMenuItem(Menu.FIRST + 5));
		Intent mail = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		// The chooser wraps the mail intent, whose text carries the render type among the debug
		// info.
		assertTrue(((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT))
				.getStringExtra(Intent.EXTRA_TEXT).contains("Render type"));
	}

	@Test
	public void appDialogs() throws Exception {
		AirControlActivity game = Launch.start();
		AlertDialog beer = show(game, DialogType.BEER_DIALOG);
		press(beer, DialogInterface.BUTTON_POSITIVE);
		// The beer dialog opens a market address.
		assertTrue(opened(game).startsWith(game.getString(R.string.market_url_prefix)));
		AlertDialog billing = show(game, DialogType.BILLING_NOT_SUPPORTED);
		press(billing, DialogInterface.BUTTON_NEGATIVE);
		// The billing dialog's negative button opens the help address.
		assertEquals(game.getString(R.string.help_url), opened(game));
		AlertDialog lowMemory = show(game, DialogType.LOW_MEMORY_DIALOG);
		press(lowMemory, DialogInterface.BUTTON_POSITIVE);
		// Both the low-memory and the licence dialog only close.
		assertFalse(lowMemory.isShowing());
		AlertDialog licence = show(game, DialogType.LICENSE_INVALID_DIALOG);
		press(licence, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(licence.isShowing());
		AlertDialog rate = show(game, DialogType.RATE_THE_GAME_DIALOG);
		press(rate, DialogInterface.BUTTON_POSITIVE);
		// Rating opens the market prefix followed by this package's name.
		assertEquals(game.getString(R.string.market_url_prefix) + game.getPackageName(), opened(game));
		// A GL failure on the game's surface shows the GL error dialog (not pressed: it ends the process).
		((dk.lantevik.aircontrolbeta.views.AcGLSurfaceView) new dk.lantevik.aircontrolbeta.views.AcGLSurfaceView(game))
				.onEglError(game, "eglSwapBuffers", "EGL_BAD_SURFACE");
		Launch.idle(0);
		assertEquals(game.getString(R.string.glerror_dialog_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void expiryForcedOrSkippable() throws Exception {
		AirControlActivity game = Launch.start();
		int version = GameResources.versionCode;
		// The game's own version is not yet at the expired code (one lower) but is at the warning
		// code, so a warning shows.
		online("expiredVersionCode=" + (version - 1) + "\nexpiredVersionCodeWarning=" + version);
		AlertDialog warning = show(game, DialogType.EXPIRED_DIALOG);
		assertEquals(game.getString(R.string.expired_pleaseupdate_warning), shadowOf(warning).getMessage().toString());
		press(warning, DialogInterface.BUTTON_POSITIVE);
		// A warning's OK opens this app's market page and leaves the game running.
		assertEquals(game.getString(R.string.market_url_prefix) + game.getPackageName(), opened(game));
		assertFalse("a warning can be skipped", game.isFinishing());
		// The cached dialog is removed so it is rebuilt under the new expiry value.
		game.removeDialog(DialogType.EXPIRED_DIALOG.ordinal());
		// At exactly its version code the game counts as expired.
		online("expiredVersionCode=" + version);
		AlertDialog expired = show(game, DialogType.EXPIRED_DIALOG);
		assertEquals(game.getString(R.string.expired_pleaseupdate), shadowOf(expired).getMessage().toString());
		press(expired, DialogInterface.BUTTON_POSITIVE);
		// OK on the forced dialog finishes the activity.
		assertTrue("an expired version closes", game.isFinishing());
	}
}
