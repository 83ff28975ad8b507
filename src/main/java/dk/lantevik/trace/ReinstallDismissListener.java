/*
 * Ends the bad-install activity once its alert is dismissed, whether by the OK button or
 * otherwise.
 */
package dk.lantevik.trace;

import android.content.DialogInterface;

final class ReinstallDismissListener implements DialogInterface.OnDismissListener {

	private ReinstallActivity activity;
	
	ReinstallDismissListener(ReinstallActivity activity){
		this.activity = activity;
	}
	
	public final void onDismiss(DialogInterface dialog) {
		activity.finish();
	}

}
