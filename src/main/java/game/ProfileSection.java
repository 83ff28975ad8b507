/*
 * Integer ids for three texture-work profiler slots, numbered 0 to 2.
 */
package game;

/**
 * Profiler slots of the texture work.
 */
public final class ProfileSection {

	public static final int DECODE = 0;
	public static final int CONVERT = 1;
	public static final int DECODE_NEW = 2;

	private ProfileSection() {
	}
}
