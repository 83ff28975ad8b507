/*
 * Keeps per-id total time, maximum time and call count in a static table, timed with
 * System.nanoTime.
 */
package app.game;

import java.util.Formatter;
import java.util.Locale;

/**
 * Very simple profiler that accumulates time per slot and also tracks its own overhead.
 */
public final class Profiler {
	private static final StringBuffer outputBuffer = new StringBuffer();
	private static final Formatter formatter = new Formatter(outputBuffer, Locale.US);

	private static ProfileEntry profiles[] = new ProfileEntry[Constants.PROFILE_COUNT];

	private static int profilerOverhead = 0;

	private Profiler() {
	}
	
	public static long now() {
		return System.nanoTime();
	}
	
	/**
	 * Returns a fresh timestamp so calls can be chained, each passing the previous return as then.
	 * Ids above MAX_PROFILED_ID are only timestamped, and an entry is created the first time its
	 * id is used.
	 */
	public static long record(final long then, final int n) {
		if (n > ProfilerConfig.MAX_PROFILED_ID) return System.nanoTime();
		
		final long now = System.nanoTime();
		final ProfileEntry profiles[] = Profiler.profiles;
		final int delta = (int)(now - then);
		
		ProfileEntry p = profiles[n];
		if (p == null) profiles[n] = p = new ProfileEntry(n);
		p.totalTime += delta;
		if (delta > p.maxTime) p.maxTime = delta;
		p.calls++;
		
		final long now2 = System.nanoTime();
		// Time spent inside this bookkeeping is added to the running overhead, and the returned
		// time comes after it.
		Profiler.profilerOverhead = (int)(now2 - now + Profiler.profilerOverhead);
		return now2;
	}
}
