/*
 * The last slot id is one below Constants.PROFILE_COUNT.
 */
package app.game;

/**
 * Which profiler slots are recorded.
 */
final class ProfilerConfig {

	static final int MAX_PROFILED_ID = Constants.PROFILE_COUNT - 1;
}
