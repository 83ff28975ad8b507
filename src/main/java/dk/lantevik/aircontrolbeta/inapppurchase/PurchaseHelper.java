/*
 * Reads and writes each item's PurchaseState as its constant name under the key "purchase." plus
 * the item id; getState(GameMap) takes the id from the map's simple class name.
 */
package dk.lantevik.aircontrolbeta.inapppurchase;

import app.game.PreferencesHolder;

import dk.lantevik.aircontrolbeta.game.aircontrol.GameMap;

/**
 * Keeps the state of each in-app item in the preferences. A map's item is its class's simple
 * name.
 */
public final class PurchaseHelper {
    /** The item of the full version. */
    static final String FULL_VERSION = "FullVersion";

    private PurchaseHelper() {
    }

    public static PurchaseState getState(GameMap map) {
        return getState(map.getClass().getSimpleName());
    }

    static PurchaseState getState(String itemId) {
        // An unset key reads as NotPurchased; a stored string that names no constant makes valueOf
        // throw IllegalArgumentException.
        return PurchaseState.valueOf(PreferencesHolder.getDefaultPrefs().getString("purchase." + itemId,
                PurchaseState.NotPurchased.name()));
    }

    static void setState(String itemId, PurchaseState state) {
        PreferencesHolder.getDefaultPrefs().putString("purchase." + itemId, state.name());
    }
}
