/*
 * Links the game activity and the billing service. connect registers this helper with
 * PurchaseManager and binds the service; the service's callbacks then come back here to show a
 * dialog, log a response code or record a purchase state through PurchaseHelper.
 */
package dk.lantevik.aircontrolbeta.inapppurchase;

import android.os.Handler;
import android.util.Log;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.DialogType;

/**
 * In-app billing of the game screen: connects to the Market billing service while the screen is
 * started and keeps the purchase states it reports.
 */
public final class BillingHelper extends IntentSenderHelper {
    private final AirControlActivity activity;
    private final BillingService service;

    public BillingHelper(AirControlActivity activity) {
        // A no-argument Handler uses the calling thread's Looper, so the helper must be built on a
        // thread that has one, such as the UI thread.
        super(activity, new Handler());
        this.activity = activity;
        this.service = new BillingService(activity);
    }

    public void connect() {
        // Registered first, because BillingService.connect may already report billing support to
        // PurchaseManager's observer.
        PurchaseManager.register(this);
        service.connect();
    }

    public void disconnect() {
        // Only the service is released; the PurchaseManager registration stays.
        service.disconnect();
    }

    @Override
    public void onBillingSupported(boolean supported) {
        if (!supported) {
            // Only a negative answer has an effect; support needs no action.
            activity.showAppDialog(DialogType.BILLING_NOT_SUPPORTED);
        }
    }

    @Override
    public void onResponseCode(ResponseCode responseCode) {
        Log.i("BillingHelper", "response: " + responseCode);
    }

    /**
     * A purchased item unlocks at once; a canceled or refunded one locks again.
     */
    @Override
    public void onResult(PurchaseState purchaseState, String itemId) {
        PurchaseHelper.setState(itemId, purchaseState);
    }
}
