/*
 * Dialog click handler holding an activity and a Uri; on click it passes the Uri's string form to
 * the activity's openUrl.
 */
package dk.lantevik.aircontrolbeta;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Opens the given address, for example the help page of the billing-not-supported dialog.
 */
final class ViewUriClickListener implements DialogInterface.OnClickListener {
	private final AirControlActivity activity;
	private final Uri uri;

	ViewUriClickListener(AirControlActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openUrl(uri.toString());
	}
}
