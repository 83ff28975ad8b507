/*
 * A single-method interface for anything that can hand out a Bitmap.
 */
package app.game;

import android.graphics.Bitmap;

interface BitmapSource {
    Bitmap getBitmap();
}
