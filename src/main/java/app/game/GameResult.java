/*
 * Plain data holder filled only by its constructor. Its score, peak count, flight time and map
 * name are package-private fields that other classes in app.game read directly.
 */
package app.game;

/**
 * Holds the result of a game as given to the constructor: the score, the most planes in the air,
 * the time in the air, the map name and the update rate. The update rate is never read here.
 */
public final class GameResult {
    /**
     * Held by reference, so later changes to the same ValueCounter show through here.
     */
    ValueCounter score;
    int maxInAir;
    long flightTime;
    String mapName;
    private String updateRate;

    public GameResult(final ValueCounter score, final int maxInAir, final long flightTime,
                      final String mapName, final String updateRate) {
        this.score = score;
        this.maxInAir = maxInAir;
        this.flightTime = flightTime;
        this.mapName = mapName;
        this.updateRate = updateRate;
    }
}
