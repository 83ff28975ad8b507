/*
 * Factory for the OpenGL failure dialog; both buttons hand the activity to their listeners, which
 * do the exiting.
 */
package app.game;

import android.app.AlertDialog;
import android.app.Dialog;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.R;

public final class GlErrorDialog {

    /**
     * Tells that OpenGL failed. One button turns hardware acceleration off and exits, the other
     * only exits; the next start uses the stored choice.
     */
    public static Dialog create(AirControlActivity activity) {
        // Not cancelable, so a back press or an outside tap cannot close it without a choice.
        return new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.glerror_dialog_title)
                .setMessage(R.string.glerror_dialog_body)
                .setCancelable(false)
                .setPositiveButton(R.string.button_disable_hw_acceleration, new HwAccelExitListener(activity))
                .setNegativeButton(R.string.button_exit, new ExitAppListener(activity))
                .create();
    }
}
