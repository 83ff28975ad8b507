/*
 * Shows one help slide at a time and recycles the bitmap it replaced. Both setImage forms decode
 * raw resources and hand the finished bitmap to show, which keeps the only reference.
 */
package dk.lantevik.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A help slide: a raw image scaled to fit, optionally with an overlay image drawn over its
 * centre. The previous slide's bitmap is recycled when the next one is set.
 */
public class HelpImageView extends ImageView {
	/**
	 * The bitmap on screen. It is kept only so the next show can recycle it, and it is null until
	 * the first slide.
	 */
	private Bitmap bitmap;

	public HelpImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FIT_CENTER scales the whole slide into the view and keeps its aspect ratio.
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setImage(int rawResId) {
		show(BitmapFactory.decodeResource(getResources(), rawResId));
	}

	public void setImage(int rawResId, int overlayRawResId) {
		Bitmap slide = BitmapFactory.decodeResource(getResources(), rawResId);
		// Decoded resources are immutable by default and a Canvas needs a mutable bitmap, so the
		// slide is copied and the decoded original is recycled at once.
		Bitmap image = slide.copy(Bitmap.Config.ARGB_8888, true);
		slide.recycle();
		Bitmap overlay = BitmapFactory.decodeResource(getResources(), overlayRawResId);
		// The overlay is centred. For example, a 800x480 slide with a 200x100 overlay puts its
		// top-left corner at (300, 190).
		new Canvas(image).drawBitmap(overlay, (image.getWidth() - overlay.getWidth()) / 2f,
				(image.getHeight() - overlay.getHeight()) / 2f, null);
		overlay.recycle();
		show(image);
	}

	private void show(Bitmap image) {
		Bitmap old = bitmap;
		bitmap = image;
		// The view switches to the new bitmap before the old one is recycled. Recycling first
		// would leave the view drawing a recycled bitmap.
		setImageBitmap(image);
		if (old != null) {
			old.recycle();
		}
	}
}
