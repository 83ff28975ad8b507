package app.game;

/**
 * Checked exception with an optional message.
 */
public final class ResourceException extends Exception {
	public ResourceException() {
		super();
	}

	public ResourceException(String message) {
		super(message);
	}
}
