/*
 * Hands out a new empty bitmap of the stored width, height and config on every getBitmap call, so
 * each caller gets its own bitmap.
 */
package app.game;

import android.graphics.Bitmap;

final class BlankBitmapLoader implements BitmapSource {
   private int width;
   private int height;
   private Bitmap.Config config;

   BlankBitmapLoader(int width, int height, Bitmap.Config config) {
      this.width = width;
      this.height = height;
      this.config = config;
   }

   @Override
   public final Bitmap getBitmap() {
      return Bitmap.createBitmap(width, height, config);
   }
}
