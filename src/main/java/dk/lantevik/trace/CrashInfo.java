/*
 * Only static fields, with a private constructor so no instance is made. The package-private
 * fields can be written only from this package, while the public volatile ones can be written from
 * any package.
 */
package dk.lantevik.trace;

/**
 * Package, device and renderer details that CrashHandler writes into each .stacktrace file and
 * CrashReporter posts to reportUrl. CrashReporter fills the package and device fields at start;
 * the renderer that runs sets glRenderer and isOpenGl.
 */
public final class CrashInfo {

	public static final String reportUrl = "http://studio.example/crashreport";

	static String filesPath;

	static String versionCode;

	static String packageVersion;

	static String packageName;

	static String androidVersion;

	static String manufacturer;

	static String phoneModel;

	static String phoneProduct;

	/**
	 * Written by GlUtil.init on the GL thread. Volatile, so other threads see the latest value.
	 */
	public static volatile String glRenderer;

	public static volatile boolean isOpenGl;

	private CrashInfo() {
	}
}
