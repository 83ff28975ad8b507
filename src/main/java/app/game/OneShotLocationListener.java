/*
 * Location listener that forwards the first location it receives, together with its geocoder, to a
 * GeoLocator. It then unregisters itself from the location manager. The provider and status
 * callbacks are empty.
 */
package app.game;

import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class OneShotLocationListener implements LocationListener {
    private GeoLocator callback;
    private LocationManager locationManager;
    private Geocoder geocoder;

    OneShotLocationListener(GeoLocator callback, Geocoder geocoder, LocationManager locationManager) {
        this.callback = callback;
        this.geocoder = geocoder;
        this.locationManager = locationManager;
    }

    @Override
    public final void onLocationChanged(final Location location) {
        callback.updateAddress(location, geocoder);
        // Removed after the callback, so later fixes don't update the address again.
        locationManager.removeUpdates(this);
    }

    @Override
    public final void onProviderDisabled(final String provider) {
    }

    @Override
    public final void onProviderEnabled(final String provider) {
    }

    @Override
    public final void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }
}
