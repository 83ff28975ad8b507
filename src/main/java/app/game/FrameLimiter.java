package app.game;

import dk.lantevik.opengl.RuntimeState;

/**
 * Handles game updates and uses rendered frame rate to control game speed.
 */
public final class FrameLimiter {
    /**
     * Milliseconds per frame in the first and ideal case
     */
    private static final int MS_PER_FRAME = 16;

    /**
     * Durations of the most recent frames in milliseconds, averaged to get the frame interval
     */
    private final int frameTimes[] = new int[5];

    /**
     * Current index in the frameTimes array
     */
    private int frameIndex = 0;

    /**
     * Whether a frame has been updated since the callback was set;
     * the first update runs a garbage collection
     */
    private boolean gcDone;

    /**
     * The current game, or null if no game is active
     */
    private GameCallbacks callback;

    /**
     * Time when last frame was rendered, used to calculate
     * the correct animation speed
     */
    private volatile long lastFrameMillis = Long.MIN_VALUE;

    /**
     * Synchronize on this object to set/read <code>callback</code> and <code>paused</code>
     */
    private final Object lock = new Object();

    /**
     * Are we paused?
     * Synchronize on <code>lock</code> when changing
     */
    private volatile boolean paused = false;

    /**
     * gcDone is reset outside the lock, so the first tick after a new callback always updates and
     * runs System.gc.
     */
    public final void setCallback(GameCallbacks callback, boolean paused) {
        gcDone = false;
        synchronized(lock) {
            this.callback = callback;
            this.paused = paused;
        }
	}

    /**
     * Waits for the rest of the frame time, computes the average frame interval
     * and updates all game entities
     */
    public final void tick() {
        boolean currentlyPaused;
        GameCallbacks callback;
        synchronized(lock) {
            currentlyPaused = paused;
            callback = this.callback;
        }
        if (callback != null) {
            long timeSinceLastFrame = System.nanoTime() / 1000000L - lastFrameMillis;
            int sleepTime = MS_PER_FRAME - (int) timeSinceLastFrame;
            // wait if frame too small
            if (sleepTime > 0 && sleepTime < MS_PER_FRAME) {
                try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException ignore) {
				}
            }
            long currentTime = System.nanoTime() / 1000000L;
            timeSinceLastFrame = currentTime - lastFrameMillis;
            // Clamped to 1..100 ms so a stall or a long gap cannot dominate the average.
            int lastFrameDuration = MathUtil.clampInt((int) timeSinceLastFrame, 1, 100);
            lastFrameMillis = currentTime;
            frameTimes[frameIndex] = lastFrameDuration;

            frameIndex = (frameIndex + 1) % frameTimes.length;
            // Slots still 0 from construction take the latest duration. A first frame of 20 ms
            // fills all five slots with 20. The clamp keeps later values at 1 or more, so the loop
            // ends.
            while (frameTimes[frameIndex] == 0) {
                frameTimes[frameIndex] = lastFrameDuration;

                frameIndex = (frameIndex + 1) % frameTimes.length;
            }
            int intervalSum = 0;


            for (int timeArr[] = frameTimes, timeElements = timeArr.length, i = 0; i < timeElements; i++) {
                intervalSum += timeArr[i];
            }

            // Integer average of five slots: 16,16,17,18,20 sums to 87, giving 17.
            int averageInterval = intervalSum / this.frameTimes.length;

            // If the callback declines a frame after the first update, the thread backs off for
            // 200 ms. The first frame after setCallback updates even if it is declined.
            if (!callback.onFrame(averageInterval, currentlyPaused) && this.gcDone) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                }
            } else {
                if (!this.gcDone) System.gc();
                RuntimeState.drawQueue.flush();
                callback.getEngine().updateAll();

                this.gcDone = true;
            }
        }
	}

    /**
     * Clears any overdue frame time. Should always be called when the game has been resumed.
     */
    public final void resume() {
        // Resetting the timestamp makes the next tick see a short gap, not the whole pause.
        // onResumeGame fires only on a change from paused to running.
        synchronized(lock) {
            this.lastFrameMillis = System.nanoTime() / 1000000L;
            if (callback != null && paused) {

                    callback.onResumeGame();

            }
            paused = false;
        }

	}

    /**
     * Should always be called when the game is paused.
     */
    public final void pause() {
        // onPauseGame fires only on a change from running to paused; repeated calls only keep
        // paused set.
        synchronized(lock) {
            if (callback != null && !paused) {

                    callback.onPauseGame();

            }
            paused = true;
        }

	}

}
