/*
 * Runnable that carries one finished game's score, max in air, flight time, map name and update
 * rate, and passes them to the menu's submitScore when run.
 */
package app.game;

final class RecordScoreTask implements Runnable {

    private UiPoster owner;

    private int maxInAir;

    private ValueCounter score;

    private long flightTime;

    private String mapName;

    private String updateRate;

    RecordScoreTask(
            UiPoster owner,
            ValueCounter score,
            int maxInAir,
            long flightTime,
            String mapName,
            String updateRate) {
        this.owner = owner;
        this.score = score;
        this.maxInAir = maxInAir;
        this.flightTime = flightTime;
        this.mapName = mapName;
        this.updateRate = updateRate;
    }

    public final void run() {
        // Skipped once the activity is finishing.
        if (!this.owner.activity.isFinishing()) {
            this.owner.menu.submitScore(score, maxInAir, flightTime, mapName, updateRate);
        }
    }
}
