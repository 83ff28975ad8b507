package dk.lantevik.ads;

/**
 * The ad banner of a screen. Sizes are in pixels; a width of 0 means no banner.
 */
public interface AdController {
    /**
     * Shows or hides the banner. keepAd keeps the ad on show instead of loading a new one.
     */
    void setState(boolean visible, boolean keepAd);

    void hide();

    /**
     * Shows the banner, then runs onShown.
     */
    void show(Runnable onShown);

    void cancelShowingInterstitial();

    int getAdWidth();

    int getAdHeight();

    int getAdInset();
}
