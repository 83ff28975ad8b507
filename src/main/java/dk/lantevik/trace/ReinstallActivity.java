/*
 * Shows one bad-install alert. The "FC" intent extra, which defaults to false, chooses whether the
 * message says the game already force closed. Dismissing the alert finishes the activity.
 */
package dk.lantevik.trace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

public class ReinstallActivity extends Activity{
	
	/**
	 * True when started after a crash, so the message reports the force close instead of warning
	 * that it may happen.
	 */
	private boolean forceClose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showReinstallScreen sets "FC" to true; StorageCheck starts this screen without it.
		forceClose = getIntent().getBooleanExtra("FC", false);
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		String message = forceClose ? 
				"We have detected that the current install may be in a bad state. The game force closed. If it keeps happening, please uninstall the app, and then reinstall from the market." : 
					"We have detected that the current install may be in a bad state. If the game force closes, please uninstall the app, and then reinstall from the market.";
		// Only the dismiss listener finishes the activity; the OK button just dismisses the alert,
		// which then triggers it.
		AlertDialog ad = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).
				setTitle("Bad install detected").setMessage(message)
				.setPositiveButton(android.R.string.ok, new ReinstallClickListener(this)).create();
		
		ad.setOnDismissListener(new ReinstallDismissListener(this));
		return ad;
	}
}
