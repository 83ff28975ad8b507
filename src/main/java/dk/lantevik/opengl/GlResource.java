/*
 * The class itself keeps only a registration flag, which a manager sets. Subclasses supply the
 * buffer upload, delete, invalidate and draw.
 */
package dk.lantevik.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Geometry that can live in GL buffer objects, kept by a GlResourceManager: the manager's
 * uploadAll hands the buffers to GL (upload) after the textures are uploaded, and deleteAll takes
 * them back (delete) before the textures are deleted.
 */
public abstract class GlResource extends BaseObject {

	/**
	 * Package-private through setRegistered, so only code in this package changes it.
	 */
	private boolean registered;

	/** Whether a manager keeps this resource. */
	final void setRegistered(boolean registered) {
		this.registered = registered;
	}

	final boolean isRegistered() {
		return this.registered;
	}

	/** Copies the geometry into GL buffer objects where it is not there yet. */
	abstract void upload(GL10 gl);

	/** Frees the GL buffer objects; drawing falls back to the client arrays. */
	abstract void delete(GL10 gl);

	/** The context is gone, and with it every buffer name. */
	abstract void invalidate();

	public abstract void draw(GL10 gl, boolean textured, boolean vertexColors, String key);

	/**
	 * Switches texturing for the geometry drawn next.
	 */
	public static void setTextured(boolean textured) {
		// The GL_TEXTURE_2D switch and the texture-coordinate array change together, through the
		// GlState cache.
		GlState.setTexturing(textured);
		GlState.setTexCoordArrayEnabled(textured);
	}
}
