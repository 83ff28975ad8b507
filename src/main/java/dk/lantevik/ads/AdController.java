package dk.lantevik.ads;

/**
 * The ad banner of a screen. Sizes are in pixels; a width of 0 means no banner on screen.
 */
public interface AdController {
    /**
     * Shows or hides the banner. keepAd keeps the ad on show instead of loading a new one.
     */
    void setState(boolean visible, boolean keepAd);

    /**
     * The ad slot comes back over the screen: the banner stays as the slot shows it.
     */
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
