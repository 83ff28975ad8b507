package app.game;

/**
 * Tracks position, target and route.
 */
public class AirplaneState {
    /**
     * Fields start as new objects but are public and can be replaced.
     */
    public Vector2f position = new Vector2f();
    public Vector2f target = new Vector2f();
    public MutablePoint route = new MutablePoint();
    public float radius;
}
