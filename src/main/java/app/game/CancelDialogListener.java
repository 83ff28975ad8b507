package app.game;

import android.content.DialogInterface;

/**
 * Dismisses the dialog whichever button was pressed.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
