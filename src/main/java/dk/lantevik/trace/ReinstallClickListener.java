/*
 * Closes the bad-install alert on OK, and leaves finishing the activity to the dismiss listener
 * that this triggers.
 */
package dk.lantevik.trace;

import android.content.DialogInterface;

final class ReinstallClickListener implements DialogInterface.OnClickListener {

	private ReinstallActivity activity;
	
	ReinstallClickListener(ReinstallActivity activity){
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
