/*
 * A single mutable holder with public, unsynchronized fields. GlUtil.init fills the support fields
 * and sets rendererProbed last.
 */
package dk.lantevik.opengl;

/**
 * Sizes of the screen and render area, and what the GL driver supports (filled by GlUtil.init).
 */
public final class Screen {

	/**
	 * The constructor is private, so this is the only instance.
	 */
	public static final Screen SCREEN = new Screen();

	/** Render size; the size the scenes are built for. */
	public int width;
	public int height;
	public int screenWidth;
	public int screenHeight;
	public int viewWidth;
	public int viewHeight;
	public float scaleX;
	public float scaleY;

	public String renderer;
	public String glVersion;
	public boolean supportsDrawTexture;
	public boolean supportsVBOs;
	public boolean supportsNonPowerOfTwoTextures;
	public boolean supportsHardwareRenderer;
	/**
	 * False until GlUtil.init has run on a context.
	 */
	public boolean rendererProbed;

	private Screen() {
	}
}
