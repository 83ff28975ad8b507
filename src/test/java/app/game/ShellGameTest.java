/*
 * Drives a started game through Launch's helpers. Each test starts with Launch.start, clicks views
 * that must be showing, and then idles the main looper so posted work runs before the next
 * assertion. Events that the game thread would raise are sent straight through
 * RuntimeState.uiPoster, which posts to the UI, so every such call is followed by Launch.idle(0).
 * running reads the pause state from the menu switcher's visibility. Process-wide state, such as
 * the low-memory flag, is cleared by hand before a test ends.
 */
package app.game;

import static dk.lantevik.aircontrolbeta.Launch.back;
import static dk.lantevik.aircontrolbeta.Launch.click;
import static dk.lantevik.aircontrolbeta.Launch.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.Launch;
import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.aircontrolbeta.game.aircontrol.GreenFieldsMap;
import dk.lantevik.highscore.HighscoreActivity;
import dk.lantevik.opengl.RuntimeState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** A game from the main menu: the pause menu, game over, back, low memory. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Launch.BitmapSurfaceView.class, Launch.ManagedDialogs.class}, qualifiers = Launch.SCREEN)
public class ShellGameTest {

	private static boolean running(AirControlActivity game) {
		// A game counts as running only while the menu switcher is not shown, so any menu screen
		// over the game makes this false.
		return !game.getGameScreen().getMenuSwitcher().isShown();
	}

	/**
	 * Play on the start's default OpenGL path: the GL thread builds the level, planes arrive, and
	 * the world keeps the wall clock's pace.
	 */
	@Test
	public void playOnOpenGl() throws Exception {
		AirControlActivity game = Launch.start();
		click(game, R.id.btnFcMainStart);
		GameScene level = Launch.level(game);
		// Waits for the GL thread to build the board and place a plane. board is null until the
		// level is built, which is why it is checked first.
		Launch.runUntil("planes", () -> level.board != null && level.board.aircraftCount > 0);
		double world = level.board.time;
		long wall = System.nanoTime();
		Thread.sleep(2000);
		// World time gained is divided by wall milliseconds (nanoseconds / 1e6), so board.time
		// advances in milliseconds. For example, 2000 world units over 2000 wall ms gives 1.0, and
		// the 0.7 to 1.3 window absorbs scheduling jitter around the sleep.
		double pace = (level.board.time - world) / ((System.nanoTime() - wall) / 1e6);
		assertTrue("world time per wall time: " + pace, pace > 0.7 && pace < 1.3);
	}

	@Test
	public void pauseMenu() throws Exception {
		AirControlActivity game = Launch.start();
		click(game, R.id.btnFcMainStart);
		// Back during play does not leave the game.
		back(game);
		assertTrue("back during a game pauses it", shown(game, R.id.view_ingame));
		click(game, R.id.btnFcResume);
		assertTrue(running(game));
		// The pause button reaches the menu from the game thread through the UI poster.
		RuntimeState.uiPoster.showPauseMenu();
		// idle(0) runs what the poster queued on the main looper. Without it the pause view would
		// not yet be shown.
		Launch.idle(0);
		assertTrue(shown(game, R.id.view_ingame));
		click(game, R.id.btnFcMainMenu);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("going to the main menu asks first", ask.isShowing());
		// Confirming the dialog is what leaves the game, and the main menu appears only after the
		// looper has run.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idle(0);
		assertTrue(shown(game, R.id.view_menu_main));
	}

	@Test
	public void gameOver() throws Exception {
		AirControlActivity game = Launch.start();
		String key = game.getString(R.string.prefKeyRateGameCounter);
		// The counter is set to 34. One game over adds one, so the assertion below expects 35, and
		// the rate dialog is then expected to be the latest dialog.
		PreferencesHolder.getDefaultPrefs().putInt(key, 34);
		click(game, R.id.btnFcMainStart);
		String map = new GreenFieldsMap().getDisplayName();
		// Ends the game as the game thread would, with a counter of 7, and passes the same map
		// name for both map arguments.
		RuntimeState.uiPoster.submitResult(new ValueCounter(7), 3, 90000, map, map);
		Launch.idle(0);
		View over = game.findViewById(R.id.view_gameover);
		assertTrue(over.isShown());
		assertEquals("7", ((TextView) over.findViewById(R.id.go_text_scorenumber)).getText().toString());
		// With no earlier result stored for this map in a fresh start, 7 is reported as a new high
		// score.
		assertEquals(game.getString(R.string.gameover_new_high_score), ((TextView) over.findViewById(R.id.go_text_scoretext)).getText().toString());
		assertEquals(35, PreferencesHolder.getDefaultPrefs().getInt(R.string.prefKeyRateGameCounter));
		assertEquals(1, PreferencesHolder.getDefaultPrefs().getInt(R.string.prefKeyNumberOfGamesPlayed));
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.rate_dialog_title), shadowOf(rate).getTitle().toString());
		// Declining closes the rate dialog. The map's landed total then holds the 7 from the
		// result.
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(7, GameSettings.getTotalLandedPlanes(map));

		// Play again returns straight into a game without the main menu. The next two results
		// cover the other game-over buttons.
		click(game, R.id.btnGoPlayAgain);
		assertTrue(running(game));
		RuntimeState.uiPoster.submitResult(new ValueCounter(2), 1, 1000, map, map);
		Launch.idle(0);
		click(game, R.id.btnGoMainMenu);
		assertTrue(shown(game, R.id.view_menu_main));
		click(game, R.id.btnFcMainStart);
		RuntimeState.uiPoster.submitResult(new ValueCounter(1), 1, 1000, map, map);
		Launch.idle(0);
		click(game, R.id.btnGoHighScores);
		// Robolectric records the high scores start instead of running the activity.
		assertEquals(HighscoreActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backKeyAndLowMemory() throws Exception {
		AirControlActivity game = Launch.start();
		click(game, R.id.btnFcSelectAirfield);
		back(game);
		assertTrue("back leaves a screen for the menu", shown(game, R.id.view_menu_main));
		assertFalse(game.isFinishing());
		// One call sets the process flag, shows the low-memory info dialog and switches
		// GameSettings to the low-memory cache.
		game.onLowMemory();
		assertTrue(RuntimeState.isLowMemory());
		assertEquals(game.getString(R.string.infodialog_low_on_memory_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(GameSettings.isLowMemCache());
		// The flag lives as long as the process; the next test's start is a new process.
		Field lowMemory = RuntimeState.class.getDeclaredField("lowMemory");
		lowMemory.setAccessible(true);
		lowMemory.setBoolean(null, false);
		// This back comes from the main menu, so it finishes the activity.
		back(game);
		assertTrue("back on the main menu ends the game", game.isFinishing());
	}
}
