/*
 * Static start-up routine that creates the online properties and asks them to refresh, then sets
 * up sounds and the location lookup, which gets the system location manager and a geocoder built
 * from the same context.
 */
package dk.lantevik.aircontrolbeta;

import android.app.Activity;
import android.content.Context;
import android.location.Geocoder;
import android.location.LocationManager;

import app.game.GeoLocator;
import app.game.OnlineProperties;
import app.game.SoundManager;

/**
 * Starts the services the game uses: online properties (and their fetch), sounds and the
 * location. Safe to call again: each part is created once.
 */
public final class AppInitializer {

	private AppInitializer() {
	}

	public static void initialize(Context context, Activity activity) {
		OnlineProperties.init(context);
		OnlineProperties.getInstance().refresh();
		SoundManager.init(context);
		GeoLocator.init((LocationManager) context.getSystemService(Context.LOCATION_SERVICE), new Geocoder(context), context);
	}
}
