/*
 * Coordinates menu screens, map choice and game start for the activity. The constructor builds the
 * ordered list of map classes and restores the saved map index. attach must then bind the
 * activity, build the renderer and one AdViewSwitcher per screen, and onGameLoaded requests rank
 * tables and shows the main menu. pendingScreen, savedScreen and gameRunning decide what back
 * presses and returns from screens do. selectMap and startLevel hand scenes to the renderer, while
 * submitScore and saveAndExit end a game and lead to the game-over screen or the main menu.
 */
package app.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import dk.lantevik.ads.AdContainer;
import dk.lantevik.ads.AdController;
import dk.lantevik.ads.FeaturedAdManager;
import dk.lantevik.ads.InterstitialManager;
import dk.lantevik.ads.NullAdController;
import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.DialogType;
import dk.lantevik.aircontrolbeta.HelpActivity;
import dk.lantevik.aircontrolbeta.LicenseDialogManager;
import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.aircontrolbeta.game.aircontrol.CarrierMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.DesertMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.GameMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.GreenFieldsMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.HdDesertCarrierMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.MapSeries;
import dk.lantevik.aircontrolbeta.game.aircontrol.ZeppelinMap;
import dk.lantevik.aircontrolbeta.inapppurchase.InAppPurchaseManager;
import dk.lantevik.aircontrolbeta.inapppurchase.PurchaseHelper;
import dk.lantevik.aircontrolbeta.inapppurchase.PurchaseState;
import dk.lantevik.highscore.HighscoreActivity;
import dk.lantevik.highscore.HighscoreManager;
import dk.lantevik.opengl.GLRenderer;
import dk.lantevik.opengl.GLSurfaceView;
import dk.lantevik.opengl.SceneRenderer;
import dk.lantevik.opengl.GameSurfaceRenderer;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.views.GameSurfaceView;

import java.util.ArrayList;

public final class MainMenuController {

	public AirControlActivity activity;

	private SceneRenderer renderer;

	ViewAnimator menuSwitcher;

	ViewAnimator menuSwitcherWithAds;

	View otherGamesView;

	private final View rootView;

	/**
	 * Map classes in menu order; selectedMap and the saved last map choice are indexes into this
	 * list. When the HD flag is set, the HD desert carrier map takes index 0 and every other map
	 * moves up by one.
	 */
	private ArrayList<Class<? extends GameMap>> maps = new ArrayList<>();

    public final InAppPurchaseManager inAppPurchases;

    /**
     * Read once at construction; onMenuAction compares it with the current preference to decide
     * whether the game screen must be rebuilt.
     */
    private final boolean hwAcceleration;

    private final String languagePref;

	/**
	 * Scene of the most recently started level; kept after the game ends so saveAndExit can still
	 * record its points.
	 */
	private app.game.GameScene currentLevel;

	/**
	 * Built by createMap from selectedMap; in cargo mode a map with a boss is replaced by its
	 * derived map.
	 */
	private GameMap currentMap;

    private LicenseDialogManager pauseHandler;

    private int selectedMap;

	/**
	 * Given the first chance to consume a back press in handleBack; cleared when a level starts or
	 * play is resumed from the pause menu.
	 */
	ResultCallback pendingScreen;

	/**
	 * Holds pendingScreen while the cargo instructions are shown, so resumeGame can put it back.
	 */
	private ResultCallback savedScreen;

	/**
	 * Starts as a NullAdController and becomes an AdContainer in showAds; volatile so a swap made
	 * on one thread is seen by reads on another.
	 */
	volatile AdController adController;

	private InterstitialManager interstitial;


    private AdViewSwitcher cargoHelpSwitch;

    private AdViewSwitcher gameOverSwitch;

    AdViewSwitcher defaultState;

    private AdViewSwitcher pauseMenuSwitch;

    private AdViewSwitcher mainMenuSwitch;

    private AdViewSwitcher airfieldSwitch;

    private AdViewSwitcher removeAdsSwitch;


	/**
	 * True from startLevel until submitScore, resetToMenu or resetMap clears it; while set,
	 * selectMap leaves the running scene alone and back opens the pause menu.
	 */
	private boolean gameRunning;

	/**
	 * Counts finished full-version games for which RuntimeState.destroy() returned false;
	 * startLevel acts once it reaches 3.
	 */
	private int launchCount;

	/**
	 * Set at the end of onGameLoaded; isMenuReady reports false until then.
	 */
	private boolean initialized;

	/**
	 * Read by onReturnFromGame to choose between showing the menu switcher again and hiding it.
	 */
	protected boolean adWindowOpen;

	public MainMenuController(Context context, View rootView) {
        Resources resources = context.getResources();
        gameRunning = false;
        launchCount = 0;
		this.maps.clear();
		if (resources.getBoolean(R.bool.isHdVersion)) {
			this.maps.add(HdDesertCarrierMap.class);
		}
		this.maps.add(GreenFieldsMap.class);
        this.maps.add(CarrierMap.class);
        this.maps.add(ZeppelinMap.class);
        this.maps.add(DesertMap.class);
        this.rootView = rootView;
        this.menuSwitcher = (ViewAnimator) rootView;
        this.menuSwitcherWithAds = (ViewAnimator) rootView.findViewById(R.id.menuSwitcherWithAds);
        this.otherGamesView = rootView.findViewById(R.id.view_othergames);
        this.inAppPurchases = new InAppPurchaseManager();
        // A saved index out of range falls back to 0 and is written back, as does an index whose
        // map allows a leaderboard outside the full version. For example, a saved 5 with four maps
        // becomes 0. Short-circuiting means createMap only runs for an index in range.
        selectedMap = GameSettings.getLastMapChoice();
        if (selectedMap < 0 || selectedMap >= maps.size() ||
            !GameResources.fullVersion && createMap(selectedMap, false).allowsLeaderboard())
        {
            selectedMap = 0;
            GameSettings.setLastMapChoice(0);
        }
        languagePref = PreferencesHolder.getDefaultPrefs().getLanguage();
        hwAcceleration = PreferencesHolder.getDefaultPrefs().getBooleanById(R.string.prefKeyHwAcceleration);
        // Start with the no-op controller so adController is never null, even before showAds runs.
        adController = new NullAdController();
        FeaturedAdManager.create(context, this);
	}

	/**
	 * Builds an AdContainer only when no real controller exists, so repeated calls keep the same
	 * one, and anchors the menu buttons below the title. The interstitial is built once from
	 * this.activity, not from the argument, so attach must have run first.
	 */
	public final void showAds(Activity activity) {
        if (adController == null || adController instanceof NullAdController) {
            adController = new AdContainer(activity, R.id.adstub, R.id.adview);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.view_menu_main_buttonparentcontainer).getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.afTitle);
        }
        if (interstitial == null) {
            interstitial = new InterstitialManager(this.activity);
        }
   }

	/**
	 * Turns the old controller off before dropping it, then anchors the button container with
	 * View.NO_ID in place of the title view.
	 */
	public final void hideAds() {
        if (adController != null) {
            adController.setState(false, false);
        }
        adController = new NullAdController();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.view_menu_main_buttonparentcontainer).getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, View.NO_ID);
    }

	/**
	 * Fresh match-parent params drop any rule that showAds or hideAds added.
	 */
	public final void resetMenuLayout() {
		rootView.findViewById(R.id.view_menu_main_buttonparentcontainer).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

    /**
     * Must run before onGameLoaded, showInstructions or anything else that uses the renderer or the
     * screen switches. The surface view's class has to match the hardware acceleration choice read at
     * construction.
     */
    public final void attach(AirControlActivity activity) {
        this.pauseHandler = new LicenseDialogManager(activity, this);
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surfaceview);
        this.activity = activity;
        // Published globally so other code can post UI work through this controller and activity.
        RuntimeState.uiPoster = new UiPoster(this, activity);
        if (this.hwAcceleration) {
            this.renderer = new GLRenderer((GLSurfaceView) surface);
        } else {
            this.renderer = new GameSurfaceRenderer((GameSurfaceView) surface);
        }

        this.renderer.loadAssets(activity);
        // Needs the renderer just built, because with no game running selectMap starts the menu
        // scene for the saved map.
        selectMap(selectedMap, MapSeries.AirControl);

        AdsMode adsMode;
        // The other-games panel joins the ads only when RuntimeState.getWidth() returns true.
        if (RuntimeState.getWidth()) {
            adsMode = AdsMode.AdsAndOtherGames;
        } else adsMode = AdsMode.Ads;
        // Long side in density-independent units; for example, 800 px at density 2.0 gives 400, so
        // the screen counts as small.
        boolean small = DisplayMetricsManager.getLongSide() / DisplayMetricsManager.getDensity() < 480.0F;
        // The cargo help screen is the only switcher built with AdsMode.Adless.
        cargoHelpSwitch = new AdViewSwitcher(this, AdsMode.Adless, 1
                , new GreenFieldsHelpController(this
                , activity
                , renderer));
        // The shared mode goes to the game-over screen on large screens and to the main menu on
        // small ones.
        gameOverSwitch = new AdViewSwitcher(this, small ? AdsMode.Ads : adsMode, 2
                , new GameOverScreen(this));
        pauseMenuSwitch = new AdViewSwitcher(this, AdsMode.Ads, 1
                , new MenuClickListener(this));
        mainMenuSwitch = new AdViewSwitcher(this, !small ? AdsMode.Ads : adsMode, 0
                , new MainMenuButtons(this, menuSwitcher.findViewById(R.id.view_menu_main)));
        airfieldSwitch = new AdViewSwitcher(this, AdsMode.Ads, 3
                , new AirfieldScreen(this, inAppPurchases));
        removeAdsSwitch = new AdViewSwitcher(this, AdsMode.Ads, 4
                , new RemoveAdsView(this, inAppPurchases));
        defaultState = new AdViewSwitcher(this);

        // Built only for the side effects of its constructor; the instance is not kept.
        new OtherGamesClickListener(otherGamesView, this.activity);

        // Runs last so every switcher exists before the renderer starts.
        renderer.setupRenderer();
    }

    final void hideMenuSwitcher() {
        menuSwitcher.setVisibility(View.GONE);
    }

    public final void onGameLoaded() {
        // Ads follow the same RuntimeState.getWidth() test that attach uses for the ads mode.
        if (RuntimeState.getWidth()) {
            showAds(activity);
        } else {
            hideAds();
        }
		// Requests a rank table for each map the player may play: maps without a leaderboard,
		// every map in the full version, and purchased maps. Maps with a boss also get the table
		// of their derived map; the results are not used here.
		for (int i = 0; i < maps.size(); i++) {
			GameMap map = createMap(i, false);
			if (!map.allowsLeaderboard() || GameResources.fullVersion ||
                    PurchaseHelper.getState(map)
                    .equals(PurchaseState.Purchased)) {
                HighscoreManager.getInstance().getRankTable(
                        map.getNameHash());
                if (map.hasBoss()) {
                    HighscoreManager.getInstance().getRankTable(
							map.createMap().getNameHash());
				}
			}
		}
		initialized = true;
		resetToMenu();
	}

	public final SceneRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Cargo maps show help in-app through cargoHelpSwitch and save pendingScreen for resumeGame.
	 * Other series start HelpActivity with request code 0 and pass the flag as an extra.
	 */
	public final void showInstructions(boolean startNewGameWhenDone) {
		if (currentMap.getSeries() == MapSeries.CargoMap) {
			savedScreen = pendingScreen;
			cargoHelpSwitch.update(new CargoHelpArgs(startNewGameWhenDone, currentMap.getSeries()));
		} else {
			Intent helpIntent = new Intent(activity, HelpActivity.class);
			helpIntent.putExtra("startNewGameWhenDone", startNewGameWhenDone);
			activity.startActivityForResult(helpIntent, 0);
		}
	}

	/**
	 * Restores the screen saved by showInstructions and steps the switcher back one view.
	 */
	public final void resumeGame() {
		pendingScreen = savedScreen;
		menuSwitcher.showPrevious();
		// The ad is hidden because play continues under the restored screen.
		adController.hide();
	}

    /**
     * Does nothing unless a game is running; the renderer is hidden before the pause switch
     * refreshes.
     */
    public final void showPauseMenu() {
        if (gameRunning) {
            renderer.onHide(false);
            pauseMenuSwitch.refresh();
        }
    }

	public final void showRemoveAds() {
		removeAdsSwitch.refresh();
	}

	public final void submitScore(ValueCounter score,
                                  int maxInAir,
                                  long flightTime,
                                  String mapName,
                                  String updateRate) {
        // Only set once showAds has run.
        if (this.interstitial != null) {
            this.interstitial.show();
        }
		// In the full version, when RuntimeState.destroy() returns false, a license check starts
		// and launchCount rises; startLevel compares it with 3.
		if (GameResources.fullVersion) {
			if (!RuntimeState.destroy()) {
                this.pauseHandler.startLicenseCheck();
                this.launchCount++;
			}
		}
        // Cleared before the game-over screen appears so back no longer opens the pause menu.
        this.gameRunning = false;
        // Each finished game counts towards the rate prompt and the in-game ad window.
        PreferencesHolder.getDefaultPrefs().incrementById(R.string.prefKeyRateGameCounter);
        PreferencesHolder.getDefaultPrefs().incrementById(R.string.prefKeyNumberOfGamesPlayed);
        this.gameOverSwitch.update(new GameResult(score, maxInAir, flightTime, mapName, updateRate));
	}

    public final void resetToMenu() {
        this.gameRunning = false;
        this.mainMenuSwitch.refresh();
        FeaturedAdManager.getInstance().maybeShowFeaturedApp();
    }

    public final void showMainMenu() {
        // The false flag tells the scene the map did not change.
        this.renderer.startScene(new GameStateScreen(this.currentMap), false);
            resetToMenu();
    }

	/**
	 * Adds the level's points under its map's display name only when a level with a map exists,
	 * then returns to the main menu either way.
	 */
	public final void saveAndExit() {

		if (this.currentLevel != null && this.currentLevel.map != null) {
            GameSettings.addLandedPlanes(currentLevel.getPoints(),
                    currentLevel.map.getDisplayName());
		}
		this.showMainMenu();
	}

    public final void showLevelSelect() {
        airfieldSwitch.update(new AirfieldArgs(selectedMap, currentMap.getSeries(), currentMap));
    }

    public final GameMap selectMap(int index, MapSeries mode) {
        // Computed before selectedMap is overwritten; for example, choosing 2 while on 2 passes
        // false to the new scene.
        boolean mapChanged = this.selectedMap != index;
        this.selectedMap = index;
        this.currentMap = createMap(selectedMap, mode == MapSeries.CargoMap);
        // During a game only the choice is stored; the running scene is kept.
        if (!gameRunning) {
            this.renderer.startScene(new GameStateScreen(this.currentMap)
                    , mapChanged);
        }
        GameSettings.setLastMapChoice(this.selectedMap);

        return this.currentMap;
    }

    /**
     * Creates a fresh instance by reflection on each call, so callers never share map objects. A
     * bad index or a reflection failure is caught and rethrown wrapped in a RuntimeException.
     */
    private GameMap createMap(int index, boolean forCargo) {
        try {
            GameMap map = maps.get(index).newInstance();
            return (forCargo && map.hasBoss()) ? map.createMap() : map;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}

	public final int getMapCount() {
		return maps.size();
	}

    public final void onPlayPressed() {
        // Cargo maps show the instructions first until the cargo mode has been played once; true
        // asks for a new game when they close.
        if (currentMap.getSeries() == MapSeries.CargoMap && !GameSettings.hasPlayedCargoMode())
        {
            showInstructions(true);
		} else {
			this.startLevel();
		}
	}

    public final void startLevel() {
        if (GameResources.fullVersion) {
            // After at least 3 counted games with RuntimeState.destroy() returning false, the
            // state and map are reset, the license dialog is shown and ads are turned on; the
            // canPlay check below then runs as usual.
            if (!RuntimeState.destroy() && launchCount >= 3) {
                RuntimeState.setState(false, false);
                resetMap();
                activity.showAppDialog(DialogType.LICENSE_INVALID_DIALOG);
                showAds(activity);
            }
        }
        // A map the player may not play opens level select instead of starting a game.
        if (AirfieldScreen.canPlay(currentMap, inAppPurchases)) {
            this.pendingScreen = null;
            this.gameRunning = true;
            this.currentLevel = new app.game.GameScene(currentMap);
            this.renderer.startScene(currentLevel, false);
            this.adController.setState(false, false);
            hideMenuSwitcher();
        } else showLevelSelect();
    }

    public final void openHighscore() {
        hideMenuSwitcher();
        Intent intent = new Intent(this.activity, HighscoreActivity.class);
        Bundle extras = new Bundle();
        // The highscore screen receives the hash of the display name as its id and the name as its
        // title; request code 2.
        extras.putInt("bundleKeyId", GameMap.hashName(currentMap.getDisplayName()));
        extras.putString("bundleKeyTitle", currentMap.getName());
        intent.putExtras(extras);
        activity.startActivityForResult(intent, 2);
    }

	public final void onReturnFromGame() {
		pendingScreen = null;
		this.adController.setState(false, false);
		// Resumes the scene; the menu switcher comes back only when adWindowOpen is set.
		renderer.onShow(true);
		if (adWindowOpen) {
			showMenuOnUi();
		} else {
			hideMenuSwitcher();
		}
	}

	public final void onMenuAction(int action) {
		switch (action) {
			case 1:
				// Action 1 re-reads the sound setting and rebuilds the game screen when hardware
				// acceleration or language differs from the values read at construction, because
				// the surface type and language were chosen from those values. Actions 0, 2 and 3
				// show the menu switcher again.
				SoundManager.setEnabled(PreferencesHolder.getDefaultPrefs().getBooleanById(R.string.prefKeySoundOn));
				if (hwAcceleration != PreferencesHolder.getDefaultPrefs().getBooleanById(R.string.prefKeyHwAcceleration) ||
                        !languagePref.equals(PreferencesHolder.getDefaultPrefs().getLanguage())) {
					activity.resetGameScreen();
				}
				break;
            case 0:
            case 3:
            case 2:
                menuSwitcher.setVisibility(View.VISIBLE);
                break;
        }

	}

    /**
     * True means back was consumed. A pending screen other than the main menu's is asked isReady
     * and dropped once ready; otherwise a running game shows the pause menu.
     */
    public final boolean handleBack() {
        // The main menu's own listener is excluded, so it never swallows back here.
        if (pendingScreen != null && pendingScreen != mainMenuSwitch.listener) {
            if (pendingScreen.isReady())
                pendingScreen = null;
            return true;
        }
        if (gameRunning) {
            showPauseMenu();
            return true;
        }
        return false;
    }

    public final void resetMap() {
        // Only a map that allows a leaderboard is reset, to index 0 in the normal series.
        // selectMap runs while gameRunning may still be true and so skips the scene; showMainMenu
        // then starts it.
        if (currentMap != null && currentMap.allowsLeaderboard()) {
            this.selectMap(0, MapSeries.AirControl);
            if (this.gameRunning) {
                this.gameRunning = false;
                this.showMainMenu();
            }
        }
    }

    public final ViewAnimator getMenuSwitcher() {
        return menuSwitcher;
    }

	public final void onPause() {
        // pauseHandler stays null until attach runs.
        if (pauseHandler != null)
            pauseHandler.checkLicense();
		} 

	public final void showMenuOnUi() {
		// Posts to the UI thread, so this can be called from the game thread.
		activity.runOnUiThread(new ShowMenuTask(this));
	}

	public final void hideMenuOnUi() {
        activity.runOnUiThread(new HideMenuTask(this));
    }

	public final AdController getAdController() {
		return this.adController;
	}

	public final boolean isMenuReady() {
		return !gameRunning && initialized;
	}

}
