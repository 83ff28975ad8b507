/*
 * Receives an untyped result object and reports whether it is ready.
 */
package app.game;

public interface ResultCallback {
    void onResult(Object params);

    boolean isReady();
}
