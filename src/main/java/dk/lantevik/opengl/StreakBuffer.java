/*
 * Keeps points in a flat x,y array of fixed capacity and rebuilds the mesh's vertex, texture and
 * color buffers each time drawGeometry runs. Changes made through addVertex, truncate or
 * setStartOffset therefore show at the next draw. Each point becomes two vertices offset along the
 * normal of its neighbours, and the whole line is drawn as one triangle strip.
 */
package dk.lantevik.opengl;

import app.game.Vector2f;

import javax.microedition.khronos.opengles.GL10;

/**
 * A route line: a strip of the set width along the points added to it. Drawing starts at the
 * start offset (the part already flown is left out) and fades in over the fade length from
 * there. The texture repeats along the line.
 */
public final class StreakBuffer extends AlphaMesh {

	/** Length of line that one repetition of the texture covers. */
	private static final float TEXTURE_LENGTH = 16;

	/**
	 * Point i has x at 2i and y at 2i+1.
	 */
	private final float[] points;
	private final int maxVertices;
	private int count;
	/**
	 * The first point drawn. Negative values are treated as 0.
	 */
	private int start;
	private float lineWidth = 1;
	private float fadeLength;

	public StreakBuffer(int maxVertices) {
		// The mesh has two vertices per point.
		super(maxVertices * 2, true, true);
		this.maxVertices = maxVertices;
		this.points = new float[maxVertices * 2];
	}

	public final void setLineWidth(float width) {
		this.lineWidth = width;
	}

	public final void setFadeLength(float length) {
		this.fadeLength = length;
	}

	/** Readies a reused buffer: full opacity, drawn from its first point. */
	public final void prepare() {
		setAlpha(1);
		start = 0;
	}

	public final int getVertexCount() {
		return count;
	}

	/** Keeps the first n points. */
	public final void truncate(int n) {
		// Clamps n to the range 0 through count, so the line never grows: truncate(9) on 5 points
		// keeps 5, and truncate(-3) keeps none.
		count = Math.max(0, Math.min(n, count));
	}

	public final void setStartOffset(int offset) {
		// There is no range check here. drawGeometry clamps the offset below at 0 and draws
		// nothing when fewer than two points remain.
		this.start = offset;
	}

	/** Points past the capacity are dropped. */
	public final void addVertex(Vector2f point) {
		if (count < maxVertices) {
			points[count * 2] = point.x;
			points[count * 2 + 1] = point.y;
			count++;
		}
	}

	public final void clear() {
		count = 0;
		start = 0;
	}

	/**
	 * Builds the strip: two vertices per point, half the width to each side of the line.
	 */
	@Override
	protected final void drawGeometry(GL10 gl) {
		final int first = Math.max(0, start);
		final int n = count - first;
		// For example, count 5 with start 4 leaves n at 1, so nothing is drawn.
		if (n < 2) {
			return;
		}
		final float half = lineWidth / 2;
		final float alpha = getMeshAlpha();
		float distance = 0;
		for (int i = 0; i < n; i++) {
			int p = first + i;
			// The direction comes from the neighbours on both sides, clamped to the drawn range.
			// At an end it is the single segment's direction.
			int a = Math.max(first, p - 1), b = Math.min(count - 1, p + 1);
			float dx = points[b * 2] - points[a * 2];
			float dy = points[b * 2 + 1] - points[a * 2 + 1];
			float length = (float) Math.sqrt(dx * dx + dy * dy);
			// The direction is rotated and scaled to half the width: points (0,0) and (10,0) with
			// width 4 give the normal (0,2) and the vertices (0,2) and (0,-2). Coincident
			// neighbours give length 0 and a zero-width point, with no division.
			float nx = length > 0 ? -dy / length * half : 0;
			float ny = length > 0 ? dx / length * half : 0;
			// distance is measured from the first drawn point, so the texture and the fade restart
			// at the start offset.
			if (i > 0) {
				float sx = points[p * 2] - points[(p - 1) * 2];
				float sy = points[p * 2 + 1] - points[(p - 1) * 2 + 1];
				distance += (float) Math.sqrt(sx * sx + sy * sy);
			}
			float x = points[p * 2], y = points[p * 2 + 1];
			// Four floats per point: the two side vertices, one on each side.
			vertices.put(i * 4, x + nx).put(i * 4 + 1, y + ny).put(i * 4 + 2, x - nx).put(i * 4 + 3, y - ny);
			// With 16 units per repeat, a point 10 along the line gets u 0.625.
			float u = distance / TEXTURE_LENGTH;
			uvs.put(i * 4, u).put(i * 4 + 1, 0).put(i * 4 + 2, u).put(i * 4 + 3, 1);
			// Premultiplied: the fade scales every channel.
			float c = alpha * (fadeLength > 0 ? Math.min(1, distance / fadeLength) : 1);
			// Eight values per point, RGBA for both vertices, all set to c. With fadeLength 20 and
			// alpha 1, the point 10 along the line gets 0.5.
			for (int k = 0; k < 8; k++) {
				colors.put(i * 8 + k, c);
			}
		}
		// Positions are written from index 0, so only the first n*2 vertices are drawn.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, n * 2);
	}
}
