/*
 * Keeps an Android Path in step with the spline's quadratic curves so the trail can be drawn
 * directly. addPoint and addCurveTo normally extend the path in place. onStep, startSegment and a
 * pending reset regenerate it from the tangent queues instead. In a full rebuild, the first curve
 * is drawn only from the current progress onward, as short line segments, and later curves are
 * added whole with quadTo.
 */
package app.game;

import android.graphics.Path;

import dk.lantevik.opengl.RuntimeState;

public class CurvedTrail extends Spline {

    /**
     * Number of line segments used to draw the remaining part of the first curve.
     */
    private static int pxPerSegment = 5;

    public final Path getPath() {
        return path;
    }

    @Override
    protected final void onStep(final float t, final Vector2f v) {
        progress = t;
        startPoint.set(v);
        rebuildPath();
    }

    private void rebuildPath() {
        // Cleared first so the next addPoint or addCurveTo appends incrementally again.
        needsRebuild = false;
        path.rewind();
        // A finished spline leaves the path empty after the rewind.
        if (isDone()) {
            return;
        }

        final PointQueue newTangents = upperTangents;
        final PointQueue newCurves = lowerTangents;
        final Path p = path;
        p.moveTo(startPoint.x, startPoint.y);

        {
            // The first curve runs from the first upper tangent to the second, with the second
            // lower tangent as its control point.
            final Vector2f start = newTangents.peekFirst();
            final Vector2f control = newCurves.peekSecond();
            final Vector2f end = newTangents.peekSecond();

            final float static_sx = start.x;
            final float static_sy = start.y;
            final float static_cx = control.x;
            final float static_cy = control.y;
            final float static_tx = end.x;
            final float static_ty = end.y;
            // Generate line segments
            final float dx = 1.0f - progress;
            // Example: progress 0.5 gives dt 0.1, so points at t = 0.6, 0.7, 0.8, 0.9 and 1.0 are
            // drawn, the last landing on the curve's end.
            final float dt = dx / pxPerSegment;
            float t = progress;
            for (int i3 = 0; i3 < pxPerSegment; i3++) {
                t += dt;
                final float r = 1 - t;
                // Quadratic Bezier weights (1-t)^2, 2t(1-t) and t^2.
                final float v1 = r * r;
                final float v2 = 2 * t * r;
                final float v3 = t * t;
                final float x = v1 * static_sx + v2 * static_cx + v3 * static_tx;
                final float y = v1 * static_sy + v2 * static_cy + v3 * static_ty;
                p.lineTo(x, y);
            }

        }
        {
            // Generate subsequent curves
            final int s = newTangents.size();
            // Starts at 2 because the curve ending at upper tangent 1 was sampled above; each
            // later curve uses lower tangent i as control and upper tangent i as end.
            for (int i = 2; i < s; i++) {
                final Vector2f point = newCurves.getRelative(i);
                
                final Vector2f point2 = newTangents.getRelative(i);
                
                p.quadTo(point.x, point.y, point2.x, point2.y);
            }
        }
    }

    private Vector2f startPoint = new Vector2f();
    private float progress;
    /**
     * Set by reset(); while true, the next addPoint or addCurveTo rebuilds the whole path instead
     * of appending.
     */
    private boolean needsRebuild;
    private final Path path = new Path();

    public CurvedTrail(final int maximumSize) {
        super(maximumSize);
    }

    /**
     * Spline having maximum size of 50 points.
     * 
     * @see Spline
     */
    public CurvedTrail() {
        this(50);
    }

    @Override
    public final void reset() {
        super.reset();
        needsRebuild = true;
    }

    @Override
    public final void startSegment(final int i, final Vector2f vectThis) {
        super.startSegment(i, vectThis);
        rebuildPath();
    }

    @Override
    public final void addPoint(final float x, final float y) {
        super.addPoint(x, y);
        if (needsRebuild) {
            rebuildPath();
        }
        else {
            path.lineTo(x, y);
        }
    }

    @Override
    public final void beginAt(final float x, final float y) {
        super.beginAt(x, y);
        path.moveTo(x, y);
        startPoint.setXY(x, y);
        progress = 0;
    }

    @Override
    public final void addCurveTo(final Vector2f v) {
        super.addCurveTo(v);
        if (needsRebuild) {
            rebuildPath();
        }
        else {
            // The newest upper tangent is the end and the newest lower tangent the control point
            // of the curve just added.
            final Vector2f point2 = upperTangents.peekLast();
            
            final Vector2f point = lowerTangents.peekLast();
            
            path.quadTo(point.x, point.y, point2.x, point2.y);
        }
    }

    @Override
    public final void clear() {
        super.clear();
        progress = 0;
        path.reset();
        needsRebuild = false;
    }

    public static CurvedTrail obtain() {
        final CurvedTrail r = (CurvedTrail) RuntimeState.pools.obtain(CurvedTrail.class);
        // The instance from RuntimeState.pools may still hold earlier points, so it is cleared
        // before it is handed out.
        r.clear();
        return r;
    }
}
