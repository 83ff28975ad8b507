/*
 * Builds a shape between a scaled start point and end point, with two handle points placed along
 * the start-to-end direction at density-based distances and the direction angle recorded. Extra
 * point paths can be stored and read back by a wrapping index. The sprite from createSprite is
 * positioned and rotated along that angle, and resetSprite restarts it, so createSprite must run
 * first. The ControlTarget owner is returned by getShape and released by reset.
 */
package app.game;

import dk.lantevik.opengl.Texture;

import java.util.ArrayList;
import java.util.List;

public final class BezierTarget implements Shape {

	private static final Vector2f[] EMPTY_POINTS;

    private static final float firstOffset;

    private static final float secondOffset;

	public Sprite sprite;

	public ArrowEffect tween;

	private List<Vector2f[]> paths = new ArrayList<>();

	public final ControlTarget owner;

	public final int startX;

	public final int startY;

	public final int endX;

	public final int endY;

	public final int handleX;

	public final int handleY;

	public final int handle2X;

	public final int handle2Y;

	private float angle;

	public final float angleDegrees;

	public final Vector2f startPoint;

	public final Vector2f handlePoint1;

	public final Vector2f handlePoint2;

	public final Vector2f endPoint;

    static {
        final float factor = DisplayMetricsManager.density;
        EMPTY_POINTS = new Vector2f[0];
        // The int cast rounds each offset down to whole pixels before it is stored as a float;
        // with a density of 1.5, 15 becomes 22 and 30 becomes 45.
        firstOffset = (int) (15 * factor);
        secondOffset = (int) (30 * factor);
    }

    public BezierTarget(int startX, int startY, int endX, int endY, int midPoint,
            float startScale, float endScale, ControlTarget owner) {
        this.owner = owner;
        // x values are multiplied by startScale and shifted by midPoint, while y values are only
        // multiplied by endScale; for example startX 10, startScale 2 and midPoint 5 give 25.
        this.startX = (int)(startX * startScale) + midPoint;
        this.startY = (int)(startY * endScale);
        this.endX = (int)(endX * startScale) + midPoint;
        this.endY = (int)(endY * endScale);

        int dx = this.endX - this.startX;
        int dy = this.endY - this.startY;
        float l = (float)Math.sqrt(dx * dx + dy * dy);
        float nx = dx / l;
        // nx and ny form the unit direction from start to end; from (0,0) to (30,40), l is 50 and
        // the direction is (0.6,0.8), so with density 1 the handles below land at (9,12) and
        // (18,24).
        float ny = dy / l;

        // offset for the handle points
        handleX = (int) (firstOffset * nx + this.startX);
        handleY = (int) (firstOffset * ny + this.startY);
        handle2X = (int) (nx * secondOffset + this.startX);
        handle2Y = (int) (secondOffset * ny + this.startY);

        // angle holds the start-to-end angle from angleOf; angleDegrees is the same angle in
        // degrees.
        angle = Geometry.angleOf(this.startX, this.startY, this.endX, this.endY);
        angleDegrees = angle * 57.29578F;

        startPoint = new Vector2f(this.startX, this.startY);

        handlePoint1 = new Vector2f(handleX, handleY);

        handlePoint2 = new Vector2f(handle2X, handle2Y);

        endPoint = new Vector2f(this.endX, this.endY);
    }

    public BezierTarget(int startX, int startY, int endX, int endY, float scale,
            ControlTarget owner) {
        this(startX, startY, endX, endY, 0, scale, scale, owner);
    }

    public final void addPath(int[] coords, int startIndex, float startScale, float endScale) {
        // Coordinates are read as x,y pairs, and an odd trailing value is dropped by the halving.
        Vector2f[] path = new Vector2f[coords.length / 2];
        for (int i = 0; i < path.length; i++) {
            path[i] = new Vector2f(coords[i * 2], coords[i * 2 + 1]);

            path[i].scaleXY(startScale, endScale);
            path[i].addX(startIndex);
        }

        paths.add(path);
    }

    public final Vector2f[] getPath(int index) {

        Vector2f[] path;
        int count = paths.size();

        // Indexes wrap over the stored paths, and a negative index uses its absolute value: with 3
        // paths, both 4 and -4 give path 1. With no paths, the shared zero-length array is
        // returned.
        if (count > 0) {
            if (index < 0) {
                path = paths.get(-index % count);
            } else {
                path = paths.get(index % count);
            }
        } else {
            path = EMPTY_POINTS;
        }

        return path;
    }

    public final float getAngle() {
        return angle;
    }

    @Override
    public final ControlTarget getShape() {
        return owner;
    }

    public final void reset() {
        owner.release();
    }

    public final Sprite createSprite(Texture frame, float imageScale) {
        sprite = new Sprite(null);
        // The frame is placed so that the point 30 scaled pixels in from its left edge and halfway
        // down sits on the start point, which matches the pivot set below.
        sprite.setFrame(frame, startX - (int) (30.0F * imageScale), startY - (int) (frame.height * imageScale / 2.0F), false);
        sprite.pivotX = 30.0F / frame.width;
        sprite.pivotY = 0.5F;
        // Only whole degrees are kept, so 45.9 becomes 45.
        sprite.rotation = (int) angleDegrees;
        sprite.scale = imageScale;
        return sprite;
    }

    public final ArrowEffect createTween(float duration) {
        tween = new ArrowEffect(this, duration, -1);
        return tween;
    }

    public final void resetSprite() {
        sprite.repeatCount = -1;
        sprite.restart();
    }
}
