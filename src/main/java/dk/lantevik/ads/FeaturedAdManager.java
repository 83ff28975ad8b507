/*
 * Holds one process-wide instance that create builds around the controller and a private
 * preferences file. The static miles methods read and write the "miles" int there through that
 * instance, so create must run before them, and resetMiles notifies the instance's listeners
 * afterwards. showFeaturedApp opens a dialog on the controller's activity; the other entry points
 * do nothing.
 */
package dk.lantevik.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import app.game.MainMenuController;

import java.util.ArrayList;

/**
 * The featured app, the rewarded video and the miles they earn. No ad network is reached: the
 * featured app is a plain placeholder dialog, there is no video to load, and the miles balance is
 * kept in the preferences.
 */
public final class FeaturedAdManager {
    private static FeaturedAdManager instance;

    private final SharedPreferences prefs;
    private final MainMenuController controller;
    private final ArrayList<MilesListener> listeners = new ArrayList<MilesListener>();

    private FeaturedAdManager(Context context, MainMenuController controller) {
        this.prefs = context.getSharedPreferences("tjcPrefrences", Context.MODE_PRIVATE);
        this.controller = controller;
    }

    /** Each controller gets a new manager; listeners of the previous one are dropped. */
    public static void create(Context context, MainMenuController controller) {
        instance = new FeaturedAdManager(context, controller);
    }

    public static FeaturedAdManager getInstance() {
        return instance;
    }

    public static int getMiles() {
        // 0 when no value has been stored yet.
        return instance.prefs.getInt("miles", 0);
    }

    public static void resetMiles() {
        // commit writes synchronously before the loop, so listeners that call getMiles already
        // read 0.
        instance.prefs.edit().putInt("miles", 0).commit();
        // Runs on the calling thread; a listener that adds a listener during the loop makes the
        // for-each throw ConcurrentModificationException.
        for (MilesListener listener : instance.listeners) {
            listener.onMilesChanged();
        }
    }

    public void addListener(MilesListener listener) {
        // No duplicate check, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    /**
     * Shows the featured app (a placeholder dialog) when the player asks for a way to earn miles.
     */
    public void showFeaturedApp(boolean asked) {
        // Needs controller.activity to be a live activity; the OK button has no listener and only
        // closes the dialog.
        new AlertDialog.Builder(controller.activity).setTitle("Featured app")
                .setMessage("No featured app at the moment.")
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** Without an ad network no featured app is offered unasked on return to the menu. */
    public void maybeShowFeaturedApp() {
    }

    /** There is no video to preload. */
    public void loadVideo() {
    }
}
