/*
 * Adds unlockAdFree to PurchaseManager's map and full-version storage; the unlock only sets
 * RuntimeState's suspended flag to true.
 */
package dk.lantevik.aircontrolbeta.inapppurchase;

import dk.lantevik.opengl.RuntimeState;

/**
 * The game's purchases: what PurchaseManager keeps, and the ad-free window bought with miles.
 */
public final class InAppPurchaseManager extends PurchaseManager implements PurchaseHandler {
    @Override
    public void unlockAdFree() {
        RuntimeState.setSuspended(true);
    }
}
