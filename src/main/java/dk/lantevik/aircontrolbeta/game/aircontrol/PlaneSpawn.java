/*
 * Holds one kind of spawnable aircraft: speed range, scale, palette colour id, spawn frequency,
 * textures, hitbox frames and an optional target. A map builds each spawn in its load, may replace
 * frames and weight afterwards, and passes it to filters, routes or emitters. GameMap.prepare
 * later writes the plane's array index into visible.
 */
package dk.lantevik.aircontrolbeta.game.aircontrol;

import app.game.DeviceInfo;
import app.game.Vector2f;

import dk.lantevik.opengl.Texture;

public class PlaneSpawn {

	/**
	 * Set to the speed argument multiplied by baseScale.
	 */
	private final float minSpeed;
	/**
	 * Set to cameraSpeed multiplied by baseScale; also the starting speed.
	 */
	private final float maxSpeed;

	private float speed;

	private final float scale;
	private final int colorId;

	private final float frequency;

	private final Texture[] images;
	private final Texture[] additionalImages;

	/**
	 * The distance of target from the origin, set together with target.
	 */
	private float targetDistance;

	private Vector2f target;

	private final int count;

	public boolean isBoss = false;

	private boolean hasTarget;

	/**
	 * GameMap.prepare overwrites this with the plane's index in the map's planes array.
	 */
	public int visible;

	private Texture image;
	/**
	 * Package-private so maps can replace it after construction; each inner array holds the
	 * hitboxes of one frame.
	 */
	SpriteFrame[][] frames = new SpriteFrame[0][0];

	public final Texture getImage() {
		return image;
	}

	public final void setImage(Texture image) {
		this.image = image;
	}

	public PlaneSpawn(float frequency, int count, float speed,
			float cameraSpeed, int colorId, float scale, float baseScale,
			Texture[] images, Texture... additionalImages) {

		// Comparisons with NaN are false, so NaN passes these two sign checks; validate below
		// rejects it with IllegalStateException.
		if (speed <= 0) {
			throw new IllegalArgumentException(
					"Speed must be positive: " + speed);
		}

		if (frequency <= 0) {
			throw new IllegalArgumentException(
					"frequency must be positive: " + frequency);
		}

		validate(frequency);
		validate(speed);
		validate(cameraSpeed);
		validate(scale);
		validate(baseScale);

		// scale speeds by the base scale
		minSpeed = speed * baseScale;
		maxSpeed = cameraSpeed * baseScale;
		// A new spawn starts at its maximum speed; JitterPlane lowers it with resetSpeed.
		this.speed = maxSpeed;
		this.scale = scale;
		this.colorId = colorId;
		this.count = count;
		this.additionalImages = additionalImages;
		this.images = images;
		this.frequency = frequency;

		// default: a single hitbox centred on the sprite
		frames = new SpriteFrame[][] { new SpriteFrame[] {
				new SpriteFrame(cameraSpeed * baseScale), }, };

		// Every spawn starts at weight 1.0 until a map calls setWeight.
		setWeight(1.0f);
	}

	public PlaneSpawn(float frequency, int count, float speed,
			float cameraSpeed, float scale, float baseScale, Texture[] images,
			Texture... additionalImages) {
		// Colour id defaults to 0.
		this(frequency, count, speed, cameraSpeed, 0, scale, baseScale,
				images, additionalImages);
	}

	private static void validate(final float value) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			throw new IllegalStateException("value=" + value);
		}
	}

	final PlaneSpawn resetSpeed() {
		// Ignores minSpeed and maxSpeed and puts in a fixed value that is not multiplied by
		// baseScale.
		this.speed = 5.0f;
		return this;
	}

	public PlaneSpawn(float frequency, int count, float speed,
			float cameraSpeed, int colorId, float baseScale,
			Texture... additionalImages) {
		// images is passed as null and scale defaults to 10, so every texture ends up in
		// additionalImages.
		this(frequency, count, speed, cameraSpeed, colorId, 10.0f, baseScale,
				null, additionalImages);
	}

	public final float getSpeed() {
		return speed;
	}

	public final SpriteFrame[][] getFrames() {
		return frames;
	}

	public final int getColorId() {
		return colorId;
	}

	public final float getMinSpeed() {
		return minSpeed;
	}

	public final float getMaxSpeed() {
		return maxSpeed;
	}

	public final float getScale() {
		return scale;
	}

	public final Texture[] getAdditionalImages() {
		return additionalImages;
	}

	public final Texture[] getImages() {
		return images;
	}

	public int randomCount() {
		// 1 .. floor(frequency)
		return DeviceInfo.random.nextInt((int) frequency) + 1;
	}

	/**
	 * Stores a new Vector2f built from the argument. The distance is the argument's length.
	 */
	final PlaneSpawn setTarget(final Vector2f target) {
		hasTarget = true;
		this.target = new Vector2f(target);
		targetDistance = target.distance(Vector2f.ZERO);
		return this;
	}

	public final float getTargetDistance() {
		return targetDistance;
	}

	public final Vector2f getTarget() {
		return target;
	}

	private float weight;

	public final void setWeight(final float weight) {
		this.weight = weight;
	}

	public final float getWeight() {
		return weight;
	}

	public final float getFrequency() {
		return frequency;
	}

	public final int getCount() {
		return count;
	}

}
