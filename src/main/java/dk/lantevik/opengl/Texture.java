/*
 * A mutable slot record that the texture library fills and clears. reset, which the constructor
 * also runs, puts every field back to the empty state so the slot can be reused.
 */
package dk.lantevik.opengl;

import android.graphics.Bitmap;

/**
 * One slot of a TextureLibrary: the image's key, its size, its decoder and either its GL name
 * (OpenGL) or its decoded bitmap (Canvas).
 */
public class Texture {

	/** Resource id or generated key; -1 marks an empty slot. */
	public int id;
	/** GL texture name; -1 while not uploaded. */
	public int glId;
	public boolean loaded;
	public BitmapProvider decoder;
	public boolean repeat;
	/** Size of the source image. */
	public int width;
	public int height;
	/** Decoded image on the Canvas path. */
	public Bitmap bitmap;
	public int age;
	/** Extent of the image inside its padded GL texture. */
	public float maxU;
	public float maxV;
	/** One-quad batch that draws this texture. */
	public Batch batch;

	public Texture() {
		reset();
	}

	public final void reset() {
		id = -1;
		glId = -1;
		loaded = false;
		decoder = null;
		repeat = false;
		width = 0;
		height = 0;
		bitmap = null;
		age = 0;
		// maxU and maxV of 1 mean the image fills its whole texture.
		maxU = 1;
		maxV = 1;
		batch = null;
	}

	/**
	 * Only id decides. A slot can be occupied while glId is still -1, before the upload.
	 */
	public final boolean isOccupied() {
		return id != -1;
	}
}
