package app.game;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.R;

public final class ReleaseNoteDialog
{

	/**
	 * Builds a cancelable info dialog from the releasenote layout, with an OK button using
	 * DismissListener. The title is the title string, then the version, then the version type
	 * in parentheses.
	 */
	public static AlertDialog create(AirControlActivity activity)
	{
		Resources resources = activity.getBaseContext().getResources();

		String title = resources.getString(R.string.releasenote_title)
				+ resources.getString(R.string.version)
				+ " ("
				+ resources.getString(R.string.versionType)
				+ ")";

		LayoutInflater factory = LayoutInflater.from(activity);

		View dialog = factory.inflate(
				R.layout.releasenote,
				null);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		return builder
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(title)
				.setView(dialog)
				.setCancelable(true)
				.setPositiveButton(
						R.string.button_ok,
						new DismissListener())
				.create();
	}

}
