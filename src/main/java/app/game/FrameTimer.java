/*
 * Measures frame rate from nanosecond timestamps passed to tick, keeping static totals for an
 * overall average and a windowed fps value.
 */
package app.game;

public final class FrameTimer {

	private static long lastNanos = 0;

	private static long totalNanos = 0, frameCount = 0;
	private static long windowNanos = 0, windowFrames = 0;
	private static int fps = 0;

	public static void tick(long nanos){
		if(lastNanos > 0){
			final long deltaNanos = nanos - lastNanos;
			// The fps value is refreshed from the previous window once that window passes 0.4 s;
			// e.g. 30 frames in 0.5 s gives 60.
			if(windowNanos > 400000000L){
				fps = (int)(windowNanos > 0? windowFrames * 1000000000L / windowNanos : 0);
				windowFrames = 0;
				windowNanos = 0;
			}
			totalNanos += deltaNanos;
			frameCount += 1;
			windowNanos += deltaNanos;
			windowFrames += 1;
		}
		lastNanos = nanos;
	}
	
	public static void mark(){
		lastNanos = System.nanoTime();
	}
	
	public static int getUpdateRate(){
		return totalNanos > 0? (int)(frameCount * 1000000000L / totalNanos) : 0;
	}

	public static int getFps(){
		return fps;	
	}
}
