/*
 * Keeps the current GL in a static field and, for each switch it handles, a cached int that is
 * UNKNOWN, 0 or 1. Each setter compares the wanted value with the cache and calls GL only on a
 * change. setGL must run whenever the GL or context changes, because it resets every cache to
 * UNKNOWN so the next setter always reaches GL. With a null GL, the setters only update the cache
 * and bindTexture does nothing.
 */
package dk.lantevik.opengl;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * The GL of the current frame and a cache of its switches, so a switch already in the wanted state
 * costs no GL call. There is no GL (null) on the Canvas path and between frames.
 */
public final class GlState {

	/**
	 * The instance holds no state, because every field is static.
	 */
	public static final GlState INSTANCE = new GlState();

	/**
	 * Equal to neither 0 nor 1, so the first set after setGL always issues its GL call.
	 */
	private static final int UNKNOWN = -1;

	private static GL10 gl;
	private static int texturing, blend, depthTest, dither, vertexArray, texCoordArray, colorArray;
	private static int boundTexture;

	private GlState() {
	}

	/**
	 * Sets the GL that the drawables use and forgets the cached state (the context may be new).
	 */
	static void setGL(GL10 current) {
		gl = current;
		texturing = blend = depthTest = dither = vertexArray = texCoordArray = colorArray = UNKNOWN;
		boundTexture = UNKNOWN;
	}

	public static GL10 getGL() {
		return gl;
	}

	private static int set(int cached, boolean on, int cap) {
		int wanted = on ? 1 : 0;
		if (cached != wanted && gl != null) {
			if (on) {
				gl.glEnable(cap);
			} else {
				gl.glDisable(cap);
			}
		}
		// The wanted value is cached even when gl is null and no call was made. setGL resets it
		// before a real GL is used.
		return wanted;
	}

	private static int setArray(int cached, boolean on, int array) {
		int wanted = on ? 1 : 0;
		if (cached != wanted && gl != null) {
			if (on) {
				gl.glEnableClientState(array);
			} else {
				gl.glDisableClientState(array);
			}
		}
		return wanted;
	}

	public static void setTexturing(boolean on) {
		texturing = set(texturing, on, GL10.GL_TEXTURE_2D);
	}

	public static void setBlend(boolean on) {
		blend = set(blend, on, GL10.GL_BLEND);
	}

	public static void setDepthTest(boolean on) {
		depthTest = set(depthTest, on, GL10.GL_DEPTH_TEST);
	}

	public static void setDither(boolean on) {
		dither = set(dither, on, GL10.GL_DITHER);
	}

	public static void setVertexArrayEnabled(boolean on) {
		vertexArray = setArray(vertexArray, on, GL10.GL_VERTEX_ARRAY);
	}

	public static void setTexCoordArrayEnabled(boolean on) {
		texCoordArray = setArray(texCoordArray, on, GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public static void setColorArrayEnabled(boolean on) {
		colorArray = setArray(colorArray, on, GL10.GL_COLOR_ARRAY);
	}

	public static void bindTexture(int glName) {
		// Unlike the switches, this cache changes only when GL is called, so a bind attempted
		// without a GL is redone later.
		if (boundTexture != glName && gl != null) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, glName);
			boundTexture = glName;
		}
	}

	/**
	 * Sets the crop rectangle of the bound texture for glDrawTexfOES.
	 */
	public static void setCrop(GL10 gl, Texture texture, int[] crop) {
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
	}

	/**
	 * After an upload: the texture is bound, its crop covers the image, upright.
	 */
	public static void setTextureSize(GL10 gl, Texture texture, int width, int height) {
		// Records the binding the upload made itself, so the next bindTexture for this name makes
		// no GL call.
		boundTexture = texture.glId;
		if (RuntimeState.screen.supportsDrawTexture) {
			// The crop starts at the bottom row with a negative height: a 64x32 image gets {0, 32,
			// 64, -32}.
			setCrop(gl, texture, new int[] { 0, height, width, -height });
		}
	}
}
