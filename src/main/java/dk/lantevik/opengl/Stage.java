/*
 * Built once per rendering path. The constructor picks the bitmap class from usingGl and makes
 * each pool with a fixed capacity, passing itself as the owner.
 */
package dk.lantevik.opengl;

/**
 * The pools of drawables that the layers take from each frame; the draw queue hands them back.
 * On the OpenGL path the bitmap pools hold DrawableBitmaps, on the Canvas path BitmapSprites.
 */
public final class Stage {

	public final ComponentPool spritePool;
	public final ComponentPool bitmapPool;
	public final ComponentPool drawablePool;
	public final ComponentPool circlePool;
	public final ComponentPool texturedPool;
	public final ComponentPool pathPool;
	public final ComponentPool fpsPool;

	public Stage(boolean usingGl) {
		// The sprite, bitmap and drawable pools all hold this one class. The circle, textured,
		// path and FPS pools are the same on both paths.
		Class bitmapClass = usingGl ? DrawableBitmap.class : BitmapSprite.class;
		// HudGlyphs takes one sprite from this pool for each glyph it queues.
		spritePool = new ComponentPool(this, bitmapClass, 64);
		bitmapPool = new ComponentPool(this, bitmapClass, 8);
		drawablePool = new ComponentPool(this, bitmapClass, 16);
		circlePool = new ComponentPool(this, CircleSprite.class, 16);
		texturedPool = new ComponentPool(this, TexturedSprite.class, 16);
		pathPool = new ComponentPool(this, PathShape.class, 8);
		fpsPool = new ComponentPool(this, FpsText.class, 2);
	}
}
