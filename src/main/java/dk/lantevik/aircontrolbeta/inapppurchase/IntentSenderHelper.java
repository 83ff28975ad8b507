package dk.lantevik.aircontrolbeta.inapppurchase;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import java.lang.reflect.Method;

/**
 * Helper which looks up {@link Activity#startIntentSender} by reflection,
 * since it might not be available, and posts billing callbacks through a
 * {@link Handler}.
 */
public abstract class IntentSenderHelper {

    /**
     * The method matching {@link Activity#startIntentSender} which might not be
     * available.
     */
    private Method startIntentSenderMethod;

    /**
     * The arguments to pass to the {@link #startIntentSenderMethod}.
     */
    private Object[] pendingArgs = new Object[5];
    private final Handler handler;

    /**
     * The startIntentSender(IntentSender, Intent, int, int, int) method
     * signature.
     */
    private static final Class[] START_INTENT_SENDER_PARAMS = { IntentSender.class,
            Intent.class, int.class, int.class, int.class };
    private final Activity activity;

    /**
     * @param activity
     * The {@link Activity} used for looking up the
     * startIntentSender(IntentSender, Intent, int, int, int) method.
     * @param handler
     * The {@link Handler} used to post callbacks.
     */
    public IntentSenderHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;

        try {
            startIntentSenderMethod = this.activity.getClass().getMethod(
                "startIntentSender", START_INTENT_SENDER_PARAMS);
        } catch (SecurityException e) {
            startIntentSenderMethod = null;
        } catch (NoSuchMethodException e) {
            startIntentSenderMethod = null;
        }
    }

    /**
     * Called to report whether billing is supported.
     *
     * @param supported
     *            {@code true} if billing is supported, {@code false} otherwise
     */
    public abstract void onBillingSupported(boolean supported);

    /**
     * Called when a response code is received.
     *
     * @param responseCode
     *            a {@link ResponseCode} value
     */
    public abstract void onResponseCode(ResponseCode responseCode);

    /**
     * Called with a purchase result.
     *
     * @param purchaseState
     *            the new state of the purchase
     * @param data
     *            the product id of the item
     */
    public abstract void onResult(PurchaseState purchaseState, String data);

    /**
     * Posts a purchase callback to the handler's thread.
     */
    final void postCallback(PurchaseState purchaseState, String data, long id, String type) {
        handler.post(new PurchaseStateRunnable(this, purchaseState, data, 1, id, type));
    }

}
