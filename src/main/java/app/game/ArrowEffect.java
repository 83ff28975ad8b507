/*
 * Draws a tinted, rotated arrow sprite that slides from a start point toward a target and restarts
 * every second. The effect stays inactive after construction; setColor starts the loop, hide stops
 * it, and update draws one frame while active.
 */
package app.game;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.DrawableBitmap;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.Texture;

public final class ArrowEffect implements HintEffect {
	/**
	 * Flag to indicate whether the effect is running.
	 */
	private boolean active;

	/**
	 * The start time of the animation in milliseconds
	 */
	private long startTime;

	/**
	 * Per-millisecond step of 0.0005 times the offset to the target, so the arrow covers half that
	 * offset by the time the elapsed time wraps at 1000 ms.
	 */
	private float dx, dy;

	private int angle;

	/**
	 * Current position.
	 */
	private float x, y;

	/**
	 * Start position
	 */
	private float startX, startY;

	/**
	 * Texture used to draw the arrows
	 */
	private Texture arrowTexture;

	/**
	 * Color to render the arrows with
	 */
	public int color;

	public ArrowEffect(int x, int y, int dx, int dy, int color) {
		init(x, y, dx, dy, color);
	}

	public ArrowEffect(BezierTarget target, float raise, int color) {
		int ax0 = target.startX;
		int ay0 = target.startY;
		int ax1 = target.endX;
		int ay1 = target.endY;
		int dx = ax1 - ax0;
		int dy = ay1 - ay0;
		double len = Math.sqrt(dx * dx + dy * dy);
		// Moves the start 25 * raise units back from the target's start point, against the
		// direction to its end; e.g. start (0,0), end (30,40), raise 1 gives len 50 and a start of
		// (-15,-20).
		int px = (int) (ax0 - dx / len * 25.0 * raise);
		int py = (int) (ay0 - dy / len * 25.0 * raise);

		init(px, py, ax0, ay0, color);
	}

	private void init(int x, int y, int dx, int dy, int color) {
		arrowTexture = RuntimeState.textures.getTexture(R.drawable.arrow);
		this.x = x;
		this.y = dy;
		startX = x;
		startY = y;
		this.dx = 0.0005f * (dx - x);
		this.dy = 0.0005f * (dy - y);
		// Scales by 180/π so setRotation gets degrees.
		this.angle = (int) (57.29578f * Geometry.angleOf(x, y, dx, dy));
		this.active = false;
		this.color = color;
	}

	public final boolean update() {
		if (active) {
			advance();
			return true;
		} else {
			return false;
		}
	}

	final void advance() {
		// Milliseconds since setColor, wrapped to 0..999 so the slide restarts each second; e.g.
		// with a step of 0.05, x runs from startX to about startX + 50.
		int elapsed = (int) ((System.nanoTime() / 1000000 - startTime) % 1000);
		x = startX + dx * elapsed;
		y = startY + dy * elapsed;
		DrawableBitmap dot = (DrawableBitmap) RuntimeState.stage.spritePool.obtain();
		dot.setTexture(arrowTexture);
		dot.setRotation((float) angle);
		dot.setCentered(true);
		dot.setTint(color);
		RuntimeState.drawQueue.draw(dot, x, y, 14);
	}

	/**
	 * Setting the colour also starts the effect; hide stops it.
	 */
	public final void setColor(int color) {
		this.color = color;
		startTime = System.nanoTime() / 1000000;
		active = true;
	}

	@Override
	public final void hide() {
		active = false;
	}
}
