package app.game;

import android.content.DialogInterface;

/**
 * Only closes the dialog, whichever button was pressed.
 */
final class DismissListener2 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
