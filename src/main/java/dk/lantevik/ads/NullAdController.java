/*
 * Ad controller that does nothing: visibility calls are ignored, sizes and inset are always zero,
 * and show still runs its callback at once so callers waiting on it continue.
 */
package dk.lantevik.ads;

/**
 * No banner: used where no ads are shown.
 */
public final class NullAdController implements AdController {
    @Override
    public void setState(boolean visible, boolean keepAd) {
    }

    @Override
    public void hide() {
    }

    @Override
    public void show(Runnable onShown) {
        onShown.run();
    }

    @Override
    public void cancelShowingInterstitial() {
    }

    @Override
    public int getAdWidth() {
        return 0;
    }

    @Override
    public int getAdHeight() {
        return 0;
    }

    @Override
    public int getAdInset() {
        return 0;
    }
}
