/*
 * Draws a black texture stretched over a rectangle with an animated alpha that ranges from 0 to
 * 160 out of 255. reset sets the direction and duration, and the start time either comes from the
 * clock at once or is taken on the first update. A fade-in lowers alpha from 160 to 0 and then
 * finishes, after which nothing is drawn. A fade-out raises alpha to 160 and then keeps drawing at
 * 160 on every update, because it never sets finished. isFinished is true once a fade-in has ended
 * or a fade-out has reached full alpha.
 */
package app.game;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.DrawableBitmap;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.Texture;

/**
 * Fade in or out.
 */
public final class FadeEffect extends RenderLayer {

    private long startTime;
    /**
     * Stored as a float so that the elapsed-time divisions in update give fractional progress.
     */
    private float durationMs;
    private boolean fadeIn;
    /**
     * While this is true, the next update takes its own time as the start, so the fade is timed
     * from the first frame rather than from the reset.
     */
    private boolean startPending;

    private final Texture sprite;
    private boolean finished;
    private final float originX;
    private final float originY;
    private final float targetX;
    private final float targetY;
    private boolean fullyVisible;

    public FadeEffect(GameContext context, float x, float y, float targetX, float targetY,
            int fadeInDuration, boolean fadeIn) {
        super(context);
        this.originX = x;
        this.originY = y;
        this.targetX = targetX;
        this.targetY = targetY;
        sprite = RuntimeState.textures.getTexture(R.drawable.black);
        reset(fadeIn, fadeInDuration, false);
    }

    private void reset(final boolean fadeIn, final int durationMs, final boolean startAtOnce) {
        this.finished = false;
        this.durationMs = durationMs;
        // A zero duration counts as fully visible at once, so isFinished is true immediately and a
        // fade-out draws at 160 from the first frame.
        this.fullyVisible = durationMs == 0;
        this.fadeIn = fadeIn;
        if (startAtOnce) {
            this.startTime = System.currentTimeMillis();
            startPending = false;
        } else {
            this.startPending = true;
        }
    }

    public final void startFadeIn() {
        reset(true, 500, false);
    }

    /**
     * The fade out operation starts at the time of this call.
     */
    public final void startFadeOut() {
        reset(false, 500, true);
    }

    /**
     * @param time
     *            the fade out operation will start at this time.
     */
    public final void startFadeOutAt(final long time) {
        // Uses a 1000 ms duration and then overwrites the start time taken by reset with the given
        // time.
        reset(false, 1000, true);
        this.startTime = time;
    }

    public final boolean isFinished() {
        return this.finished || this.fullyVisible;
    }

    @Override
    public final void update() {
        if (!this.finished) {
            final long currentTime = System.currentTimeMillis();
            if (startPending) {
                startTime = currentTime;
                startPending = false;
            }
            final int maxAlpha = 160;
            if (fadeIn) {
                // Progress runs from 1 down to 0. For example, 250 ms into a 500 ms fade-in gives
                // 0.5 and alpha 80.
                final float progress = 1 - (currentTime - startTime) / durationMs;
                int alpha = (int) Math.max(0, maxAlpha * progress);
                drawFrame(originX, originY, targetX, targetY, alpha);
                // finished is set only here, so only a fade-in ever stops drawing.
                if (progress <= 0) {
                    finished = true;
                }
            } else {
                if (fullyVisible) {
                    drawFrame(originX, originY, targetX, targetY, maxAlpha);
                }
                else {
                    // The long product is divided by the float duration. For example, 250 ms into
                    // a 1000 ms fade-out gives 250*160/1000 = 40.
                    final int alpha = (int) Math.min(maxAlpha, (currentTime - startTime) * maxAlpha
                            / durationMs);
                    // fullyVisible is set once alpha reaches the cap, and from then on the
                    // constant-alpha branch draws.
                    if (alpha == maxAlpha) {
                        this.fullyVisible = true;
                    }
                    drawFrame(originX, originY, targetX, targetY, alpha);
                }
            }
        }
    }

    private void drawFrame(final float fromX, final float fromY, final float toX,
            final float toY, final int alpha) {
        // Converts the 0–255 scale to an opacity, e.g. 160 gives about 0.63.
        final float alphaF = alpha / 255f;
        final DrawableBitmap renderObject = (DrawableBitmap) RuntimeState.stage.drawablePool.obtain();
        // If the pool returns null, this frame is simply not drawn.
        if (renderObject != null) {
            // Scales the texture to cover the rectangle, e.g. an 800-pixel span over a
            // 16-pixel-wide texture gives an x scale of 50.
            renderObject.setScale((toX - fromX) / sprite.width, (toY - fromY) / sprite.height);
            renderObject.setTexture(sprite);
            renderObject.setOpacity(alphaF);
            RuntimeState.drawQueue.draw(renderObject, 0, 0, 200);
        }
    }
}
