/*
 * Checked exception type that can carry an optional detail message.
 */
package app.game;

public final class ConfigException extends Exception {
	public ConfigException() {
		super();
	}

	public ConfigException(String message) {
		super(message);
	}
}
