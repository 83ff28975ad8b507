/*
 * Fading overlay image driven by a millisecond clock. A restart or highlight stamps startTime and
 * enables the sprite. Each update checks whether the current run, shifted by delay, has passed
 * duration, then stops, counts down a repeat or starts again, and finally draws. draw fades
 * opacity linearly from 1 to 0 over the run and queues a pooled bitmap at the sprite's depth.
 */
package app.game;

import android.graphics.Color;

import dk.lantevik.opengl.DrawableBitmap;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.Texture;

/**
 * Highlight image that fades out over duration ms after a restart, drawn each frame by update or
 * draw. The time base is the nanosecond clock in whole ms, as HitSprite sets startTime.
 */
public final class Sprite implements HintEffect {
	public Texture image;
	/** Top left corner, or the centre when centered. */
	public int x, y;
	public boolean centered;
	/** True while the animation runs; draw shows nothing otherwise. */
	public boolean enabled;
	public float scale = 1.0F;
	/** Rotation pivot as a fraction of the scaled size. */
	public float pivotX = 0.5F, pivotY = 0.5F;
	public int rotation;
	/** Draw layer; Aircraft puts the sprite of a removed plane below everything until a restart. */
	public int depth;
	/** Runs left after the current one; -1 repeats until hide is called. */
	public int repeatCount;
	/**
	 * Milliseconds on the clock of now(); delay shifts the visible window later: startTime 1000,
	 * delay 200 and duration 1000 show the sprite from 1200 to 2200.
	 */
	public int startTime, duration = 1000, delay;
	/**
	 * Set by highlight and put back to white by restart.
	 */
	private int tint = Color.WHITE;

	public Sprite(Texture image) {
		this.image = image;
	}

	public final void setFrame(Texture image, int x, int y, boolean centered) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.centered = centered;
	}

	public final void restart() {
		// Only the colour is cleared; repeatCount is left as it is, so a sprite that was
		// highlighted keeps repeating until hide.
		tint = Color.WHITE;
		start();
	}

	/**
	 * Restarts tinted with the colour, repeating until hide is called.
	 */
	public final void highlight(int color) {
		tint = color;
		repeatCount = -1;
		start();
	}

	private void start() {
		// Each start, each repeat included, puts the sprite back on layer 0.
		depth = 0;
		startTime = now();
		enabled = true;
	}

	private static int now() {
		// The cast keeps the low 32 bits, so the value may wrap, but the differences taken in
		// update and draw stay right for spans under about 24 days.
		return (int) (System.nanoTime() / 1000000L);
	}

	/**
	 * Advances the animation, starting the next run when one has ended, and draws it.
	 */
	public final void update() {
		// Strictly greater, so a frame with elapsed equal to duration is still drawn, at opacity
		// 0.
		if (enabled && now() - startTime - delay > duration) {
			// -1 is never decremented below, which is how highlight repeats until hide.
			if (repeatCount == 0) {
				enabled = false;
			} else {
				if (repeatCount > 0) {
					repeatCount--;
				}
				start();
			}
		}
		draw();
	}

	public final void draw() {
		int elapsed = now() - startTime - delay;
		// elapsed < 0 covers the delay window; elapsed > duration covers a run that update has not
		// yet ended, so draw alone never shows a finished run.
		if (!enabled || image == null || elapsed < 0 || elapsed > duration) {
			return;
		}
		// The cast throws ClassCastException if the pool hands back anything other than a
		// DrawableBitmap.
		DrawableBitmap bitmap = (DrawableBitmap) RuntimeState.stage.spritePool.obtain();
		bitmap.setTexture(image);
		bitmap.setUniformScale(scale);
		bitmap.setCentered(centered);
		bitmap.setCenter(pivotX, pivotY);
		bitmap.setRotation(rotation);
		bitmap.setTint(tint);
		// Linear fade: elapsed 250 of duration 1000 gives opacity 0.75.
		bitmap.setOpacity(1.0F - (float) elapsed / duration);
		RuntimeState.drawQueue.draw(bitmap, x, y, depth);
	}

	/**
	 * Lets the current run finish and ends the repeats.
	 */
	@Override
	public final void hide() {
		// Only the count changes, so the running fade completes and the next update past its end
		// disables the sprite.
		repeatCount = 0;
	}
}
