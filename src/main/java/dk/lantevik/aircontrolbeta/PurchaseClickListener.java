/*
 * Dialog click handler that asks the activity to open the game's own market page, then dismisses
 * the dialog.
 */
package dk.lantevik.aircontrolbeta;

import android.content.DialogInterface;

/**
 * The Purchase button of the licence-invalid dialog: opens the game's market page to buy it.
 */
final class PurchaseClickListener implements DialogInterface.OnClickListener {
	private final AirControlActivity activity;

	PurchaseClickListener(AirControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openOwnMarketPage();
		dialog.dismiss();
	}
}
