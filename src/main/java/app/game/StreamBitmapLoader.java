/*
 * Decodes a bitmap from the stored stream on each call, reading from the stream's current
 * position; bounds is the padding rectangle that decodeStream fills.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

final class StreamBitmapLoader implements BitmapSource {
    private InputStream stream;
    private Rect bounds;
    private BitmapFactory.Options options;

    StreamBitmapLoader(InputStream stream, Rect bounds, BitmapFactory.Options options) {
        this.stream = stream;
        this.bounds = bounds;
        this.options = options;
    }

    @Override
    public final Bitmap getBitmap() {
        return BitmapFactory.decodeStream(stream, bounds, options);
    }
}
