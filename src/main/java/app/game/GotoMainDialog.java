package app.game;

import android.app.AlertDialog;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.R;

public final class GotoMainDialog {

    /**
     * Builds a cancelable confirmation dialog; the positive button hands the activity to
     * GotoMainListener, while cancel uses DismissListener.
     */
    public static AlertDialog createGotoMainDialog(final AirControlActivity activity) {
        return new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.dialog_gotomain_title).setMessage(
                R.string.dialog_gotomain_body).setCancelable(true).setNegativeButton(R.string.button_cancel,
                new DismissListener()).setPositiveButton(R.string.button_gotomain,
                new GotoMainListener(activity)).create();
    }
}
