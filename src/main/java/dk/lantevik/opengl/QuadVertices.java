/*
 * Scratch holder of four float pairs: slots 0-1 take two positions and slots 2-3 take two texture
 * coordinates.
 */
package dk.lantevik.opengl;

final class QuadVertices {

	final float[][] vertices;

	QuadVertices() {
		this.vertices = new float[][] { new float[2], new float[2], new float[2], new float[2] };
	}

	/**
	 * Index counts pairs: index 3 gives k 6, which reads vertices[6..9] and uvs[6..9].
	 */
	public final void fillQuad(float[] vertices, float[] uvs, int index) {
		final int k = index * 2;
		float[] t0 = this.vertices[0];
		float[] t1 = this.vertices[1];
		float[] t2 = this.vertices[2];
		float[] t3 = this.vertices[3];
		t0[0] = vertices[k + 0];
		t0[1] = vertices[k + 1];
		t1[0] = vertices[k + 2];
		t1[1] = vertices[k + 3];
		t2[0] = uvs[k + 0];
		t2[1] = uvs[k + 1];
		t3[0] = uvs[k + 2];
		t3[1] = uvs[k + 3];
	}
}
