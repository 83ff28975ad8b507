/*
 * Measures the text with the paint, makes a bitmap of that size through Bitmaps.createBitmap and
 * draws the text into it. One Rect is reused across calls.
 */
package dk.lantevik.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.game.Bitmaps;

/**
 * Draws a line of text into a bitmap just large enough for it.
 */
public final class TextRenderer {

	private final Rect bounds = new Rect();

	public final Bitmap render(String text, Paint paint) {
		paint.getTextBounds(text, 0, text.length(), bounds);
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// The width is the text's advance rounded up, and at least 1.
		int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
		// ascent is negative, so this is the full line height: ascent -12 and descent 3 give 15.
		// Empty text still gets a 1x1 bitmap.
		int height = Math.max(1, metrics.descent - metrics.ascent);
		Bitmap bitmap = Bitmaps.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Placing the baseline at -ascent puts the top of the line at row 0. For ascent -12 the
		// baseline is at y 12.
		canvas.drawText(text, 0, -metrics.ascent, paint);
		return bitmap;
	}
}
