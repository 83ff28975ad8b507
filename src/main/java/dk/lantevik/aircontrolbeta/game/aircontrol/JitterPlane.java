/*
 * A boss plane whose colour id is fixed at 3 and whose speed starts at 5, spawning
 * floor(frequency) or one more at a time.
 */
package dk.lantevik.aircontrolbeta.game.aircontrol;

import app.game.DeviceInfo;

import dk.lantevik.opengl.Texture;

public final class JitterPlane extends PlaneSpawn {

	public JitterPlane(final float frequency, final int index,
			final float primarySpeed, final float cameraSpeed,
			final float scale, final float baseScale, final Texture[] images,
			final Texture... additionalImages) {
		super(frequency, index, primarySpeed, cameraSpeed, 3, scale, baseScale,
				images, additionalImages);
		resetSpeed();
		isBoss = true;
	}

	@Override
	public final int randomCount() {
		// For a frequency of 2.0 this returns 2 or 3, where PlaneSpawn would return 1 or 2.
		return (int) getFrequency() + DeviceInfo.random.nextInt(2);
	}

}
