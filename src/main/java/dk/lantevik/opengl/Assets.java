/*
 * init creates both fields; they stay null until it runs, and each later call replaces them with
 * new objects.
 */
package dk.lantevik.opengl;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Shared drawing tools of the HUD: the text renderer and the paint of its glyphs.
 */
public final class Assets {

	public static TextRenderer textRenderer;
	public static Paint hudPaint;

	private Assets() {
	}

	public static void init() {
		textRenderer = new TextRenderer();
		hudPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		hudPaint.setColor(Color.WHITE);
		hudPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// Paint's text size is in pixels.
		hudPaint.setTextSize(10);
	}
}
