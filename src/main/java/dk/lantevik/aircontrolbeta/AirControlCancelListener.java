package dk.lantevik.aircontrolbeta;

import android.content.DialogInterface;

/**
 * The cancel button of the beer dialog: only closes it.
 */
final class AirControlCancelListener implements DialogInterface.OnClickListener {
	AirControlCancelListener(AirControlActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
