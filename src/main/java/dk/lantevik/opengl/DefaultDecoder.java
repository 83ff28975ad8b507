/*
 * Implements BitmapProvider by decoding the resource through the context's Resources, always with
 * TextureLibrary.decodeOptions.
 */
package dk.lantevik.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a texture from its resource id with the libraries' shared decode options.
 */
public final class DefaultDecoder implements BitmapProvider {

	@Override
	public final Bitmap createBitmap(Context context, int resid, boolean scaled) {
		// The scaled argument is not read, so scaling follows the shared options alone.
		return BitmapFactory.decodeResource(context.getResources(), resid, TextureLibrary.decodeOptions);
	}
}
