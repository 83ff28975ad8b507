/*
 * Handles a dialog click by finishing the given activity and then ending the process with exit
 * status 1, whichever button was pressed.
 */
package app.game;

import android.content.DialogInterface;

import dk.lantevik.aircontrolbeta.AirControlActivity;

final class ExitAppListener implements DialogInterface.OnClickListener {
    private AirControlActivity activity;

    ExitAppListener(AirControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
        System.exit(1);
    }
}
