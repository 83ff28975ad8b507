/*
 * Walks the main menu's buttons and the screens they open, starting every test with Launch.start.
 * Activities that a button starts are never run: opened takes the next recorded start and checks
 * its target class, and returnFrom then replays the host's pause, result and resume into
 * AirControlActivity. Screens inside the activity are checked with shown, and the lite build's
 * rules are asserted along the way: the remove-ads button, locked leaderboard maps and ad screens.
 * Preference changes are written straight to PreferencesHolder while the preference activity is
 * away, and the return applies them.
 */
package app.game;

import static dk.lantevik.aircontrolbeta.Launch.back;
import static dk.lantevik.aircontrolbeta.Launch.click;
import static dk.lantevik.aircontrolbeta.Launch.returnFrom;
import static dk.lantevik.aircontrolbeta.Launch.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.HelpActivity;
import dk.lantevik.aircontrolbeta.Launch;
import dk.lantevik.aircontrolbeta.PreferenceActivity;
import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.highscore.HighscoreActivity;
import dk.lantevik.opengl.RuntimeState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The main menu and the screens its buttons open, each reached from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Launch.BitmapSurfaceView.class, Launch.ManagedDialogs.class}, qualifiers = Launch.SCREEN)
public class ShellMenuTest {

	// Takes the next started intent from Robolectric's record, so each call consumes one start. A
	// second call for one click gets null and fails on getComponent.
	private static Intent opened(AirControlActivity game, Class<? extends Activity> expected) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	// Reads the text of a TextView inside parent. A missing id, or a view that is not a TextView,
	// fails with an exception rather than an assertion.
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void mainMenuButtons() throws Exception {
		AirControlActivity game = Launch.start();
		click(game, R.id.btnFcMainPreferences);
		// Every opened start is followed by returnFrom, so the menu is resumed before the next
		// click checks isShown.
		returnFrom(game, opened(game, PreferenceActivity.class));
		click(game, R.id.btnFcMainHelp);
		returnFrom(game, opened(game, HelpActivity.class));
		click(game, R.id.btnFcMainHighScores);
		Intent highscores = opened(game, HighscoreActivity.class);
		// The switcher is already hidden while the start is only recorded, before any result has
		// come back.
		assertFalse("the menu hides while the highscores show", game.getGameScreen().getMenuSwitcher().isShown());
		returnFrom(game, highscores);
		assertTrue(shown(game, R.id.view_menu_main));
		click(game, R.id.btnFcSelectAirfield);
		assertTrue(shown(game, R.id.view_airfield));
		// Back from the airfield screen returns to the main menu, where btnFcOtherGames is read.
		back(game);
		// The lite version's button reads "Remove ads" and opens that screen.
		assertEquals(game.getString(R.string.button_remove_ads), text(game.getWindow().getDecorView(), R.id.btnFcOtherGames));
		click(game, R.id.btnFcOtherGames);
		assertTrue(shown(game, R.id.view_remove_ads));
		click(game, R.id.rmAdsUpgradeToFull);
		// Only the market prefix is checked, not the package that follows it.
		assertTrue(shadowOf(game).getNextStartedActivity().getDataString().startsWith("market://details?id="));
		click(game, R.id.rmAdsBack);
		assertTrue(shown(game, R.id.view_menu_main));
		click(game, R.id.btnFcMainStart);
		// Start hides the menu switcher at once, with no looper run beyond click's own.
		assertFalse("the game runs without the menu", game.getGameScreen().getMenuSwitcher().isShown());
	}

	@Test
	public void mapSelect() throws Exception {
		AirControlActivity game = Launch.start();
		// menu is used only for its map count, which the wrap check needs.
		MainMenuController menu = game.getGameScreen();
		click(game, R.id.btnFcSelectAirfield);
		View airfield = game.findViewById(R.id.view_airfield);
		String first = text(airfield, R.id.afTitle);
		// With no result stored for the first map, the highscore reads 0 and the flight time
		// 0:00:00.
		assertEquals("0", text(airfield, R.id.afHighscoreValue));
		assertEquals("0:00:00", text(airfield, R.id.afFlightTimeValue));
		// Previous from the first map wraps to the last, next wraps back.
		click(game, R.id.btnAirfieldPrev);
		// Previous from index 0 wraps to getMapCount() - 1. With 5 maps, for example, it stores 4,
		// and next from 4 wraps to 0. Each arrow click writes the choice to GameSettings at once.
		assertEquals(menu.getMapCount() - 1, GameSettings.getLastMapChoice());
		assertNotEquals(first, text(airfield, R.id.afTitle));
		click(game, R.id.btnAirfieldNext);
		assertEquals(0, GameSettings.getLastMapChoice());
		assertEquals(first, text(airfield, R.id.afTitle));
		// The lite version locks the leaderboard maps: the second one offers the upgrade and miles.
		click(game, R.id.btnAirfieldNext);
		// Index 1 is locked in this build: the purchase panel shows and OK is disabled, so that
		// map cannot be started.
		assertTrue(airfield.findViewById(R.id.afPurchase).isShown());
		assertFalse(airfield.findViewById(R.id.btnAirfieldOk).isEnabled());
		click(game, R.id.afUpgradeToFull); // a large screen is sent to the HD version
		// The expected address is built from the same string resources the code reads, not from
		// literals.
		assertEquals(game.getString(R.string.market_url_prefix) + game.getString(R.string.hd_version_google_market_package_name),
				shadowOf(game).getNextStartedActivity().getDataString());
		back(game);
		assertEquals("leaving a locked map keeps the one the screen opened with", 0, GameSettings.getLastMapChoice());
		// Reopening the screen shows map 0 again, whose cargo checkbox is visible.
		click(game, R.id.btnFcSelectAirfield);
		CheckBox cargo = (CheckBox) airfield.findViewById(R.id.gameModeCargo);
		assertTrue("the first map has a cargo mode", cargo.isShown());
		// Checking cargo switches the screen to the cargo variant, so the title no longer matches
		// the plain first map.
		click(game, R.id.gameModeCargo);
		assertTrue(cargo.isChecked());
		assertNotEquals(first, text(airfield, R.id.afTitle));
		// OK keeps the cargo map as the choice and returns to the main menu.
		click(game, R.id.btnAirfieldOk);
		assertTrue(shown(game, R.id.view_menu_main));
	}

	@Test
	public void adModesAndTheLiteReset() throws Exception {
		// Preferences are initialised before the start so that setLastMapChoice(1) is stored where
		// the start then reads it.
		PreferencesHolder.init(org.robolectric.RuntimeEnvironment.getApplication());
		GameSettings.setLastMapChoice(1);
		AirControlActivity game = Launch.start();
		assertEquals("the lite version starts a saved leaderboard map on the first map", 0, GameSettings.getLastMapChoice());
		// Ads are on in the lite version; on a large screen the other games show with game over only.
		assertTrue(shown(game, R.id.view_menu_main));
		assertFalse(shown(game, R.id.view_othergames));
		click(game, R.id.btnFcMainStart);
		// The in-game ad window shows the banner alone over the running game.
		game.getGameScreen().showMenuOnUi();
		Launch.idle(0);
		assertTrue(game.getGameScreen().getMenuSwitcher().isShown());
		// menuSwitcherWithAds is a separate switcher. Showing the plain one leaves it hidden.
		assertFalse(game.getGameScreen().menuSwitcherWithAds.isShown());
		try {
			// Only the exception type is checked: any other exception, or none, fails the test.
			new AdViewSwitcher(game.getGameScreen(), AdsMode.Ads, 5, null);
			fail("a screen the switcher does not hold");
		} catch (IllegalStateException expected) {
		}
		// Empty map names are passed here, and game over still comes up with the other-games
		// panel.
		RuntimeState.uiPoster.submitResult(new ValueCounter(1), 1, 1000, "", "");
		Launch.idle(0);
		assertTrue(shown(game, R.id.view_gameover));
		assertTrue(shown(game, R.id.view_othergames));
		click(game, R.id.otherGamesAA);
		// Each click on a listed game is counted in preferences, here from 0 to 1, and opens its
		// market page.
		assertEquals(1, PreferencesHolder.getDefaultPrefs().getInt(R.string.prefKeyOtherGamesClickedAA));
		assertEquals(game.getString(R.string.market_url_prefix) + game.getString(R.string.othergames_package_aa),
				shadowOf(game).getNextStartedActivity().getDataString());
		// handleBack returns true when it consumes the key, so the activity stays on game over.
		assertTrue("back on game over is consumed", game.getGameScreen().handleBack());
	}

	@Test
	public void helpSlidesAndCargoInstructions() throws Exception {
		AirControlActivity game = Launch.start();
		click(game, R.id.btnFcMainHelp);
		Intent intent = opened(game, HelpActivity.class);
		// The start was only recorded, so the help activity is built here from that recorded
		// intent.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		String[] titles = help.getResources().getStringArray(R.array.helpTitles);
		View page = help.findViewById(R.id.helpMenu);
		// On the first page there is nothing to go back to, so Previous is invisible.
		assertEquals(View.INVISIBLE, help.findViewById(R.id.btnHelpPrev).getVisibility());
		// Walks indexes 1 to 4 with Next, each title matching helpTitles at that index. At index 4
		// Next is invisible, so the help has five pages.
		for (int i = 1; i < 5; i++) {
			click(help, R.id.btnHelpNext);
			assertEquals(titles[i], text(page, R.id.helpTitle));
		}
		assertEquals(View.INVISIBLE, help.findViewById(R.id.btnHelpNext).getVisibility());
		// Previous from index 4 shows index 3.
		click(help, R.id.btnHelpPrev);
		assertEquals(titles[3], text(page, R.id.helpTitle));
		click(help, R.id.btnHelpOk);
		assertTrue(help.isFinishing());
		// The help activity has finished, and returnFrom hands its result back so the game
		// resumes.
		returnFrom(game, intent);

		// On a cargo map the instructions show in the game, over their demo scenes.
		click(game, R.id.btnFcSelectAirfield);
		click(game, R.id.gameModeCargo);
		click(game, R.id.btnAirfieldOk);
		// With a cargo map chosen, help starts no activity. The panel inside the game shows
		// helpCargoTitles instead.
		click(game, R.id.btnFcMainHelp);
		String[] cargoTitles = game.getResources().getStringArray(R.array.helpCargoTitles);
		View panel = game.findViewById(R.id.help);
		assertTrue(panel.isShown());
		assertEquals(cargoTitles[0], text(panel, R.id.helpTitle));
		// click looks an id up in the whole activity. These buttons are looked up inside the panel
		// instead.
		panel.findViewById(R.id.btnHelpNext).performClick();
		assertEquals(cargoTitles[1], text(panel, R.id.helpTitle));
		panel.findViewById(R.id.btnHelpOk).performClick();
		// The looper is run before the panel's visibility is checked, as after other clicks.
		Launch.idle(0);
		assertFalse(panel.isShown());
		assertTrue(shown(game, R.id.view_menu_main));
	}

	@Test
	public void preferencesAppliedOnReturn() throws Exception {
		AirControlActivity game = Launch.start();
		click(game, R.id.btnFcMainPreferences);
		Intent intent = opened(game, PreferenceActivity.class);
		// The preference activity is taken through setup, pause and stop as when the user leaves
		// it. The value is then written straight to preferences.
		Robolectric.buildActivity(PreferenceActivity.class, intent).setup().pause().stop();
		MainMenuController before = game.getGameScreen();
		// Sound is the only setting changed here, so the screen is expected to survive the return.
		PreferencesHolder.getDefaultPrefs().putBooleanById(R.string.prefKeySoundOn, false);
		returnFrom(game, intent);
		assertFalse(GameSettings.isSoundOn());
		// This is an identity check: the same MainMenuController object must remain.
		assertTrue("sound alone keeps the screen", before == game.getGameScreen());

		// Hardware acceleration off: the screen is rebuilt on the Canvas path, which draws the scene.
		click(game, R.id.btnFcMainPreferences);
		intent = opened(game, PreferenceActivity.class);
		PreferencesHolder.getDefaultPrefs().putBooleanById(R.string.prefKeyHwAcceleration, false);
		returnFrom(game, intent);
		assertNotSame("a render mode change rebuilds the screen", before, game.getGameScreen());
		// The rebuilt screen has new SurfaceViews without surfaces. attachSurfaces gives them
		// bitmaps so the Canvas renderer can post frames.
		Launch.attachSurfaces(game);
		Launch.runUntil("the scene on the Canvas surface",
				() -> Launch.holder(game.findViewById(R.id.surfaceview)).frames > 0);
		before = game.getGameScreen();

		click(game, R.id.btnFcMainPreferences);
		intent = opened(game, PreferenceActivity.class);
		// Language is stored as a code. The return applies it to the resources' configuration and
		// rebuilds the screen once more.
		PreferencesHolder.getDefaultPrefs().putString(game.getString(R.string.prefKeyLanguage), "da");
		returnFrom(game, intent);
		assertNotSame("a language change rebuilds the screen", before, game.getGameScreen());
		assertEquals("da", game.getResources().getConfiguration().locale.getLanguage());
		Launch.attachSurfaces(game);
		Launch.runUntil("the rebuilt menu", () -> shown(game, R.id.view_menu_main));
		// Spil is the Danish text of the start button, which shows the menu was inflated with the
		// new locale.
		assertEquals("Spil", text(game.findViewById(R.id.view_menu_main), R.id.btnFcMainStart));

		// The system default (English here) takes the menus back to English.
		click(game, R.id.btnFcMainPreferences);
		intent = opened(game, PreferenceActivity.class);
		PreferencesHolder.getDefaultPrefs().putString(game.getString(R.string.prefKeyLanguage), "");
		returnFrom(game, intent);
		// Each rebuild needs its surfaces attached again before the menu can come up.
		Launch.attachSurfaces(game);
		Launch.runUntil("the rebuilt menu", () -> shown(game, R.id.view_menu_main));
		assertEquals("Play", text(game.findViewById(R.id.view_menu_main), R.id.btnFcMainStart));
	}
}
