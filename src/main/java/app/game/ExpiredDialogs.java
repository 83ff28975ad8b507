package app.game;

import android.app.AlertDialog;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.R;

public final class ExpiredDialogs {

    /**
     * Creates an "Expired" alert dialog with the given params.
     * @param activity must be valid
     * @param warning true to use the warning message,
     * false to use the plain update message
     * @return the dialog
     */
    public static AlertDialog createExpiredDialog(final AirControlActivity activity, final boolean warning) {
        // The dialog is not cancelable, so back or outside taps cannot close it. OK is the only
        // way out, and its listener receives the same warning flag.
        return new AlertDialog.Builder(activity)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.expired_title)
        .setMessage(warning ? R.string.expired_pleaseupdate_warning : R.string.expired_pleaseupdate)
        .setCancelable(false)
        .setPositiveButton(R.string.button_ok, new ExitDialogListener(activity, warning))
        .create();
    }
}
