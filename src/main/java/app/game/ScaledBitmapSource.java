/*
 * On each call, returns the given bitmap resized to the stored width and height, filtered or not
 * as chosen at construction.
 */
package app.game;

import android.graphics.Bitmap;

final class ScaledBitmapSource implements BitmapSource {
    private Bitmap bitmap;

    private int width;

    private int height;

    private boolean filter;

    ScaledBitmapSource(Bitmap bitmap, int width, int height, boolean filter) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.filter = filter;
    }

    public final Bitmap getBitmap() {
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

}
