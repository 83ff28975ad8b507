package app.game;

/**
 * Tracks position, target and route.
 */
public class AirplaneState {
    /**
     * Fields start as new objects but are public and can be replaced.
     */
    public Vector22 position = new Vector22();
    public Vector22 target = new Vector22();
    public MutablePoint route = new MutablePoint();
    public float radius;
}
