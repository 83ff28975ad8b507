/*
 * Dialog click handler that dismisses its dialog and nothing else; the activity passed to the
 * constructor is not kept.
 */
package dk.lantevik.aircontrolbeta;

import android.content.DialogInterface;

/**
 * The OK button of the licence-invalid dialog: only closes it; the game goes on with ads.
 */
final class AirControlCloseListener implements DialogInterface.OnClickListener {
	AirControlCloseListener(AirControlActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
