/*
 * A checked exception that carries only a message and adds no state of its own.
 */
package dk.lantevik.opengl;

/**
 * An EGL failure that ends the GL thread quietly (the view has already reported it).
 */
public class EglException extends Exception {

	public EglException(String message) {
		super(message);
	}
}
