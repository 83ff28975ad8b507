/*
 * Supplies a bitmap on demand from a context, a resource id and a scaling flag.
 */
package dk.lantevik.opengl;

import android.content.Context;
import android.graphics.Bitmap;

public interface BitmapProvider {	
	Bitmap createBitmap(Context context, int resid, boolean scaled);
}
