package dk.lantevik.aircontrolbeta.views;

/**
 * Reported when a GL surface check fails.
 */
public final class GlSurfaceException extends Exception {

    public GlSurfaceException(String message) {
        super("HandledGlSurfaceException: " + message);
    }

}
