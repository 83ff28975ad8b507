/*
 * Shows a single out-of-memory alert as soon as the activity is created. Pressing OK or dismissing
 * the dialog finishes this activity through the two listeners.
 */
package dk.lantevik.trace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import dk.lantevik.aircontrolbeta.R;

public class OutOfMemoryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreateDialog ignores the id and always builds the same alert.
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.errordialog_title);
		b.setMessage(R.string.errordialog_out_of_memory);
		b.setIcon(android.R.drawable.ic_dialog_alert);
		b.setNeutralButton(android.R.string.ok, new OutOfMemoryClickListener(this));
		AlertDialog ad = b.create();
		ad.setOnDismissListener(new OutOfMemoryDismissListener(this));
		return ad;
	}

}
