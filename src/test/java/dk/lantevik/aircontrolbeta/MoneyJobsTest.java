/*
 * Drives the game through Robolectric with Launch's helpers to check the paid side. It covers a
 * full-version build whose licence is refused after three played games, a billing purchase that
 * unlocks a map, the in-game ad window that shows a banner and walls the board off, and the lite
 * version's ads with an ad-free unlock paid in miles. Each test starts the game with
 * Launch.start() and clicks real buttons by id. Game ends are fed in through
 * RuntimeState.uiPoster.submitResult followed by Launch.idle(0), so the posted result is handled
 * before the next click.
 */
package dk.lantevik.aircontrolbeta;

import static dk.lantevik.aircontrolbeta.Launch.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import app.game.AirfieldScreen;
import app.game.GameResources;
import app.game.GameScene;
import app.game.GameSettings;
import app.game.MainMenuController;
import app.game.PreferencesHolder;
import app.game.ValueCounter;

import dk.lantevik.ads.AdContainer;
import dk.lantevik.ads.FeaturedAdManager;
import dk.lantevik.ads.NullAdController;
import dk.lantevik.aircontrolbeta.game.aircontrol.CarrierMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.GreenFieldsMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.MapSeries;
import dk.lantevik.opengl.RuntimeState;

import market.MarketBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The licence check, a purchase from the billing service, miles and ads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Launch.BitmapSurfaceView.class, Launch.ManagedDialogs.class}, qualifiers = Launch.SCREEN)
public class MoneyJobsTest {

	@Test
	public void licenceRefusedThreeGamesShowsDialogAdsAndResetsMap() throws Exception {
		AirControlActivity game = Launch.start();
		// The full version's build: licensed until the check says otherwise, no ads.
		GameResources.fullVersion = true;
		RuntimeState.attachActivity(game);
		MainMenuController menu = game.getGameScreen();
		// Called after the full-version flag is set; the next assertion expects the menu to have
		// no ads at this point.
		menu.onGameLoaded();
		assertTrue(menu.getAdController() instanceof NullAdController);
		// Index 1 of the AirControl series is chosen; the results below are reported under
		// CarrierMap's display name.
		menu.selectMap(1, MapSeries.AirControl);
		String map = new CarrierMap().getDisplayName();
		// Three finished games, each start asserting the map is really played; the refusal is
		// expected only on the fourth start.
		for (int i = 0; i < 3; i++) {
			click(game, R.id.btnFcMainStart);
			assertFalse("the leaderboard map is played", menu.getMenuSwitcher().isShown());
			// Reports one finished game on the chosen map; idle(0) lets the posted result bring up
			// the game-over screen, whose main-menu button the loop then clicks.
			RuntimeState.uiPoster.submitResult(new ValueCounter(1), 0, 1000, map, map);
			Launch.idle(0);
			click(game, R.id.btnGoMainMenu);
		}
		// The fourth start is refused: an unlicensed dialog shows, ads come back and the stored
		// map choice returns to 0.
		click(game, R.id.btnFcMainStart);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(game.getString(R.string.unlicensed_dialog_title), shadowOf(dialog).getTitle().toString());
		assertTrue("ads are back", menu.getAdController() instanceof AdContainer);
		assertTrue(RuntimeState.getWidth());
		assertEquals("the leaderboard map is reset to map 0", 0, GameSettings.getLastMapChoice());
	}

	@Test
	public void purchaseFromBillingServiceUnlocksItsMap() throws Exception {
		AirControlActivity game = Launch.start();
		MarketBillingService market = MarketBillingService.install(RuntimeEnvironment.getApplication());
		MainMenuController menu = game.getGameScreen();
		CarrierMap carrier = new CarrierMap();
		// canPlay is given the menu's inAppPurchases, so the same call before and after the
		// purchase shows what the purchase changed.
		assertFalse("the lite version does not play a leaderboard map", AirfieldScreen.canPlay(carrier, menu.inAppPurchases));
		// The purchase is named like the map's class; idle(0) lets its notification be handled on
		// the main looper before the check.
		market.setPurchase("CarrierMap");
		Launch.idle(0);
		assertTrue(AirfieldScreen.canPlay(carrier, menu.inAppPurchases));
		// A count of 0 means the game answered the notification with a confirmation to the
		// service.
		assertEquals("the notification is confirmed", 0, market.getUnconfirmedCount());
	}

	/**
	 * An ordinary game has no banner and the world its full size; with six games played
	 * the 6 s ad window shows the banner over the running game, whose planes keep out of it.
	 */
	@Test
	public void inGameAdWindowShowsTheBannerAndWallsItOff() throws Exception {
		AirControlActivity game = Launch.start();
		click(game, R.id.btnFcMainStart);
		GameScene level = Launch.level(game);
		// A full second of world time lets the board settle before its sizes are read.
		Launch.runUntil("a second of play", () -> level.board != null && level.board.time > 1000);
		assertFalse(Launch.shown(game, R.id.adview));
		// A view width plus height of 0 means no region of the board is walled off.
		assertEquals(0, level.board.getViewWidth() + level.board.getViewHeight());

		// Six games played is the count this test stores so that the next game opens the ad
		// window.
		PreferencesHolder.getDefaultPrefs().putInt(game.getString(R.string.prefKeyNumberOfGamesPlayed), 6);
		String map = new GreenFieldsMap().getDisplayName();
		RuntimeState.uiPoster.submitResult(new ValueCounter(1), 0, 1000, map, map);
		Launch.idle(0);
		// Play again starts a new GameScene; level(game) returns that one, not the first.
		click(game, R.id.btnGoPlayAgain);
		GameScene windowed = Launch.level(game);
		View banner = game.findViewById(R.id.adview);
		// The board's view size must equal the banner's size, so the region planes keep out of is
		// exactly the banner, while the ad menu stays hidden.
		Launch.runUntil("the banner alone over the game, walled off", () -> windowed.board != null && banner.isShown()
				&& !Launch.shown(game, R.id.menuSwitcherWithAds) && banner.getWidth() > 0
				&& windowed.board.getViewWidth() == banner.getWidth() && windowed.board.getViewHeight() == banner.getHeight());
		// World time is captured so the next wait proves the game keeps running while the banner
		// is up.
		double time = windowed.board.time;
		Launch.runUntil("the game to run under the banner", () -> windowed.board.time > time);
		// The window ends when the banner hides and the board's view width drops back to 0.
		Launch.runUntil("the end of the window", () -> !banner.isShown() && windowed.board.getViewWidth() == 0);
		assertEquals(0, windowed.board.getViewHeight());
		assertTrue("the window lasted 6 s of world time", windowed.board.time > 6000);
	}

	@Test
	public void liteAdsAndMilesUnlockTheAdFreeWindow() throws Exception {
		AirControlActivity game = Launch.start();
		// The lite version shows the menu banner from the first start.
		assertTrue("the menu banner", Launch.shown(game, R.id.adview));
		click(game, R.id.btnFcMainStart);
		String map = new GreenFieldsMap().getDisplayName();
		RuntimeState.uiPoster.submitResult(new ValueCounter(1), 0, 1000, map, map);
		Launch.idle(0);
		// After a lite game the latest alert dialog is the interstitial, titled "Ad".
		assertEquals("the interstitial after the game", "Ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		click(game, R.id.btnGoMainMenu);
		// 120 miles are written straight into the preferences that the unlock reads.
		game.getSharedPreferences("tjcPrefrences", 0).edit().putInt("miles", 120).commit();
		assertTrue(RuntimeState.getHeight());
		click(game, R.id.btnFcOtherGames);
		// The unlock on the other-games screen spends the stored miles down to 0; in-game ads then
		// turn off while menu ads stay.
		click(game, R.id.rmAdsMilesUnlock);
		assertEquals(0, FeaturedAdManager.getMiles());
		assertFalse("no ads in games", RuntimeState.getHeight());
		assertTrue("menu ads stay", RuntimeState.getWidth());
	}
}
