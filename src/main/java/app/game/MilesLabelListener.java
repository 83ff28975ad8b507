/*
 * Holds a strong reference to the view, so the view stays reachable for as long as this listener
 * does.
 */
package app.game;

import dk.lantevik.ads.MilesListener;

/**
 * Passes each ad manager event on to the view so that its miles text is refreshed.
 */
final class MilesLabelListener implements MilesListener {

    private RemoveAdsView owner;

    MilesLabelListener(final RemoveAdsView removeAdsView) {
        owner = removeAdsView;
    }

    @Override
    public final void onMilesChanged() {
        owner.updateLabels();
    }
}
