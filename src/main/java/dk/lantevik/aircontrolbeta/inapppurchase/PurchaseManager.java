/*
 * Keeps map unlocks as booleans keyed by the full class name, and derives full-version ownership
 * from the state PurchaseHelper stores; unlock writes true, and nothing here writes false.
 */
package dk.lantevik.aircontrolbeta.inapppurchase;

import app.game.PreferencesHolder;

/**
 * Maps unlocked with miles and the full version bought in the game; also holds the observer that
 * billing answers go to while the game screen is started.
 */
public class PurchaseManager {
    /**
     * Static and shared by all instances; every access locks the class, and getObserver returns
     * null after release.
     */
    private static IntentSenderHelper observer;

    static synchronized void register(IntentSenderHelper helper) {
        observer = helper;
    }

    /**
     * Billing answers no longer reach the game; they stay unconfirmed, so the Market sends them
     * again.
     */
    public static synchronized void release() {
        observer = null;
    }

    static synchronized IntentSenderHelper getObserver() {
        return observer;
    }

    /** Whether the map was unlocked with miles, or the full version was bought. */
    public boolean isPurchased(Class mapClass) {
        // Keys use getName, so the key is "unlocked." plus the package-qualified class name, and
        // moving or renaming a map class drops its unlock.
        return PreferencesHolder.getDefaultPrefs().getBoolean("unlocked." + mapClass.getName()) || isFullVersionBought();
    }

    public void unlock(Class mapClass) {
        PreferencesHolder.getDefaultPrefs().putBoolean("unlocked." + mapClass.getName(), true);
    }

    public boolean isFullVersionBought() {
        return PurchaseHelper.getState(PurchaseHelper.FULL_VERSION) == PurchaseState.Purchased;
    }
}
