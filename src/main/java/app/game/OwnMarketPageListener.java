/*
 * Dialog button handler that ignores the button position, so it acts the same on whichever button
 * it is attached to.
 */
package app.game;

import android.content.DialogInterface;

import dk.lantevik.aircontrolbeta.AirControlActivity;

/**
 * Opens the app's own market page, then closes the dialog.
 */
final class OwnMarketPageListener implements DialogInterface.OnClickListener {
    private AirControlActivity activity;

    OwnMarketPageListener(AirControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.openOwnMarketPage();
        // The dialog is closed only after the page has been requested.
        dialog.dismiss();
    }
}
