/*
 * Builds a texture of translucent black bands along the top and bottom edges that fade towards the
 * middle, and queues it at the origin on every draw. The texture is a static shared by every
 * instance: the constructor creates it through the overlay texture library only when it is absent
 * or its bitmap is null, so later instances reuse it and ignore their own size arguments.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import dk.lantevik.opengl.DrawableBitmap;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.Texture;
import dk.lantevik.opengl.TextureLibrary;

public final class GradientBackground extends RenderLayer {
   private static Texture cachedTexture;
   /**
    * One library key taken at class load, so every instance looks up the same overlay texture.
    */
   private static final int textureKey = TextureLibrary.nextId();

   // Dark bands at the top and bottom edges that fade towards the middle.
   static Bitmap createGradientBitmap(int width, int height, float edgeFraction, float fadeFraction) {
      // The bitmap is rounded up by TextureLibrary.roundSize, but the bands use the unrounded
      // width and height. Example: height 480, edgeFraction 0.1, fadeFraction 0.2 give solid bands
      // over 0-48 and 432-480 and fades over 48-144 and 336-432.
      Bitmap bitmap = Bitmaps.createBitmap(TextureLibrary.roundSize(width), TextureLibrary.roundSize(height), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      Bitmaps.prepareCanvas(canvas);
      int edge = (int)(height * edgeFraction);
      int fade = (int)(height * fadeFraction);
      drawGradientRect(canvas, new Rect(0, 0, width, edge), 102, 102);
      drawGradientRect(canvas, new Rect(0, edge, width, edge + fade), 102, 0);
      drawGradientRect(canvas, new Rect(0, height - edge - fade, width, height - edge), 0, 102);
      drawGradientRect(canvas, new Rect(0, height - edge, width, height), 102, 102);
      return bitmap;
   }

   public GradientBackground(GameContext context, int width, int height, float edgeFraction, float fadeFraction) {
      super(context);
      if(cachedTexture == null || cachedTexture.bitmap == null) {
         BitmapLoader loader = new BitmapLoader(width, height, edgeFraction, fadeFraction);
         cachedTexture = RuntimeState.overlayTextures.getOrDecodeTexture(textureKey, loader);
      }

   }

   /**
    * Fills rect with a top-to-bottom black gradient from startAlpha to endAlpha, each on the 0-255
    * scale.
    */
   static void drawGradientRect(Canvas canvas, Rect rect, int startAlpha, int endAlpha) {
      int[] colors = new int[]{Color.argb(startAlpha, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK)), Color.argb(endAlpha, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK))};
      GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
      drawable.setBounds(rect.left, rect.top, rect.right, rect.bottom);
      drawable.draw(canvas);
   }

   @Override
   public final void draw() {
      // A pooled drawable is taken each frame and pointed at the shared texture.
      DrawableBitmap drawable = (DrawableBitmap)RuntimeState.stage.bitmapPool.obtain();
      drawable.setTexture(cachedTexture);
      RuntimeState.drawQueue.draw(drawable, 0.0F, 0.0F, 200);
   }
}
