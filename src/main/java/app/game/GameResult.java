package app.game;

/**
 * Holds the result of a game as given to the constructor: the score, the most planes in the air,
 * the time in the air, the map name and the frame rate. The frame rate is never read here.
 */
public final class GameResult {
    ValueCounter score;
    int planeCount;
    long timeInAir;
    String mapName;
    private String fps;

    public GameResult(final ValueCounter score, final int planeCount, final long timeInAir,
                      final String mapName, final String fps) {
        this.score = score;
        this.planeCount = planeCount;
        this.timeInAir = timeInAir;
        this.mapName = mapName;
        this.fps = fps;
    }
}
