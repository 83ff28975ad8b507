/*
 * Checks what a failed eglSwapBuffers does, with GlDriver's swapError making the next swap fail.
 * During the first start's renderer probe, the failure must end only the probe: no crash note or
 * report appears, and the game still runs on OpenGL. During play, it must show the GL error dialog
 * and leave a crash note that names the error and the driver's renderer. Crash notes are read as
 * the combined text of every .stacktrace file in the app's files directory.
 */
package dk.lantevik.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.Launch;
import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.aircontrolbeta.views.AcGLSurfaceView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.GlDriver;

import server.OnlineServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Launch.BitmapSurfaceView.class, Launch.ManagedDialogs.class}, qualifiers = Launch.SCREEN)
public class EngineGlFailureTest {

	// Returns "" when the directory has no notes or can't be listed, since listFiles returns null
	// then.
	private static String crashNotes(File dir) throws Exception {
		StringBuilder notes = new StringBuilder();
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().endsWith(".stacktrace")) {
				notes.append(new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8));
			}
		}
		return notes.toString();
	}

	/** The probe's view has the application context: its failed swap ends its thread quietly. */
	@Test
	public void failedSwapDuringTheFirstStartsProbeEndsOnlyTheProbe() throws Exception {
		// Reports are counted before the start so that any report this start sends would show as a
		// change.
		int reports = OnlineServer.crashReports().size();
		GlDriver.swapError = EGL10.EGL_BAD_ALLOC;
		AirControlActivity game = Launch.start();
		// A swapError back at 0 after the start shows the probe's swap was the one that took the
		// error.
		assertEquals("the probe swapped", 0, GlDriver.swapError);
		// A crash would stand as a note, or as a report the start has sent.
		assertEquals("", crashNotes(game.getFilesDir()));
		assertEquals(reports, OnlineServer.crashReports().size());
		assertTrue(RuntimeState.screen.rendererProbed && game.findViewById(R.id.surfaceview) instanceof AcGLSurfaceView);
	}

	@Test
	public void failedSwapShowsTheGlErrorDialogAndWritesACrashNote() throws Exception {
		// The first start probes the stand-in's hardware renderer, so the game runs on OpenGL.
		AirControlActivity game = Launch.start();
		View surface = game.findViewById(R.id.surfaceview);
		assertTrue(surface instanceof AcGLSurfaceView);

		// Set after the start, so the running game's GL thread meets the failure on its next swap.
		GlDriver.swapError = EGL10.EGL_BAD_ALLOC;
		Launch.runUntil("the GL error dialog", () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && game.getString(R.string.glerror_dialog_title).equals(shadowOf(dialog).getTitle().toString());
		});
		String notes = crashNotes(game.getFilesDir());
		assertTrue(notes, notes.contains("eglSwapBuffers failed: " + EGL10.EGL_BAD_ALLOC) && notes.contains(GlDriver.RENDERER));
	}
}
