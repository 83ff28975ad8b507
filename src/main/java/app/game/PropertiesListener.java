/*
 * Single callback; which keys an implementation reads is up to that implementation.
 */
package app.game;

import java.util.Properties;

/**
 * Implementations read their settings from the given Properties object.
 */
public interface PropertiesListener {
	void applyProperties(Properties props);
}
