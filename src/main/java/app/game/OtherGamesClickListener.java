/*
 * Handles taps on the image views inside the other-games view. The constructor attaches itself to
 * every ImageView in that group through ViewUtils. Each click plays the menu sound, increments a
 * preference counter for the tapped game, and then opens that game's market page.
 */
package app.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.R;

/**
 * A {@link View.OnClickListener} which is attached to the image views
 * in the "Other Games" menu. {@link #onClick(View)} records the click and
 * opens the market page for that game.
 */
public final class OtherGamesClickListener implements View.OnClickListener {

	private AirControlActivity activity;

	public OtherGamesClickListener(View otherGamesView,
			AirControlActivity activity) {
		this.activity = activity;
		ViewUtils.attachListener((ViewGroup) otherGamesView, this, ImageView.class);
	}

	@Override
	public void onClick(View clickedView) {
		SoundManager.playSound(SoundManager.menuSoundId);
		// Each known view id has its own counter key and package string. Any other id throws
		// IllegalStateException, so every ImageView in the group must carry one of these four ids.
		switch (clickedView.getId()) {
			case R.id.otherGamesAA :
				PreferencesHolder.getDefaultPrefs()
						.incrementById(R.string.prefKeyOtherGamesClickedAA);
				activity.openMarketPage(GameResources
						.getString(R.string.othergames_package_aa));
				break;
			case R.id.otherGamesWWS :
				PreferencesHolder.getDefaultPrefs()
						.incrementById(R.string.prefKeyOtherGamesClickedWWW);
				activity.openMarketPage(GameResources
						.getString(R.string.othergames_package_wws));
				break;
			case R.id.otherGamesAB :
				PreferencesHolder.getDefaultPrefs()
						.incrementById(R.string.prefKeyOtherGamesClickedAB);
				activity.openMarketPage(GameResources
						.getString(R.string.othergames_package_ab));
				break;
			case R.id.otherGamesDragonFly :
				PreferencesHolder.getDefaultPrefs()
						.incrementById(R.string.prefKeyOtherGamesClickedDG);
				activity
						.openUrl("market://details?id="
								+ GameResources
										.getString(R.string.othergames_package_dragonfly));
				break;
			default :
				throw new IllegalStateException("id: " + clickedView.getId());
		}
	}
}
