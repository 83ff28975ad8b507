/*
 * Draws one textured bitmap at a given offset, applying scale, centering, flips, rotation, tint
 * and opacity. The draw method picks one of two paths. When there is no rotation and the screen
 * supports it, it uses the GL11Ext draw-texture call with a crop rectangle. Otherwise it
 * transforms the matrix and draws the texture's GlResource. Tint and opacity go through the GL
 * colour, which is reset to white afterwards so later draws are unaffected.
 */
package dk.lantevik.opengl;

import android.graphics.Color;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

public class DrawableBitmap extends Renderable {

	// rendering info
	protected float scaleX;
	protected float scaleY;
	protected float centerX;
	protected float centerY;
	protected float opacity;
	protected Texture texture;
	protected boolean centered;
	protected boolean horzFlip;
	protected boolean vertFlip;
	protected float rotation;
	protected int tint;
	/**
	 * Crop rectangle as (u, v, width, height) in texels, reused by every draw call instead of
	 * being allocated each time.
	 */
	private int[] crop = new int[4];

	DrawableBitmap() {
		reset();
	}

	@Override
	public final void reset() {
		texture = null;
		scaleX = scaleY = 1;
		// The centre is a fraction of the drawn size and serves as the rotation pivot; 0.5 rotates
		// about the middle.
		centerX = centerY = 0.5f;
		opacity = 1.0f;
		centered = false;
		horzFlip = false;
		vertFlip = false;
		rotation = 0;
		tint = Color.WHITE;
	}

	public final void setTint(int color) {
		this.tint = color;
	}

	public final void setRotation(float degrees) {
		this.rotation = degrees;
	}

	public final void setCentered(boolean c) {
		this.centered = c;
	}

	public final void setCenter(float cx, float cy) {
		this.centerX = cx;
		this.centerY = cy;
	}

	public final void setOpacity(float alpha) {
		this.opacity = alpha;
	}

	@Override
	public void draw(float ox0, float oy0) {
		final GL10 gl = GlState.getGL();

		GlState.setTexturing(true);

		float ox = ox0;
		float oy = oy0;

		// Without a texture nothing is drawn, although texturing has already been switched on.
		if (texture != null) {
			final float opacity = this.opacity;
			final int c = this.tint;
			float w = this.texture.width * this.scaleX;
			float h = this.texture.height * this.scaleY;
			// When centered, the offset names the middle; for example a 64x32 bitmap drawn at
			// (100, 100) gets its top-left corner at (68, 84).
			if (centered) {
				ox -= w / 2;
				oy -= h / 2;
			}
			GlState.setTexturing(true);
			GlState.bindTexture(this.texture.glId);

			boolean lighting;
			// The GL colour is only changed when something differs from plain white at full
			// opacity.
			lighting = opacity < 1.0f;
			lighting |= c != Color.WHITE;

			if (lighting) {
				// Colour channels are premultiplied by opacity; for example tint 0xFF8040 at
				// opacity 0.5 gives about (0.5, 0.25, 0.125, 0.5).
				final float r = ((c >> 16) & 0xFF) * opacity;
				final float g = ((c >> 8) & 0xFF) * opacity;
				final float b = ((c >> 0) & 0xFF) * opacity;
				final float a = opacity;
				gl.glColor4f(r / 255.0f, g / 255.0f, b / 255.0f, a);
			}

			// The draw-texture call draws a screen-aligned rectangle, so it is only used when
			// there is no rotation.
			if (this.rotation == 0 && RuntimeState.screen.supportsDrawTexture) {
				GlState.setTexturing(true);
				GlState.setDepthTest(false);
				GlState.setBlend(false);
				GlState.setDither(false);
				GlState.bindTexture(this.texture.glId);
				int cropW, cropH, cropU, cropV;
				cropW = this.texture.width;
				cropH = this.texture.height;
				// The unflipped crop starts at v = height with negative height; a 32x16 texture
				// gives (0, 16, 32, -16), horzFlip gives (32, 16, -32, -16), and vertFlip gives
				// (0, 0, 32, 16).
				cropU = this.horzFlip ? cropW : 0;
				cropV = this.vertFlip ? 0 : cropH;
				cropW = this.horzFlip ? -cropW : cropW;
				cropH = this.vertFlip ? -cropH : cropH;
				crop[0] = cropU;
				crop[1] = cropV;
				crop[2] = cropW;
				crop[3] = -cropH;
				GlState.setCrop(gl, texture, crop);
				// draw texture uses a bottom-up y axis
				float pos = RuntimeState.screen.height - oy - h;
				((GL11Ext) gl).glDrawTexfOES(ox, pos, getAlpha(), w, h);
			} else {
				final GlResource obj = this.texture.batch;
				GlResource.setTextured(true);
				GlState.bindTexture(this.texture.glId);
				gl.glLoadIdentity();
				gl.glTranslatef(0.375f, 0.375f, 0.0f);
				if (rotation != 0) {
					// Rotation pivots at (centerX*w, centerY*h) from the top-left: translate to
					// the pivot, rotate about z, then translate back; for 64x32 at the default
					// centre the pivot is (32, 16).
					final float cx = this.centerX * w;
					final float cy = this.centerY * h;
					gl.glTranslatef(ox + cx, oy + cy, 0);
					gl.glRotatef(rotation, 0, 0, 1);
					gl.glTranslatef(-cx, -cy, 0);
				} else {
					gl.glTranslatef(ox, oy, 0);
				}

				if (vertFlip || horzFlip) {
					final float tx, ty, fx, fy;
					// A negative scale mirrors the quad, and the shift by w or h keeps it covering
					// the same area.
					tx = this.horzFlip ? w : 0;
					ty = this.vertFlip ? h : 0;
					fx = this.horzFlip ? -1 : 1;
					fy = this.vertFlip ? -1 : 1;
					gl.glTranslatef(tx, ty, 0);
					gl.glScalef(fx, fy, 1);
				}

				// This scale is applied to the geometry first, before the flip and rotation set up
				// above.
				gl.glScalef(w, h, 1);
				obj.draw(gl, true, false, "");
				// Leaves the modelview matrix at identity so later draws do not inherit this
				// transform.
				gl.glLoadIdentity();
			}

			if (lighting) {
				gl.glColor4f(1, 1, 1, 1);
			}
		}
	}

	public final void setUniformScale(float scale) {
		this.scaleX = this.scaleY = scale;
	}

	public final void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public final void setTexture(Texture texture) {
		this.texture = texture;
	}

	@Override
	public String toString() {
		return "DrawableBitmap [horzFlip=" + horzFlip + ", mCrop="
				+ Arrays.toString(crop) + ", mIsCentered=" + centered
				+ ", mOpacity=" + opacity + ", mScaleX=" + scaleX
				+ ", mScaleY=" + scaleY + ", mTexture=" + texture
				+ ", vertFlip=" + vertFlip + "]";
	}
}
