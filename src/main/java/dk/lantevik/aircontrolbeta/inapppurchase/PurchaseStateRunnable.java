/*
 * Captures a helper, a state and an item at construction and forwards them unchanged, so whichever
 * thread executes run makes the onResult call.
 */
package dk.lantevik.aircontrolbeta.inapppurchase;

/**
 * Hands a purchase-state change to the observer on its handler's thread. The observer takes the
 * state and the item; quantity, purchase time and developer payload are not passed on.
 */
final class PurchaseStateRunnable implements Runnable {
    private final IntentSenderHelper helper;
    private final PurchaseState state;
    private final String itemId;

    PurchaseStateRunnable(IntentSenderHelper helper, PurchaseState state, String itemId, int quantity,
            long purchaseTime, String developerPayload) {
        this.helper = helper;
        this.state = state;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        // The helper is the one captured at construction, not PurchaseManager's current observer,
        // so a release after posting does not stop this call.
        helper.onResult(state, itemId);
    }
}
