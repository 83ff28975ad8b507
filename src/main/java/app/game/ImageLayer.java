/*
 * On every update, takes a drawable from the stage pool, points it at a fixed texture and queues
 * it for drawing. All placement values are fixed at construction.
 */
package app.game;

import dk.lantevik.opengl.DrawableBitmap;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.Texture;

/**
 * Draws an image.
 *
 */
public final class ImageLayer extends RenderLayer {
    private final float x;
    private final float y;
	private final Integer group;
	private final Texture image;
	private final float alpha;
	/**
	 * A value of 1 means no scaling; any other value is applied to both axes through
	 * setUniformScale.
	 */
	private final float scale;
	/**
	 * Passed unchanged to the draw queue on every frame.
	 */
	private final int depth;

    public ImageLayer(GameContext context, Integer group,
    		Texture image, int depth, float x, float y, float scale, float alpha) {
        super(context);
        this.image = image;
        this.group = group;
        this.depth = depth;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.alpha = alpha;
    }

    @Override
    public final void update() {
        // A new pooled drawable is obtained every frame; this layer keeps no reference to it after
        // queuing.
        final DrawableBitmap drawable =
                (DrawableBitmap) RuntimeState.stage.drawablePool.obtain();
        drawable.setTexture(image);
        // Scale and opacity are set only when they differ from 1. Otherwise the drawable keeps
        // whatever it had when acquired.
        if (scale != 1) {
            drawable.setUniformScale(scale);
        }
        if (alpha != 1) {
            drawable.setOpacity(alpha);
        }
        // Draws at the constructor's coordinates on the given depth.
        RuntimeState.drawQueue.draw(drawable, x, y, depth);
    }
}
