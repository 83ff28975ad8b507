/*
 * Dialog button handler that opens the app's own market page through the activity, then finishes
 * the activity unless it was constructed with keepActivity set to true.
 */
package app.game;

import android.content.DialogInterface;

import dk.lantevik.aircontrolbeta.AirControlActivity;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    private AirControlActivity activity;

    private boolean keepActivity;

    ExitDialogListener(AirControlActivity activity, boolean keepActivity) {
        this.activity = activity;
        this.keepActivity = keepActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.openOwnMarketPage();
        if (!keepActivity) {
            activity.finish();
        }
    }

}
