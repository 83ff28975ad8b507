/*
 * Subclasses supply drawGeometry and set the alpha; draw fixes the blending and the constant color
 * around that call.
 */
package dk.lantevik.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Geometry that carries its own opacity: it is drawn blended, with every color scaled by it.
 */
public abstract class AlphaMesh extends Batch {

	private float alpha = 1;

	protected AlphaMesh(int vertexCount, boolean textured, boolean colored) {
		super(vertexCount, textured, colored, true);
	}

	public final void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	protected final float getMeshAlpha() {
		return alpha;
	}

	@Override
	public final void draw(GL10 gl, boolean textured, boolean vertexColors, String key) {
		GlState.setBlend(true);
		// ONE, ONE_MINUS_SRC_ALPHA expects colors already multiplied by alpha, which scaling all
		// four channels gives: alpha 0.5 turns white into (0.5, 0.5, 0.5, 0.5).
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		bindArrays(gl, textured, vertexColors);
		if (!vertexColors) {
			gl.glColor4f(alpha, alpha, alpha, alpha);
		}
		drawGeometry(gl);
		if (!vertexColors) {
			// Restores opaque white so later draws are not tinted.
			gl.glColor4f(1, 1, 1, 1);
		}
	}

	protected abstract void drawGeometry(GL10 gl);
}
