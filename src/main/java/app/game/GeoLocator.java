/*
 * Process-wide holder of the device's coarse location and of the country, city and postal code
 * reverse-geocoded from it. init creates the single instance once, and getInstance fails until
 * then. Construction reads the last known fix and subscribes for further updates. It always ends
 * by syncing the address fields with the default preferences, so values found in an earlier run
 * fill in whatever the current lookup cannot.
 */
package app.game;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public final class GeoLocator {
    private static GeoLocator instance;
    private double latitude;
    private double longitude;
    private String country;
    private String city;
    private String postalCode;
    private Location location;

    private GeoLocator(LocationManager lm, Geocoder geoCoder, Context context) {
        country = null;
        if (country == null) {
            try {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setCostAllowed(false);
                if (lm != null && geoCoder != null) {
                    // Passing false includes providers that are currently disabled; only the first
                    // match is used.
                    List<String> providerNames = lm.getProviders(criteria, false);
                    if (providerNames != null && providerNames.size() > 0) {
                        String bestProviderName = providerNames.get(0);
                        if (bestProviderName != null) {
                            // The cached fix, possibly null, gives an address at once, before any
                            // live update arrives.
                            updateAddress(lm.getLastKnownLocation(bestProviderName), geoCoder);
                            // Zero interval and zero distance ask for updates as often as the
                            // provider delivers them, dispatched on the main thread's looper.
                            lm.requestLocationUpdates(bestProviderName, 0L, 0.0F, new OneShotLocationListener(this, geoCoder, lm), context.getMainLooper());
                        }
                    }
                }
            } catch (RuntimeException rtEx) {
                // Runtime failures, such as a SecurityException when location permission is
                // missing, are logged and not rethrown.
                Log.e("ExampleStudio", "Runtime exception bug", rtEx);
            } finally {
                // Runs even after a failure, so the fields are at least restored from the stored
                // values or set to "N/A".
                persistAddress();
            }
        }

    }

    public static void init(LocationManager lm, Geocoder geoCoder, Context context) {
        if (lm == null) {
            throw new IllegalArgumentException("Location service not found");
        } else {
            // Later calls are ignored, even when they pass different arguments.
            if (instance == null) {
                instance = new GeoLocator(lm, geoCoder, context);
            }

        }
    }

    public static GeoLocator getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized");
        } else {
            return instance;
        }
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getPostalCode() {
        return this.postalCode;
    }

    public final Location getLocation() {
        return this.location;
    }

    // Stores known values in the preferences; unknown ones are restored from there.
    private void persistAddress() {
        // An empty country counts as known and is stored, whereas empty city and postal values are
        // replaced from preferences.
        if (country != null && !country.equals("N/A")) {
            PreferencesHolder.getDefaultPrefs().putString("COUNTRY", country);
        } else {
            country = PreferencesHolder.getDefaultPrefs().getString("COUNTRY", "N/A");
        }

        if (city != null && !city.equals("") && !city.equals("N/A")) {
            PreferencesHolder.getDefaultPrefs().putString("CITY", city);
        } else {
            city = PreferencesHolder.getDefaultPrefs().getString("CITY", "N/A");
        }

        if (postalCode != null && !postalCode.equals("") && !postalCode.equals("N/A")) {
            PreferencesHolder.getDefaultPrefs().putString("POSTAL", postalCode);
        } else {
            postalCode = PreferencesHolder.getDefaultPrefs().getString("POSTAL", "N/A");
        }
    }

    final void updateAddress(Location location, Geocoder geoCoder) {
        // Stored even when null, so getLocation reflects the latest call.
        this.location = location;
        if (location != null) {
            try {
                this.latitude = location.getLatitude();
                this.longitude = location.getLongitude();

                List<Address> addresses = geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 3);

                // Up to three results are scanned in order, and a later non-null field overwrites
                // an earlier one, so the last result that has a value wins.
                for (int i = 0; i < addresses.size(); ++i) {
                    Address value = addresses.get(i);
                    if (value.getCountryName() != null) {
                        country = value.getCountryName();
                    }

                    if (value.getLocality() != null) {
                        this.city = value.getLocality();
                    }

                    if (value.getPostalCode() != null) {
                        postalCode = value.getPostalCode();
                    }
                }

                // Skipped when geocoding throws IOException, which leaves the earlier field values
                // untouched.
                this.persistAddress();
            } catch (IOException e) {

            }
        }

    }
}
