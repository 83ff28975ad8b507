/*
 * Dialog click handler that asks the activity to open the full version's market page and then
 * dismisses the dialog.
 */
package dk.lantevik.aircontrolbeta;

import android.content.DialogInterface;

/**
 * The "go to market" button of the beer dialog: opens the full version's market page.
 */
final class FullVersionMarketListener implements DialogInterface.OnClickListener {
	private final AirControlActivity activity;

	FullVersionMarketListener(AirControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openFullVersionMarketPage();
		// Dismissed after the page is requested, on the same click.
		dialog.dismiss();
	}
}
