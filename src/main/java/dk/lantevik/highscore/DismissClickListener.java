/*
 * Dialog button handler whose click closes the dialog that fired it and does nothing else.
 */
package dk.lantevik.highscore;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	private HighscoreActivity activity;
	
	DismissClickListener(HighscoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
