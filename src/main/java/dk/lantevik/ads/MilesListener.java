/*
 * FeaturedAdManager calls every registered listener after resetMiles has stored the new balance.
 */
package dk.lantevik.ads;

/**
 * Told when the miles balance changes.
 */
public interface MilesListener {
    void onMilesChanged();
}
