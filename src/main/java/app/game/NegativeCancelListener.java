package app.game;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog. Which button was pressed is ignored.
 */
final class NegativeCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
