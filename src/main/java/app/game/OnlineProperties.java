/*
 * Process-wide singleton holding remotely tunable properties. init creates it once from the copy
 * cached in preferences, or from a string resource when that copy is empty, and applyProperties
 * derives the message fields and version cutoffs. refresh starts an OnlinePropertiesLoader at most
 * once per 24 hours of uptime. Registered PropertiesListeners get the current properties when they
 * register and again on each applyProperties call. Accessors lock on the instance.
 */
package app.game;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Log;

import dk.lantevik.aircontrolbeta.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public final class OnlineProperties {

	/**
	 * SystemClock.uptimeMillis() value at the last fetch start.
	 */
	private long lastFetchTime;

	private boolean fetchStarted;

	private OnlinePropertiesLoader fetchTask;

	private final List<PropertiesListener> listeners;

	private Properties properties;


	private String message;

	private int expiredVersionCode;

	private int expiredVersionCodeWarning;

	private int messageNumber;

	private boolean goToMarket;

	private int minVersionCode;

	private int maxVersionCode;

	private boolean updating;

	private boolean loaded;

	private static volatile OnlineProperties instance;

    /**
     * Later calls keep the existing instance but drop every listener, so listeners must register
     * again after each init.
     */
    public static void init(Context context) {
		if (instance == null) {
			instance = new OnlineProperties(context);
		}
		instance.clearListeners();
	}

    public final void refresh() {
        // 86,400,000 ms is 24 hours. For example, after a fetch at uptime 1,000 the interval is
        // still positive at 50,000,000, so nothing happens; from 86,401,001 on it is negative and
        // a new fetch starts.
        long interval = 86400000 + lastFetchTime - SystemClock.uptimeMillis();
        boolean shouldFetch = true;
        if (fetchStarted && interval >= 0) shouldFetch = false;
        if (shouldFetch) {
            setLoaded(false);
            setUpdating(false);
            fetchTask = new OnlinePropertiesLoader(this);
            fetchTask.execute("http://studio.example/" + GameResources.onlinePropertyFileName);
            lastFetchTime = SystemClock.uptimeMillis();
            fetchStarted = true;
        }
	}

    public static OnlineProperties getInstance() {
		return instance;
	}

    /**
     * Defaults mean no message and no version limits until properties say otherwise.
     */
    private OnlineProperties(Context context) {
		expiredVersionCode = -1;
		expiredVersionCodeWarning = -1;
		messageNumber = -1;
		goToMarket = false;
		minVersionCode = -1;
		maxVersionCode = Integer.MAX_VALUE;
		loaded = false;
		listeners = new ArrayList<>();
		Preferences prefs = PreferencesHolder.getDefaultPrefs();
		String cached = prefs.getString("onlineProperties", "");
		properties = parseProperties(cached);
		if (properties.isEmpty()) {
			Resources res = context.getResources();
			String cache = res.getString(R.string.onlinePropertyCache);
			properties = parseProperties(cache);
		}

        applyProperties(properties);
        // Cleared so the first refresh always fetches.
        fetchStarted = false;
	}

    public final synchronized void addListener(PropertiesListener listener) {
		listeners.add(listener);
		// A new listener is brought up to date at once instead of waiting for the next update.
		listener.applyProperties(properties);
	}

    private synchronized void clearListeners() {
		listeners.clear();
	}

    /**
     * Text is turned into bytes with the platform default charset, and Properties.load reads them
     * as ISO-8859-1. A read failure is logged and gives an empty set, which the constructor treats
     * like an empty cache.
     */
    private static Properties parseProperties(String text) {
        Properties result = new Properties();
        ByteArrayInputStream inputstream = new ByteArrayInputStream(text.getBytes());
        try {
            result.load(inputstream);
        }
        catch (IOException e) {
            Log.e("AirGame",
                    "failed loading cached online properties",
                    e);
            result = new Properties();
        }
        return result;
    }

    private static String trimOrNull(String s) {
        return s != null ? s.trim() : null;
    }

    public final synchronized String getProperty(String key,
                                                 String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public final synchronized String getMessage() {
        return message;
    }

    public final synchronized int getMessageNumber() {
        return messageNumber;
    }

    public final synchronized boolean isGoToMarket() {
        return goToMarket;
    }

    public final synchronized int getExpiredVersionCode() {
        int i = expiredVersionCode;
        return i;
    }

    public final synchronized int getExpiredVersionCodeWarning() {
        int i = expiredVersionCodeWarning;
        return i;
    }

    private synchronized void setUpdating(boolean updating) {
        this.updating = updating;
    }

    synchronized void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    void applyProperties(Properties properties) {

            synchronized (this) {
                this.properties = properties;
                String s;
                // Message keys carry a .full or .trial suffix matching the version; the
                // expired-version keys have none.
                if (GameResources.fullVersion) {
                    s = ".full";
                } else {
                    s = ".trial";
                }
                message = trimOrNull(this.properties.getProperty("message" + s));
                messageNumber = getInt("messageNumber" + s, -1);
                goToMarket = Boolean.parseBoolean(trimOrNull(this.properties.getProperty("messageGoToMarket" + s)));
                minVersionCode = getInt("messageMinVersionCode" + s, -1);
                maxVersionCode = getInt("messageMaxVersionCode" + s, Integer.MAX_VALUE);
                // A blank message, or a versionCode outside min to max, clears the message and its
                // number. For example, min 10, max 20 and version 25 clears it.
                if (message == null || "".equals(message) || (minVersionCode) > (GameResources.versionCode) || (maxVersionCode) < (GameResources.versionCode)) {
                    messageNumber = -1;
                    message = "";
                }

                expiredVersionCode = getInt("expiredVersionCode", -1);
                expiredVersionCodeWarning = getInt("expiredVersionCodeWarning", -1);

                // Listeners are notified while the lock is held.
                for (Iterator<PropertiesListener> it = listeners.iterator(); it.hasNext(); ) {
                    PropertiesListener listener = it.next();
                    listener.applyProperties(this.properties);
                }

            }

    }

    public final int getInt(String key,
                            int defaultValue) {
        return getInt(properties, key, defaultValue);
    }

    /**
     * Missing, empty or non-numeric values give the default. The text is trimmed before parsing,
     * so " 42 " gives 42, while a value of only spaces fails to parse and also gives the default.
     */
    private static int getInt(Properties properties,
                              String key,
                              int defaultValue) {
        int value;
        String str = properties.getProperty(key);
        if (str == null || "".equals(str)) {
            value = defaultValue;
        } else {
            try {
                value = Integer.parseInt(str.trim());
            } catch (NumberFormatException e) {
                value = defaultValue;
            }
        }
        return value;
    }
}
