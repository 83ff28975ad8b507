/*
 * Decodes the stored drawable resource with the stored options each time a bitmap is asked for,
 * producing a new bitmap on every call.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class ResourceBitmapLoader implements BitmapSource {
   private Resources resources;
   private int resId;
   private BitmapFactory.Options options;

   ResourceBitmapLoader(Resources resources, int resId, BitmapFactory.Options options) {
      this.resources = resources;
      this.resId = resId;
      this.options = options;
   }

   @Override
   public final Bitmap getBitmap() {
      return BitmapFactory.decodeResource(resources, resId, options);
   }
}
