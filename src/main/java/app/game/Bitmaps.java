/*
 * Builds every bitmap through create, which runs a BitmapSource. load decodes a resource and
 * createBitmap makes a blank bitmap. The scaled variants load a resource, scale it or draw it into
 * a new bitmap, and then recycle the source.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

/**
 * Makes bitmaps. When memory runs out, the garbage is collected and the bitmap made once more;
 * a second failure is thrown to the caller.
 */
public final class Bitmaps {

	/** Resources are decoded at their own size. */
	public static final BitmapFactory.Options options = new BitmapFactory.Options();

	static {
		options.inScaled = false;
	}

	private Bitmaps() {
	}

	private static Bitmap create(BitmapSource source) {
		try {
			// The source must be repeatable, because a failed first attempt calls getBitmap a
			// second time.
			return source.getBitmap();
		} catch (OutOfMemoryError e) {
			System.gc();
			return source.getBitmap();
		}
	}

	public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		return create(new BlankBitmapLoader(width, height, config));
	}

	public static Bitmap load(Resources resources, int id) {
		return create(new ResourceBitmapSource(resources, id));
	}

	/** Reads only the size of a resource image (outWidth, outHeight). */
	public static BitmapFactory.Options decodeBounds(Resources resources, int id) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// A fresh Options object is used, so the shared options never get inJustDecodeBounds set.
		bounds.inScaled = options.inScaled;
		bounds.inJustDecodeBounds = true;
		// With inJustDecodeBounds the decoder only fills outWidth and outHeight and returns no
		// bitmap, so the result is ignored.
		new ResourceBitmapLoader(resources, id, bounds).getBitmap();
		return bounds;
	}

	public static Bitmap createScaled(int id, float scale) {
		return scaled(id, scale, false);
	}

	public static Bitmap createScaledHq(int id, float scale) {
		return scaled(id, scale, true);
	}

	private static Bitmap scaled(int id, float scale, boolean filter) {
		Bitmap source = load(GameResources.getResources(), id);
		// Each side is the source side times scale, at least 1 pixel: 100x40 at 0.01 gives 1x1.
		Bitmap result = create(new ScaledBitmapSource(source, Math.max(1, (int) (source.getWidth() * scale)), Math.max(1, (int) (source.getHeight() * scale)), filter));
		// The source is recycled only when it is a distinct bitmap, since recycling a returned
		// source would free the result itself.
		if (result != source) {
			source.recycle();
		}
		return result;
	}

	/**
	 * The resource image scaled by (scaleX, scaleY) and moved by (offsetX, offsetY) on a bitmap of
	 * the given size.
	 */
	public static Bitmap createScaled(int id, float scaleX, float scaleY, int offsetX, int offsetY, int width, int height, Bitmap.Config config) {
		Bitmap source = load(GameResources.getResources(), id);
		Bitmap result = createBitmap(width, height, config);
		Canvas canvas = new Canvas(result);
		// The new bitmap is cleared first so that unpainted areas stay transparent.
		prepareCanvas(canvas);
		Matrix matrix = new Matrix();
		matrix.setScale(scaleX, scaleY);
		// The scale applies before the offset, so offsets are in destination pixels.
		matrix.postTranslate(offsetX, offsetY);
		canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		source.recycle();
		return result;
	}

	/** Clears a canvas to transparent before it is drawn on. */
	public static void prepareCanvas(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}

	public static Bitmap.Config getConfig(Bitmap bitmap) {
		Bitmap.Config config = bitmap.getConfig();
		// A null config falls back to ARGB_8888.
		return config != null ? config : Bitmap.Config.ARGB_8888;
	}
}
