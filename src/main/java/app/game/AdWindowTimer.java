/*
 * Opens the menu on the UI thread for a time window at the start of each game and closes it once
 * the window runs out. The view is also sized to the ad area on every frame. The constructor sets
 * the window length once from the number of games played. advance adds frame time and shows or
 * hides the menu, and update starts the count again. windowOpen makes each show or hide call
 * happen once per crossing of the limit, not once per frame.
 */
package app.game;

import dk.lantevik.ads.AdController;
import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.RuntimeState;

public final class AdWindowTimer extends GameObject {
    private final boolean adsEnabled;
    private final GameWorld world;
    private final AdController ads;
    /**
     * Window length in the same units as the advance deltas, fixed at construction. A value of 0
     * means the menu never opens.
     */
    private final int limit;
    private int elapsed;
    /**
     * True between a show call and the matching hide call, so neither UI call repeats on every
     * frame.
     */
    private boolean windowOpen;

    public AdWindowTimer(GameWorld world) {
        this.world = world;
        ads = ((AirControlActivity) RuntimeState.activity).getGameScreen().getAdController();
        adsEnabled = RuntimeState.getHeight();

        // The limit grows linearly with the number of games played beyond the first few.
        int freeGames = 5;
        int gamesToFullWindow = 30;
        int maxWindowMs = 180000;
        if (adsEnabled) {
            // The count is games played minus 5. For example, 20 games gives 15/30 of 180000,
            // which is 90000 ms. 35 or more games gives the full 180000 ms; 5 or fewer gives 0.
            int gamesPastFree = PreferencesHolder.getDefaultPrefs().getInt(R.string.prefKeyNumberOfGamesPlayed) - freeGames;
            if (gamesPastFree > 0) {
                if (gamesPastFree < gamesToFullWindow) {
                    float delta = (float)gamesPastFree / gamesToFullWindow;
                    delta = Math.min(1f, delta);
                    limit = (int) (delta * maxWindowMs);
                } else {
                    limit = maxWindowMs;
                }
            } else {
                limit = 0;
            }
        } else {
            // With ads disabled the window never opens, and advance keeps the view at 0 by 0.
            limit = 0;
        }
        elapsed = 0;
    }

    /**
     * elapsed is truncated to int on every call, so the fractional part of each delta is lost.
     */
    public final void advance(float delta) {
        elapsed = (int) (elapsed + delta);

        if (adsEnabled) {
            // The menu is shown once while elapsed is below the limit and hidden once elapsed
            // exceeds it. A limit of 0 never shows it.
            if (!windowOpen && elapsed < limit) {
                ((AirControlActivity) RuntimeState.activity).getGameScreen().showMenuOnUi();
                windowOpen = true;
            } else if (windowOpen && elapsed > limit) {
                closeWindow();
            }
        } else if (windowOpen) {
            closeWindow();
        }

        if (adsEnabled) {
            // The view gets the ad width and the ad height minus its inset, or zero while no ad
            // has width.
            int w = ads.getAdWidth();
            if (w > 0) {
                world.setViewSize(w, ads.getAdHeight() - ads.getAdInset());
            } else {
                world.setViewSize(0, 0);
            }
        } else {
            world.setViewSize(0, 0);
        }
    }

    @Override
    public final void update() {
        // Starts the count again. A closed window opens on the next advance when limit is above 0,
        // and an open one stays open for another full limit.
        elapsed = 0;
    }

    /**
     * Hides the menu and clears the flag so that a later advance can show it again.
     */
    private void closeWindow() {
        ((AirControlActivity) RuntimeState.activity).getGameScreen().hideMenuOnUi();
        windowOpen = false;
    }
}
