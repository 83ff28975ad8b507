package dk.lantevik.aircontrolbeta.inapppurchase;

/**
 * Grants what the remove-ads screen sells for miles.
 */
public interface PurchaseHandler {
    /** Removes the in-game ads for the rest of this run; menu ads stay. */
    void unlockAdFree();
}
