/*
 * Serves the online properties file from the local GameServer and counts the fetches. Each test
 * starts with a fresh OnlineProperties singleton, cleared through reflection before and after the
 * test. The tests follow a message and the expiry values from parsing, through the dialogs shown
 * at start, to how often refresh fetches and where the file is cached.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.DialogType;
import dk.lantevik.aircontrolbeta.Launch;
import dk.lantevik.aircontrolbeta.LoadingActivity;
import dk.lantevik.aircontrolbeta.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import server.GameServer;
import server.OnlineServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Launch.BitmapSurfaceView.class, Launch.ManagedDialogs.class}, qualifiers = Launch.SCREEN)
public class OnlinePropertiesTest {
	// Counts how many times the server was hit for the file, which shows when refresh really
	// fetches.
	private final AtomicInteger fetches = new AtomicInteger();
	// The body the handler sends. It is volatile because the server's thread reads what the test
	// thread writes.
	private volatile String served;

	@Before
	public void serve() throws Exception {
		OnlineServer.start();
		GameServer.register("/aircontrol_online.properties", exchange -> {
			fetches.incrementAndGet();
			GameServer.reply(exchange, 200, served);
		});
		// The fetch runs at once on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The singleton is cleared before each test so the next init builds it anew.
		freshProcess();
	}

	@After
	public void serveTheFileAgain() throws Exception {
		// The handler is removed so no later test is served this file.
		GameServer.start().removeContext("/aircontrol_online.properties");
		freshProcess();
	}

	/** OnlineProperties is made once per process; the tests share one. */
	private static void freshProcess() throws Exception {
		Field instance = OnlineProperties.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void startShowsMessageOfTheDayThenExpiryWarning() throws Exception {
		served = "message.trial=Runway 27 is open\nmessageNumber.trial=7\nexpiredVersionCodeWarning=1\n";
		// Cleared before the splash is built.
		LoadingActivity.gameScreen = null;
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Waits until the splash has started its next activity, which is the game.
		Launch.runUntil("the splash to start the game", () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The game is built from the splash's own intent.
		AirControlActivity game = Robolectric.buildActivity(AirControlActivity.class, next).setup().get();

		// Both dialogs are shown at start, so they are found by title and not by which one came
		// last.
		AlertDialog message = dialog(R.string.message_of_the_day_title);
		assertEquals("Runway 27 is open", ((TextView) message.findViewById(R.id.messageOfTheDay)).getText().toString());
		assertEquals(7, GameSettings.getMessageOfDayNumber());
		AlertDialog expired = dialog(R.string.expired_title);
		assertEquals(game.getString(R.string.expired_pleaseupdate_warning), shadowOf(expired).getMessage().toString());
		expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idle(0);
		assertFalse("a warning can be skipped", game.isFinishing());

		// Expired: the dialog can't be skipped, OK leaves the game.
		Properties expiredNow = new Properties();
		expiredNow.setProperty("expiredVersionCode", "1");
		OnlineProperties.getInstance().applyProperties(expiredNow);
		// Removing the managed dialog makes the next show build it again with the new expiry text
		// instead of reusing the old one.
		game.removeDialog(DialogType.EXPIRED_DIALOG.ordinal());
		game.showAppDialog(DialogType.EXPIRED_DIALOG);
		expired = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(game.getString(R.string.expired_pleaseupdate), shadowOf(expired).getMessage().toString());
		expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idle(0);
		assertTrue(game.isFinishing());
	}

	@Test
	public void parsesMessageWithinVersionBoundsAndIntegers() {
		Context context = RuntimeEnvironment.getApplication();
		GameResources.init(context.getResources());
		PreferencesHolder.init(context);
		OnlineProperties.init(context);
		OnlineProperties online = OnlineProperties.getInstance();
		Properties p = new Properties();
		p.setProperty("message.trial", " Hello ");
		p.setProperty("messageNumber.trial", " 3 ");
		p.setProperty("messageGoToMarket.trial", "TRUE");
		p.setProperty("messageMaxVersionCode.trial", "1");
		p.setProperty("message.full", "Not for the trial");
		p.setProperty("messageNumber.full", "9");
		p.setProperty("expiredVersionCode", "x");
		// The expiry value cannot be parsed as a number, and the warning value can.
		p.setProperty("expiredVersionCodeWarning", "5");
		online.applyProperties(p);
		// Surrounding spaces are trimmed, and TRUE is accepted. The .full keys are ignored in this
		// build.
		assertEquals("Hello", online.getMessage());
		assertEquals(3, online.getMessageNumber());
		assertTrue(online.isGoToMarket());
		// A value that cannot be parsed as a number becomes -1.
		assertEquals(-1, online.getExpiredVersionCode());
		assertEquals(5, online.getExpiredVersionCodeWarning());

		// The message shows under a maximum of 1 and vanishes under a minimum of 2, so the app's
		// version code is at most 1.
		p.setProperty("messageMinVersionCode.trial", "2");
		online.applyProperties(p);
		assertEquals("", online.getMessage());
		// A message outside its version bounds is dropped along with its number.
		assertEquals(-1, online.getMessageNumber());
	}

	@Test
	public void refreshFetchesAtMostOncePerDayAndCachesTheFile() {
		served = "messageNumber.trial=4\nmessage.trial=Hi\n";
		Context context = RuntimeEnvironment.getApplication();
		GameResources.init(context.getResources());
		PreferencesHolder.init(context);
		OnlineProperties.init(context);
		OnlineProperties online = OnlineProperties.getInstance();
		online.refresh();
		Launch.idle(0);
		assertEquals(1, fetches.get());
		assertEquals(4, online.getMessageNumber());
		// The fetched text is stored in the default preferences under onlineProperties.
		assertTrue(PreferencesHolder.getDefaultPrefs().getString("onlineProperties", "").contains("messageNumber.trial=4"));

		ShadowSystemClock.advanceBy(Duration.ofHours(23));
		online.refresh();
		// 23 hours after the fetch, refresh does not go to the server.
		assertEquals(1, fetches.get());
		ShadowSystemClock.advanceBy(Duration.ofHours(1).plusMillis(1));
		online.refresh();
		// At 24 hours and 1 ms, refresh fetches again.
		assertEquals(2, fetches.get());
	}

	private static AlertDialog dialog(int title) {
		String text = RuntimeEnvironment.getApplication().getString(title);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		// Fails with the expected title when no alert dialog shown so far carries it.
		throw new AssertionError("no dialog titled " + text);
	}
}
