/*
 * Shows and hides a banner held in a ViewStub slot of the activity's layout. getBanner first looks
 * for the banner by adViewId and inflates the stub only when that fails, so setState and show
 * create the banner on first use. The size getters only look up, never inflate, so they report 0
 * until the banner exists and is on screen.
 */
package dk.lantevik.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

/**
 * The banner in a screen's ad slot: the ViewStub is inflated into the banner view on first show.
 * No ad network is reached; the banner is the placeholder view of the slot's layout.
 */
public final class AdContainer implements AdController {
    private final Activity activity;
    private final int stubId;
    private final int adViewId;

    public AdContainer(Activity activity, int stubId, int adViewId) {
        this.activity = activity;
        this.stubId = stubId;
        this.adViewId = adViewId;
    }

    private View getBanner() {
        // After inflate the stub is removed from the tree; if the inflated view lacks adViewId,
        // later calls find neither and return null.
        View banner = activity.findViewById(adViewId);
        if (banner == null) {
            ViewStub stub = (ViewStub) activity.findViewById(stubId);
            // Null when the layout has no such stub, and callers then leave the banner alone.
            banner = stub == null ? null : stub.inflate();
        }
        return banner;
    }

    @Override
    public void setState(boolean visible, boolean keepAd) {
        View banner = getBanner();
        if (banner != null) {
            // GONE rather than INVISIBLE, so the hidden slot takes no layout space.
            banner.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The slot comes back over the screen (the in-game ad window opens, the instructions close):
     * the banner stays as the slot shows it, with the ad on show.
     */
    @Override
    public void hide() {
    }

    @Override
    public void show(Runnable onShown) {
        // Makes the banner visible, inflating it if needed, and then runs the callback at once on
        // the same thread.
        setState(true, true);
        onShown.run();
    }

    /**
     * The placeholder banner starts no interstitial, so there is none to cancel.
     */
    @Override
    public void cancelShowingInterstitial() {
    }

    /**
     * 0 while the banner is not on screen, its slot hidden included.
     */
    @Override
    public int getAdWidth() {
        View banner = activity.findViewById(adViewId);
        // isShown also needs every ancestor visible and the view attached; a banner not yet laid
        // out reports a width of 0 as well.
        return banner != null && banner.isShown() ? banner.getWidth() : 0;
    }

    @Override
    public int getAdHeight() {
        View banner = activity.findViewById(adViewId);
        return banner != null && banner.isShown() ? banner.getHeight() : 0;
    }

    /**
     * The placeholder banner has no border inside its view.
     */
    @Override
    public int getAdInset() {
        return 0;
    }
}
