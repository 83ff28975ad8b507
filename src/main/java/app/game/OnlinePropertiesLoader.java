/*
 * Downloads a properties file in the background and hands the result to its OnlineProperties owner
 * on the UI thread. A successful load is applied, flagged as loaded and cached as text in the
 * default preferences. A failed load only clears the loaded flag. The owner is refreshed in both
 * cases.
 */
package app.game;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

final class OnlinePropertiesLoader extends AsyncTask<String, Void, Properties> {
    private OnlineProperties owner;

    OnlinePropertiesLoader(final OnlineProperties owner) {
        this.owner = owner;
    }

    @Override
    protected final Properties doInBackground(final String... urls) {
        // Only the first URL is used; any exception yields null rather than propagating.
        return fetchPropertiesSafely(urls);
    }

    @Override
    protected final void onPostExecute(final Properties properties) {
        final boolean success = properties != null;
        if (success) {
            owner.applyProperties(properties);
            owner.setLoaded(true);
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                // On success the properties are serialized again and stored under
                // "onlineProperties", where the OnlineProperties constructor reads them.
                properties.store(os, null);
                os.flush();
                final String encoded = os.toString();
                PreferencesHolder.getDefaultPrefs().putString("onlineProperties", encoded);
            }
            catch (IOException e) {
                Log.e("Brightleaf", "failed loading cached online properties", e);
            }
        }
        else {
            owner.setLoaded(false);
        }
        owner.refresh();
    }

    private static Properties fetchProperties(final String path) throws IOException {
        final URL url = new URL(path);

        final Properties props = new Properties();
        final InputStream is = url.openStream();
        try {
            props.load(is);
        }
        finally {
            is.close();
        }
        return props;
    }

    private static Properties fetchPropertiesSafely(final String... path) {
        Properties props = null;
        try {
            // An empty argument array throws here and ends in the logged branch; an IOException
            // from the network or from parsing returns null without logging.
            props = fetchProperties(path[0]);
        }
        catch (IOException e) {
        }
        catch (Exception ex) {
            Log.e("Brightleaf", "Error ocurred fetching online-property file", ex);
        }
        return props;
    }
}
