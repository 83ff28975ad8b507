/*
 * Decodes one drawable resource into a new Bitmap on each getBitmap call. When DeviceInfo.hasApi4
 * is set, the shared Bitmaps.options are passed; otherwise the platform's default decode settings
 * apply.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class ResourceBitmapSource implements BitmapSource {
    private Resources resources;

    private int resId;

    ResourceBitmapSource(Resources resources, int resId) {
        this.resources = resources;
        this.resId = resId;
    }

    public final Bitmap getBitmap() {
        Bitmap src;
        if (DeviceInfo.hasApi4) {
            src = BitmapFactory.decodeResource(resources, resId, Bitmaps.options);
        }
        else {
            src = BitmapFactory.decodeResource(resources, resId);
        }
        return src;
    }

}
