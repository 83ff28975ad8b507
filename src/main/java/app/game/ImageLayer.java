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
	private final Integer layer;
	private final Texture image;
	private final float alpha;
	private final float scale;
	private final int frame;

    public ImageLayer(GameContext context, Integer layer,
    		Texture image, int frame, float centerX, float centerY, float scale, float alpha) {
        super(context);
        this.image = image;
        this.layer = layer;
        this.frame = frame;
        this.x = centerX;
        this.y = centerY;
        this.scale = scale;
        this.alpha = alpha;
    }

    @Override
    public final void update() {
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
        // Draws at the constructor's centre coordinates and passes frame as the last argument.
        RuntimeState.viewport.draw(drawable, x, y, frame);
    }
}
