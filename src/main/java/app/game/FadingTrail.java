/*
 * Turns the spline into two vertex streaks filled with the same sampled points: a wide one that
 * fades and a thin one. Edits through addPoint, addCurveTo, startSegment and beginAt only record
 * the lowest changed segment. getMesh later cuts the buffers back and resamples from that segment
 * to the end point. onStep advances both buffers' start offset as the spline is walked. Instances
 * come from the shared pool through obtain(), which prepares and clears the buffers.
 */
package app.game;

import dk.lantevik.opengl.Batch;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.StreakBuffer;

public class FadingTrail extends Spline {
    private final Vector2f scratch = new Vector2f();
    /**
     * Lowest absolute segment index changed since the last getMesh; meaningful only while
     * needsRefresh is true.
     */
    private int cursor2;
    private boolean needsRefresh;

    private StreakBuffer mainBuffer;
    private StreakBuffer capBuffer;

    private boolean initialized;

    /**
     * frameOffset counts the vertices of fully passed curves, and pendingOffset counts the part of
     * the current curve passed so far.
     */
    private int frameOffset;
    private int pendingOffset;
    /**
     * Number of vertices per curve. It is lower when RuntimeState.isLowMemory() is true.
     */
    private int subdivisions = RuntimeState.isLowMemory() ? FlightController.minSubdivisions : FlightController.maxSubdivisions;
    private final int capacity2;

    public FadingTrail(int maximumSize) {
        super(maximumSize);
        capacity2 = maximumSize;
        ensureBuffers();
    }

    /**
     * Constructs a fading trail without any points
     */
    public FadingTrail() {
        this(50);
    }

    private void ensureBuffers() {
        if (!initialized) {
            // Room for one extra curve for the tail to endPoint, plus one vertex; for example 50
            // points and 4 subdivisions give 51 * 4 + 1 = 205.
            final int maxSize = (capacity2 + 1) * subdivisions + 1;
            final float scale = DisplayMetricsManager.density;
            initialized = true;
            mainBuffer = new StreakBuffer(maxSize);
            mainBuffer.setLineWidth(Math.max(4 * scale, 1));
            mainBuffer.setFadeLength(15 * scale);
            
            capBuffer = new StreakBuffer(maxSize);
            capBuffer.setLineWidth(Math.max(1.2f * scale, 1));
        }
        // The buffers are created once, but prepare and clear run on every call, so a pooled trail
        // is reset when obtain() hands it out.
        mainBuffer.prepare();
        capBuffer.prepare();
        clear();
    }

    public final Batch getMesh(int flashFrames) {
        if (needsRefresh) {
            // Drop the vertices from the first changed segment on and rebuild them
            final int cursor = cursor2;
            final int index = mainBuffer.getVertexCount() - subdivisions * cursor;
            mainBuffer.truncate(index);
            capBuffer.truncate(index);
            
            final int s = upperTangents.endIndex();
            if (s > cursor) {
                Vector2f b = upperTangents.getAt(cursor);
                for (int i = cursor + 1; i < s; i++) {
                    final Vector2f control = lowerTangents.getAt(i);
                    final Vector2f a = upperTangents.getAt(i);
                    appendCurve(b.x, b.y, control.x, control.y, a.x, a.y);
                    b = a;
                }
                // The final curve toward endPoint uses it as both control and end, so it is
                // sampled as a straight line.
                appendCurve(b.x, b.y, endPoint.x, endPoint.y, endPoint.x, endPoint.y);
            }
            
            needsRefresh = false;
        }
        
        // Both buffers hold the same vertices; a flashFrames value of 2 or less selects the thin
        // one.
        return flashFrames <= 2 ? capBuffer : mainBuffer;
    }

    private int totalOffset() {
        return frameOffset + pendingOffset;
    }

    @Override
    protected final void onStep(final float fraction, final Vector2f point) {
        // Example: with 8 subdivisions, fraction 0.5 skips 4 vertices; fraction 1 moves all 8 into
        // frameOffset and resets the partial count.
        pendingOffset = (int)(subdivisions * fraction);
        if (fraction == 1) {
            pendingOffset = 0;
            frameOffset += subdivisions;
        }

        mainBuffer.setStartOffset(totalOffset());
        capBuffer.setStartOffset(totalOffset());
    }

    private void appendCurve(final float startX, final float startY, final float cx, final float cy, final float endX, final float endY) {
        final Vector2f v = scratch;
        float x, y, t = 0;
        // Samples n points at t = 1/n, 2/n and so on up to 1; t = 0 is not emitted.
        final float dx = 1.0f / subdivisions;
        for (int i3 = 0; i3 < subdivisions; i3++) {
            t += dx;
            final float r = 1 - t;
            final float v1 = r * r;
            final float v2 = 2 * t * r;
            final float v3 = t * t;
            x = v1 * startX + v2 * cx + v3 * endX;
            y = v1 * startY + v2 * cy + v3 * endY;
            v.x = x;
            v.y = y;
            capBuffer.addVertex(v);
            mainBuffer.addVertex(v);
        }
    }

    private void noteSegment(int index) {
        // Keeps the smallest index marked since the last rebuild, so getMesh resamples from the
        // earliest change.
        if (needsRefresh) {
            cursor2 = Math.min(index, cursor2);
        }
        else {
            needsRefresh = true;
            cursor2 = index;
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void reset() {
        mainBuffer.truncate(subdivisions);
        capBuffer.truncate(subdivisions);
        super.reset();
    }

    /** {@inheritDoc} */
    @Override
    public final void startSegment(int index, Vector2f vectThis) {
        // Marks from index - 1, clamped at 0, so the curve leading into the changed point is
        // rebuilt too.
        // Converted to an absolute index to match getAt in getMesh.
        noteSegment(lowerTangents.absoluteIndex(Math.max(0, index - 1)));
        super.startSegment(index, vectThis);
    }

    /** {@inheritDoc} */
    @Override
    public final void addPoint(float x, float y) {
        // Marked before super adds the point, so the index is that of the segment the new point
        // extends.
        noteSegment(upperTangents.lastIndex());
        super.addPoint(x, y);
    }

    /** {@inheritDoc} */
    @Override
    public final void beginAt(final float x, final float y) {
        super.beginAt(x, y);
        needsRefresh = true;
        // A new start invalidates every segment, so the rebuild begins at 0.
        cursor2 = 0;
    }

    /** {@inheritDoc} */
    @Override
    public final void addCurveTo(final Vector2f v) {
        noteSegment(upperTangents.lastIndex());
        super.addCurveTo(v);
    }

    /** {@inheritDoc} */
    @Override
    public final void clear() {
        super.clear();
        needsRefresh = false;
        frameOffset = pendingOffset = 0;
        mainBuffer.clear();
        capBuffer.clear();
    }

    /**
     * Creates a fading trail that is clean and ready to use from the shared pool
     * 
     * @return a fading trail that is clean and ready to use from the shared pool
     */
    public static FadingTrail obtain() {
        final FadingTrail r = (FadingTrail) RuntimeState.pools.obtain(FadingTrail.class);
        r.ensureBuffers();
        return r;
    }
}
