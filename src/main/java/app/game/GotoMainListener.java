/*
 * Dialog button handler that saves the running game and leaves it through the activity's game
 * screen, whichever button position is clicked.
 */
package app.game;

import android.content.DialogInterface;

import dk.lantevik.aircontrolbeta.AirControlActivity;

final class GotoMainListener implements DialogInterface.OnClickListener {
	private AirControlActivity activity;

	GotoMainListener(AirControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int position) {
		activity.getGameScreen().saveAndExit();
	}
}
