/*
 * Keeps one shared unit-circle vertex buffer; drawCircle points the shape at it and scales it by
 * the radius.
 */
package dk.lantevik.opengl;

import app.game.NativeUtil;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class CircleSprite extends BufferShape {

	private static FloatBuffer circleBuffer;
	
	CircleSprite() {
	}

	public final void drawCircle(float radius) {
		setScale(radius, radius);
		setVertices(circleBuffer);
	}

	static {
		// Holds 20 vertices of two 4-byte floats each.
		circleBuffer = NativeUtil.allocateBuffer(4*2*20).asFloatBuffer();
		float x = 0.0f;
		float y = 0.0f;
		float maxRadius = 1.0f;
		((Buffer) circleBuffer).position(0);
		// Dividing by 19 over 20 points makes the last vertex repeat the first, which closes the
		// outline.
		float rt = (float) (2 * Math.PI / 19);
		float rad = 0;
		for (int i = 0; i < 20; i++) {
			circleBuffer.put(x + maxRadius * (float) Math.cos(rad));
			circleBuffer.put(y + maxRadius * (float) Math.sin(rad));
			rad += rt;
		}
	}
}
