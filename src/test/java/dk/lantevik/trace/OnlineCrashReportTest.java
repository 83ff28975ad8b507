/*
 * Follows a crash report across two starts. LoadingActivity.initTrace installs CrashHandler as the
 * default uncaught-exception handler, and a crash is written as one stack-trace file in the files
 * directory. The next initTrace posts that file to OnlineServer with the stack trace and the
 * package name, then deletes it. The default handler is a no-op while the test runs, and the
 * system's handler is restored in finally, so the handler changes don't outlive the test.
 */
package dk.lantevik.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import dk.lantevik.aircontrolbeta.Launch;
import dk.lantevik.aircontrolbeta.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import server.OnlineServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineCrashReportTest {

	@Test
	public void crashIsWrittenThenPostedAndDeletedAtNextStart() throws Exception {
		OnlineServer.start();
		// Reports already on the server are counted so the new one is found at index before.
		int before = OnlineServer.crashReports().size();
		Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			LoadingActivity.initTrace(activity);
			// The handler is installed asynchronously, so the test waits until it is in place.
			Launch.runUntil("the crash handler", () -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

			// The handler is called directly with a new thread, so no thread actually dies.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread(), new IllegalStateException("tower lost"));
			File[] traces = activity.getFilesDir().listFiles(new StackTraceFilter());
			// Exactly one trace file: the one this crash wrote.
			assertEquals(1, traces.length);

			LoadingActivity.initTrace(activity);
			Launch.runUntil("the report", () -> OnlineServer.crashReports().size() > before);
			Map<String, String> report = OnlineServer.crashReports().get(before);
			assertTrue(report.get("stacktrace").contains("IllegalStateException: tower lost"));
			assertEquals(activity.getPackageName(), report.get("package_name"));
			Launch.runUntil("the trace deleted", () -> !traces[0].exists());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(system);
		}
	}
}
