package app.game;

import android.content.DialogInterface;

import dk.lantevik.aircontrolbeta.AirControlActivity;

final class DialogClickListener implements DialogInterface.OnClickListener {
	private AirControlActivity activity;

	DialogClickListener(AirControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int position) {
		activity.getGameScreen().saveAndExit();
	}
}
