/*
 * Shows a simple dialog on the given activity each time show is called; nothing is kept between
 * calls.
 */
package dk.lantevik.ads;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The full-screen ad between games. No ad network is reached: a plain placeholder dialog shows.
 */
public final class InterstitialManager {
    private final Activity activity;

    public InterstitialManager(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // A null button listener still closes the dialog when pressed.
        new AlertDialog.Builder(activity).setTitle("Ad").setMessage("Advertisement")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
