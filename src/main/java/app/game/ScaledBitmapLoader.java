/*
 * A bitmap provider that loads the requested resource id at a scale fixed at construction.
 */
package app.game;

import android.content.Context;
import android.graphics.Bitmap;

import dk.lantevik.opengl.BitmapProvider;

final class ScaledBitmapLoader implements BitmapProvider {
    private final float scale;
    
    public ScaledBitmapLoader(float scale) {
        this.scale = scale;
    }

    @Override
    public final Bitmap createBitmap(Context context, int id, boolean bounded) {
        // A true bounded selects the high-quality scaling call, and false selects the plain one.
        return bounded ? Bitmaps.createScaledHq(id, scale) : Bitmaps.createScaled(id, scale); 
    }
}
