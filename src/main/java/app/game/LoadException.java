/*
 * Checked exception for load failures, with or without a message.
 */
package app.game;

public final class LoadException extends Exception {

    public LoadException() {
    }
    
    public LoadException(String s) {
        super(s);
    }

}
