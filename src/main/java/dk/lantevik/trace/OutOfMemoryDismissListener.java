/*
 * Finishes the out-of-memory activity whenever its alert is dismissed, so closing it by any route
 * ends the screen.
 */
package dk.lantevik.trace;

import android.content.DialogInterface;

final class OutOfMemoryDismissListener implements DialogInterface.OnDismissListener {

	private OutOfMemoryActivity activity;
	
	OutOfMemoryDismissListener(OutOfMemoryActivity activity){
		this.activity = activity;
	}
	
	public final void onDismiss(DialogInterface dialog) {
		activity.finish();
	}

}
