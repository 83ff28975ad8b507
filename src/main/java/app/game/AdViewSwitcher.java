/*
 * Chooses which menu panel the host shows in its two view animators, based on an AdsMode and a
 * child index, and then hands control to an optional callback. The four-argument constructor
 * checks the index against the child count of the matching animator, and update checks it again.
 * update then cancels any pending interstitial, shows the chosen child and records the callback as
 * the host's pending screen. It calls the callback and finally sets the visibility of both
 * animators. Adless picks a child of the outer animator by index, while both ad modes show outer
 * child 0 and pick the inner child by index.
 */
package app.game;

import android.view.View;
import android.view.ViewStub;
import android.widget.ViewAnimator;

final class AdViewSwitcher {

    private MainMenuController host;
    private final AdsMode viewType;
    private final int index;
    ResultCallback listener;
    private final boolean innerVisible;
    private final boolean keepState;

    /**
     * Throws IllegalStateException at construction if the index is out of range, e.g. Ads with
     * index 3 when the inner animator has only 3 children; the inner animator stays visible and
     * the ad state is not kept.
     */
    public AdViewSwitcher(MainMenuController host, AdsMode viewType, int index,
            ResultCallback listener) {
        this.host = host;
        this.viewType = viewType;
        this.index = index;
        this.listener = listener;
        this.innerVisible = true;
        this.keepState = false;
        validateIndex(viewType, index);
    }

    /**
     * Shows the first inner view with the inner switcher hidden and no
     * listener.
     */
    public AdViewSwitcher(MainMenuController host) {
        // Skips the index check, and passes keepState true to the ad controller.
        this.host = host;
        this.viewType = AdsMode.Ads;
        this.index = 0;
        this.listener = null;
        this.innerVisible = false;
        this.keepState = true;
    }

    /**
     * Refreshes the <code>listener</code> with <code>null</code> as its
     * parameter.
     */
    public final void refresh() {
        update(null);
    }

    /**
     * Refreshes the <code>listener</code> with <code>params</code> as its
     * parameter.
     * 
     * @param params
     *            the listener will be invoked with this parameter.
     */
    public final void update(final Object params) {
        // Any pending interstitial is cancelled before the panel changes.
        host.adController.cancelShowingInterstitial();
        ViewAnimator switcher = host.menuSwitcher;
        ViewAnimator innerSwitcher = host.menuSwitcherWithAds;
        // The check runs again here because the animators' child counts are read afresh, so a
        // count that dropped since construction throws now.
        validateIndex(this.viewType, this.index);
        switch (this.viewType) {
            case Adless:
                if (switcher.getChildAt(index) instanceof ViewStub) {
                    switcher.setDisplayedChild(index);
                }
                switcher.setDisplayedChild(this.index);
                break;
            case Ads:
                showInnerPanel(switcher, innerSwitcher);

                // Force hide otherGames view.
                host.otherGamesView.setVisibility(View.GONE);
                break;
            case AdsAndOtherGames:
                showInnerPanel(switcher, innerSwitcher);

                // Force show otherGames view:
                host.otherGamesView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // This is set even when the listener is null, which clears the host's earlier pending
        // screen.
        host.pendingScreen = this.listener;

        // The callback runs after the child has been switched but before the animators are made
        // visible.
        if (this.listener != null) {
            this.listener.onResult(params);
        }

        switcher.setVisibility(View.VISIBLE);
        // Only the single-argument constructor sets innerVisible to false, which hides the inner
        // animator with GONE.
        innerSwitcher.setVisibility(this.innerVisible ? View.VISIBLE
                : View.GONE);
    }

    /**
     * In both ad modes the outer animator goes to child 0 and the index selects an inner child;
     * then the ad controller is set active with this instance's keepState.
     */
    private void showInnerPanel(ViewAnimator switcher, ViewAnimator innerSwitcher) {
        switcher.setDisplayedChild(0);
        if (innerSwitcher.getChildAt(index) instanceof ViewStub) {
            innerSwitcher.setDisplayedChild(index);
        }
        innerSwitcher.setDisplayedChild(this.index);
        host.adController.setState(true, this.keepState);
    }

    /**
     * The comparison uses <=, so an index equal to the child count throws: with 2 outer children,
     * Adless index 2 fails. Negative indexes pass this check, and the default case checks nothing.
     */
    private void validateIndex(AdsMode viewType, int index) {
        ViewAnimator switcher = host.menuSwitcher;
        ViewAnimator innerSwitcher = host.menuSwitcherWithAds;
        switch (viewType) {
            case Adless:
                if (switcher.getChildCount() <= index) {
                    throw new IllegalStateException("There is no outer childview"
                            + " with index " + index + ", only " + switcher.getChildCount()
                            + " outer views exists. Did you mean an inner view of type Ads?");
                }
                break;
            case Ads:
            case AdsAndOtherGames:
                if (innerSwitcher.getChildCount() <= index) {
                    throw new IllegalStateException("There is no inner childview"
                            + " with index " + index + ", only " + innerSwitcher.getChildCount()
                            + " inner views exists.");
                }
                break;
            default:
                break;
        }
    }
}
