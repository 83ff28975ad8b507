/*
 * Dialog button handler that saves the typed text as the highscore name, closes the dialog, and
 * asks the controller, if one was given, to redraw its view.
 */
package dk.lantevik.highscore;

import android.content.DialogInterface;
import android.widget.EditText;

final class NameEntryClickListener implements DialogInterface.OnClickListener {
	private EditText nameField;
	private HighscoreController listener;
	
	NameEntryClickListener(EditText nameField, HighscoreController listener) {
		this.nameField = nameField;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Concatenating turns the field's Editable into a plain String before it is cut and saved.
		String text = "" + nameField.getText();
		// Names are cut to at most 20 characters.
		String name = text.substring(0, Math.min(text.length(), 20))
				.replaceAll("", "_");
		
		HighscorePrefs.setHighscoreName(name);		
		dialog.dismiss();
		
		// With no controller the name is still saved; only the view refresh is skipped.
		if(listener != null) {
			listener.updateView();
		}
	}
}
