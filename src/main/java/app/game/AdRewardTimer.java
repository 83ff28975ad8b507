package app.game;

import dk.lantevik.ads.AdController;
import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.RuntimeState;

public final class AdRewardTimer extends GameObject {
    private final boolean adsEnabled;
    private final GameWorld listener;
    private final AdController ads;
    private final int limit;
    private int elapsed;
    private boolean rewardGranted;

    public AdRewardTimer(GameWorld l) {
        listener = l;
        ads = ((AirControlActivity) dk.lantevik.opengl.RuntimeState.activity).getGameScreen().getAdController();
        adsEnabled = RuntimeState.getHeight();

        // The limit grows linearly with the number of games played beyond the first few.
        int rewardTimeMinDay = 5;
        int rewardTimeMaxDay = 30;
        int firstRewardTimeMs = 180000;
        if (adsEnabled) {
            // The count is games played minus 5. For example, 20 games gives 15/30 of 180000,
            // which is 90000 ms. 35 or more games gives the full 180000 ms; 5 or fewer gives 0.
            int daysSincePlayStart = PreferencesHolder.getDefaultPrefs().getInt(R.string.prefKeyNumberOfGamesPlayed) - rewardTimeMinDay;
            if (daysSincePlayStart > 0) {
                if (daysSincePlayStart < rewardTimeMaxDay) {
                    float delta = (float)daysSincePlayStart / (float)rewardTimeMaxDay;
                    delta = Math.min(1f, delta);
                    limit = (int) (delta * firstRewardTimeMs);
                } else {
                    limit = firstRewardTimeMs;
                }
            } else {
                limit = 0;
            }
        } else {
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
            if (!rewardGranted && elapsed < limit) {
                ((AirControlActivity) RuntimeState.activity).getGameScreen().showMenuOnUi();
                rewardGranted = true;
            } else if (rewardGranted && elapsed > limit) {
                endReward();
            }
        } else if (rewardGranted) {
            endReward();
        }

        if (adsEnabled) {
            // The view gets the ad width and the ad height minus its inset, or zero while no ad
            // has width.
            int w = ads.getAdWidth();
            if (w > 0) {
                listener.setViewSize(w, ads.getAdHeight() - ads.getAdInset());
            } else {
                listener.setViewSize(0, 0);
            }
        } else {
            listener.setViewSize(0, 0);
        }
    }

    @Override
    public final void update() {
        elapsed = 0;
    }

    private void endReward() {
        ((AirControlActivity) RuntimeState.activity).getGameScreen().hideMenuOnUi();
        rewardGranted = false;
    }
}
