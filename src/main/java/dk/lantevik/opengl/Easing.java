package dk.lantevik.opengl;

public final class Easing {

	/**
	 * Cubic ease-in-out from start to end over 500 ms. Returns start before
	 * the animation begins and end once it is over.
	 */
	public static float easeInOutCubic(float start, float end, float elapsedTime) {
		if (elapsedTime > 0.0f && elapsedTime < 500.0f) {
			final float change = end - start;
			// 250 is half the 500 ms span, so normalized runs from 0 to 2. For 0 to 10 at 125 ms,
			// normalized is 0.5, giving 5·0.125 = 0.625.
			float normalized = elapsedTime / 250.0f;
			if (normalized < 1) {
				end = start + change / 2 * normalized * normalized * normalized;
			} else {
				normalized = normalized - 2;
				end = start + change / 2 * (normalized * (normalized * normalized) + 2);
			}
		} else if (!(elapsedTime >= 500.0f)) {
			end = start;
		}
		return end;
	}
}
