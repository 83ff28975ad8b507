/*
 * Drives the remove-ads menu screen: it binds its views, writes the miles text and offers three
 * actions. The miles panel either opens a featured app to earn miles or, at 100 or more, spends
 * them to unlock ad-free play. Another panel opens the full-version market page, and back returns
 * to the main menu. The labels are recomputed each time onResult runs.
 */
package app.game;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.lantevik.ads.FeaturedAdManager;
import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.aircontrolbeta.inapppurchase.PurchaseHandler;
import dk.lantevik.highscore.FrequencyGate;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.trace.CrashHandler;

public final class RemoveAdsView extends ViewBinder {
    private TextView purchaseMessageView;
    private LinearLayout upgradeToFullPanel;
    private LinearLayout milesUnlockPanel;
    private Button backButton;
    private PurchaseHandler purchaseHandler;
    private final MainMenuController host;
    private TextView headlineView;
    private TextView bodyView;

    public RemoveAdsView(final MainMenuController viewController, final PurchaseHandler purchaseHandler) {
        super(viewController, R.id.view_remove_ads);
        this.host = viewController;
        this.purchaseHandler = purchaseHandler;
    }

    @Override
    public final void onResult(final Object menuState) {
        super.onResult(menuState);
        setBottomPadding(container, RuntimeState.getWidth() ? 3 : 10);
        updateLabels();
    }

    final void updateLabels() {
        // 100 miles is the unlock threshold, matching onClick; for example 99 miles shows the earn
        // text and 100 the remove text.
        if (100 > FeaturedAdManager.getMiles()) {
            bodyView.setText("Earn 100 miles to remove in-game ads. Menu ads will stay. You have " + FeaturedAdManager.getMiles() + ".");
            headlineView.setText("Earn Miles");
        }
        else {
            bodyView.setText("Tap to remove in-game ads for 100 miles. Menu ads will stay. You have " + FeaturedAdManager.getMiles() + ".");
            headlineView.setText("Remove Ads");
        }
    }

    @Override
    protected final void onBound() {
        backButton = (Button) container.findViewById(R.id.rmAdsBack);
        backButton.setOnClickListener(this);
        purchaseMessageView = (TextView) container.findViewById(R.id.afPurchaseMessage);
        upgradeToFullPanel = (LinearLayout) container.findViewById(R.id.rmAdsUpgradeToFull);
        milesUnlockPanel = (LinearLayout) container.findViewById(R.id.rmAdsMilesUnlock);
        headlineView = (TextView) container.findViewById(R.id.rmAdsUnlockHeadline);
        bodyView = (TextView) container.findViewById(R.id.rmAdsUnlockText);

        upgradeToFullPanel.setOnClickListener(this);
        milesUnlockPanel.setOnClickListener(this);

        // A MilesLabelListener holding this view is registered with the shared FeaturedAdManager.
        FeaturedAdManager.getInstance().addListener(new MilesLabelListener(this));
    }

    @Override
    public final void onClick(final View btn) {
        // Only OutOfMemoryError is caught; it is passed to CrashHandler with the current activity.
        try {
            SoundManager.playSound(SoundManager.menuSoundId);
            switch (btn.getId()) {
                case R.id.rmAdsMilesUnlock:
                    // Below 100 miles the featured app is shown. Otherwise miles are reset,
                    // ad-free play is unlocked, FrequencyGate is triggered with "ACRMADS" and the
                    // screen returns to the menu.
                    if (FeaturedAdManager.getMiles() < 100) {
                        FeaturedAdManager.getInstance().showFeaturedApp(true);
                    }
                    else {
                        FeaturedAdManager.resetMiles();
                        purchaseHandler.unlockAdFree();
                        new FrequencyGate().trigger("ACRMADS");
                        isReady();
                    }
                    break;
                case R.id.rmAdsUpgradeToFull:
                    host.activity.openFullVersionMarketPage();
                    break;
                case R.id.rmAdsBack:
                    isReady();
                    break;
                default:
                    // The unexpected view id is reported in decimal and hex; this exception isn't
                    // caught by the OutOfMemoryError handler.
                    throw new IllegalStateException("id: " + btn.getId() + " / " + Integer.toHexString(btn.getId()));
            }
        }
        catch (OutOfMemoryError e) {
            CrashHandler.handleOutOfMemory(e, RuntimeState.activity);
        }
    }

    @Override
    public final boolean isReady() {
        // Always returns true after sending the host back to the menu; onClick ignores the result.
        host.resetToMenu();
        return true;
    }
}
