/*
 * Handles the OK button of the out-of-memory alert by closing the dialog and finishing its
 * activity.
 */
package dk.lantevik.trace;

import android.content.DialogInterface;

final class OutOfMemoryClickListener implements DialogInterface.OnClickListener {

	private OutOfMemoryActivity activity;
	
	OutOfMemoryClickListener(OutOfMemoryActivity activity){
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}

}
