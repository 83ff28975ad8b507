/*
 * Keeps quad geometry in native client buffers and draws it with glDrawElements, either from those
 * buffers or from GL buffer objects. Setters write by absolute index and set changed; upload
 * copies the flagged arrays into buffer objects and clears it. bindArrays and draw use a buffer
 * only while it is current and the batch is registered, and otherwise use the client arrays.
 * Texture coordinates are kept both as given and as scaled for the texture, so a new texture
 * rescales them without losing the originals.
 */
package dk.lantevik.opengl;

import app.game.NativeUtil;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A grid of quads (across by down), each given by four corners in the order top left, top right,
 * bottom left, bottom right, with optional texture coordinates and vertex colors. Each quad starts
 * as the unit cell at its grid position. A batch kept by a GlResourceManager puts the arrays chosen
 * at construction into GL buffer objects when the driver supports them.
 */
public class Batch extends GlResource {

	/**
	 * Slots of bufferNames and useBuffer; colors have no slot, so they always stay client-side.
	 */
	private static final int VERTICES = 0, UVS = 1, INDICES = 2;

	private final int across;
	protected final FloatBuffer vertices;
	protected final FloatBuffer uvs;
	protected final FloatBuffer colors;
	private final ShortBuffer indices;
	private final float[][] uvValues;
	private final boolean dynamic;
	private final boolean[] useBuffer;
	private final int[] bufferNames = new int[3];
	/**
	 * Starts true so the first upload always runs; only upload clears it.
	 */
	private boolean changed = true;
	private Texture texture;

	public Batch(int across, int down, boolean dynamic, boolean textured, boolean colored, GlResourceManager registry, boolean vboVertices, boolean vboUvs, boolean vboIndices) {
		this(across * down * 4, textured, colored, dynamic, new boolean[] { vboVertices, vboUvs, vboIndices }, across);
		final int quads = across * down;
		for (int q = 0; q < quads; q++) {
			short first = (short) (q * 4);
			// Two triangles per quad with the same winding, TL-TR-BL and TR-BR-BL; quad 1 gives
			// 4,5,6 and 5,7,6. GL reads the indices as unsigned, so up to 16384 quads fit.
			indices.put(first).put((short) (first + 1)).put((short) (first + 2));
			indices.put((short) (first + 1)).put((short) (first + 3)).put((short) (first + 2));
			// In a 3-wide grid, quad 4 is cell (1, 1), with corners (1,1), (2,1), (1,2), (2,2).
			int x = q % across, y = q / across;
			setVertices(x, y, new float[][] { { x, y }, { x + 1, y }, { x, y + 1 }, { x + 1, y + 1 } });
		}
		if (registry != null) {
			registry.register(this);
		}
	}

	/**
	 * Free-form geometry of vertexCount vertices, drawn by the subclass.
	 */
	protected Batch(int vertexCount, boolean textured, boolean colored, boolean dynamic) {
		this(vertexCount, textured, colored, dynamic, new boolean[3], 1);
	}

	private Batch(int vertexCount, boolean textured, boolean colored, boolean dynamic, boolean[] useBuffer, int across) {
		this.across = across;
		this.dynamic = dynamic;
		this.useBuffer = useBuffer;
		// Sizes in bytes: two 4-byte floats per vertex for positions and uvs, four floats for
		// colors, and six 2-byte indices per four vertices.
		this.vertices = NativeUtil.allocateBuffer(vertexCount * 2 * 4).asFloatBuffer();
		this.uvs = textured ? NativeUtil.allocateBuffer(vertexCount * 2 * 4).asFloatBuffer() : null;
		// Unscaled copies, so applyUvs can rescale them after a texture change.
		this.uvValues = textured ? new float[vertexCount][2] : null;
		this.colors = colored ? NativeUtil.allocateBuffer(vertexCount * 4 * 4).asFloatBuffer() : null;
		this.indices = NativeUtil.allocateBuffer(vertexCount / 4 * 6 * 2).asShortBuffer();
	}

	public final void setVertices(int x, int y, float[][] xy4) {
		// Quad (1, 1) of a 3-wide batch is quad 4, so its corners fill floats 32 to 39; absolute
		// puts leave the buffer positions alone.
		int first = (y * across + x) * 4;
		for (int i = 0; i < 4; i++) {
			vertices.put((first + i) * 2, xy4[i][0]);
			vertices.put((first + i) * 2 + 1, xy4[i][1]);
		}
		changed = true;
	}

	/**
	 * Sets quad (x, y) to the rectangle from (origin, origin) of the given width and height.
	 */
	public final void setQuad(int x, int y, int origin, int width, int height) {
		// Origin 0, width 32, height 16 gives (0,0), (32,0), (0,16), (32,16).
		setVertices(x, y, new float[][] { { origin, origin }, { origin + width, origin }, { origin, origin + height }, { origin + width, origin + height } });
	}

	/**
	 * Texture coordinates of quad (x, y) as fractions of the image; a texture set on this batch
	 * scales them to the image's part of its padded GL texture.
	 */
	public final void setUvs(int x, int y, float[][] uv4) {
		int first = (y * across + x) * 4;
		for (int i = 0; i < 4; i++) {
			uvValues[first + i][0] = uv4[i][0];
			uvValues[first + i][1] = uv4[i][1];
		}
		applyUvs();
	}

	public final void setTexture(Texture texture) {
		this.texture = texture;
		applyUvs();
	}

	private void applyUvs() {
		if (uvValues == null) {
			return;
		}
		// With maxU 0.75, a stored u of 0.5 becomes 0.375; without a texture the values pass
		// through unscaled.
		float su = texture != null ? texture.maxU : 1;
		float sv = texture != null ? texture.maxV : 1;
		for (int i = 0; i < uvValues.length; i++) {
			uvs.put(i * 2, uvValues[i][0] * su);
			uvs.put(i * 2 + 1, uvValues[i][1] * sv);
		}
		changed = true;
	}

	@Override
	void upload(GL10 gl) {
		// Skips when there are no buffer objects (not GL11), or when nothing changed and the
		// vertex buffer already exists.
		if (!(gl instanceof GL11) || !(changed || bufferNames[VERTICES] == 0)) {
			return;
		}
		GL11 gl11 = (GL11) gl;
		Buffer[] data = { vertices, uvs, indices };
		int[] sizes = { vertices.capacity() * 4, uvs != null ? uvs.capacity() * 4 : 0, indices.capacity() * 2 };
		for (int i = 0; i < 3; i++) {
			if (!useBuffer[i] || data[i] == null) {
				continue;
			}
			// Names are generated lazily, on the first upload and after invalidate.
			if (bufferNames[i] == 0) {
				int[] name = new int[1];
				gl11.glGenBuffers(1, name, 0);
				bufferNames[i] = name[0];
			}
			int target = i == INDICES ? GL11.GL_ELEMENT_ARRAY_BUFFER : GL11.GL_ARRAY_BUFFER;
			// glBufferData reads from the current position, so it is rewound first; unbinding
			// afterwards keeps later client-array calls from being taken as offsets.
			data[i].position(0);
			gl11.glBindBuffer(target, bufferNames[i]);
			gl11.glBufferData(target, sizes[i], data[i], dynamic ? GL11.GL_DYNAMIC_DRAW : GL11.GL_STATIC_DRAW);
			gl11.glBindBuffer(target, 0);
		}
		changed = false;
	}

	@Override
	void delete(GL10 gl) {
		if (gl instanceof GL11) {
			for (int i = 0; i < 3; i++) {
				if (bufferNames[i] != 0) {
					((GL11) gl).glDeleteBuffers(1, bufferNames, i);
				}
			}
		}
		invalidate();
	}

	@Override
	void invalidate() {
		// Forgets the names without calling GL, so the next upload generates fresh ones and sends
		// everything again.
		bufferNames[VERTICES] = bufferNames[UVS] = bufferNames[INDICES] = 0;
		changed = true;
	}

	private boolean inBuffer(int array) {
		// After any change the client arrays are used until the next upload, so a draw never reads
		// stale buffer data.
		return bufferNames[array] != 0 && !changed && isRegistered();
	}

	/**
	 * Points GL at the vertices, and at the texture coordinates and colors when they are asked for
	 * and present.
	 */
	protected final void bindArrays(GL10 gl, boolean textured, boolean vertexColors) {
		GlState.setVertexArrayEnabled(true);
		if (inBuffer(VERTICES)) {
			((GL11) gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferNames[VERTICES]);
			((GL11) gl).glVertexPointer(2, GL10.GL_FLOAT, 0, 0);
		} else {
			vertices.position(0);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		}
		boolean withUvs = textured && uvs != null;
		GlState.setTexCoordArrayEnabled(withUvs);
		if (withUvs) {
			if (inBuffer(UVS)) {
				((GL11) gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferNames[UVS]);
				((GL11) gl).glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
			} else {
				uvs.position(0);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvs);
			}
		}
		// Unbinds so the color pointer below and later draws use memory addresses, not offsets
		// into a buffer.
		if (inBuffer(VERTICES) || inBuffer(UVS)) {
			((GL11) gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		}
		boolean withColors = vertexColors && colors != null;
		GlState.setColorArrayEnabled(withColors);
		if (withColors) {
			colors.position(0);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
		}
	}

	@Override
	public void draw(GL10 gl, boolean textured, boolean vertexColors, String key) {
		bindArrays(gl, textured, vertexColors);
		// The count is the full index capacity, so every quad is drawn.
		if (inBuffer(INDICES)) {
			((GL11) gl).glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, bufferNames[INDICES]);
			((GL11) gl).glDrawElements(GL10.GL_TRIANGLES, indices.capacity(), GL10.GL_UNSIGNED_SHORT, 0);
			((GL11) gl).glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		} else {
			indices.position(0);
			gl.glDrawElements(GL10.GL_TRIANGLES, indices.capacity(), GL10.GL_UNSIGNED_SHORT, indices);
		}
	}
}
