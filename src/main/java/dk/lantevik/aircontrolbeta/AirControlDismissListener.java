/*
 * Dialog click handler that only dismisses the dialog it belongs to; the activity given to the
 * constructor is not stored.
 */
package dk.lantevik.aircontrolbeta;

import android.content.DialogInterface;

/**
 * The OK button of the low-memory dialog and the cancel button of the beer dialog: only closes it.
 */
final class AirControlDismissListener implements DialogInterface.OnClickListener {
	AirControlDismissListener(AirControlActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
