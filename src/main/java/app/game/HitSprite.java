/*
 * Base for round touch buttons: it holds a position, an image and a hit radius, plus a highlight
 * sprite placed at the starting position, which update restarts as a half-second pulse.
 */
package app.game;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.Texture;

public abstract class HitSprite {
    public int x;
    public int y;
    private Texture image;
    /**
     * 32 density-independent pixels, so at density 1.5 this is 48 px.
     */
    protected static final int size = (int)(32.0f * DisplayMetricsManager.density);
    private int hitRadius;
    private Sprite sprite;

    public HitSprite(int xaxis, int yaxis, Texture img) {
        hitRadius = size;
        x = xaxis;
        y = yaxis;
        image = img;
        sprite = new Sprite(null);
        sprite.image = RuntimeState.textures.getTexture(R.raw.effect_fg_planehighlight_320);
        sprite.x = xaxis;
        sprite.y = yaxis;
        sprite.enabled = true;
        // A short side of 640 px doubles the highlight.
        sprite.scale = DisplayMetricsManager.getShortSide() / 320f;
    }

    public void update() {
        // Milliseconds taken from the monotonic clock.
        sprite.startTime = (int) (System.nanoTime() / 1000000L);
        sprite.duration = 500;
        sprite.delay = 0;
    }

    public final Texture getImage() {
        return image;
    }

    public final void setImage(Texture value) {
        image = value;
    }

    public final void dispose() {
        sprite.draw();
    }

    protected final void setHitRadius(int radius) {
        hitRadius = radius;
    }

    public final boolean hitTest(int xs, int ys) {
        float xl = x - xs;
        float yl = y - ys;

        // The comparison is strict: with radius 48, a touch exactly 48 px away misses.
        return (xl * xl + yl * yl) < hitRadius * hitRadius;
    }

    public boolean isActive() {
        return true;
    }
}
