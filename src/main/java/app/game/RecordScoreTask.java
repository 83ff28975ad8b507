package app.game;

/**
 * Carries game-end values to the host view. Dropped if the activity is finishing.
 */
final class RecordScoreTask implements Runnable {

    private UiPoster owner;

    private int score;

    private ValueCounter entry;

    private long timestamp;

    private String label;

    private String levelName;

    /**
     * Values are captured here so the post sends them exactly as they were at construction.
     */
    RecordScoreTask(
            UiPoster owner,
            ValueCounter entry,
            int score,
            long timestamp,
            String label,
            String levelName) {
        this.owner = owner;
        this.entry = entry;
        this.score = score;
        this.timestamp = timestamp;
        this.label = label;
        this.levelName = levelName;
    }

    public final void run() {
        if (!this.owner.activity.isFinishing()) {
            this.owner.hostView.submitScore(entry, score, timestamp, label, levelName);
        }
    }
}
