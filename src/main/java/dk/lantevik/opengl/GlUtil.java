/*
 * Reads the renderer, version and extension strings once per context and derives Screen's
 * capability flags from them. GameRendererAdapter calls init when a context is created, and the
 * renderer name is also copied to CrashInfo.
 */
package dk.lantevik.opengl;

import dk.lantevik.trace.CrashInfo;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Probes the GL driver and records in Screen what it is and what it supports.
 */
public final class GlUtil {

	/** Android's software renderer. */
	private static final String SOFTWARE_RENDERER = "PixelFlinger";

	private GlUtil() {
	}

	public static void init(GL10 gl) {
		Screen screen = RuntimeState.screen;
		String renderer = gl.glGetString(GL10.GL_RENDERER);
		String version = gl.glGetString(GL10.GL_VERSION);
		String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		if (extensions == null) {
			// A null extension string becomes empty, so each contains() below simply reports
			// false.
			extensions = "";
		}
		screen.renderer = renderer;
		CrashInfo.glRenderer = renderer;
		screen.glVersion = version;
		screen.supportsDrawTexture = extensions.contains("GL_OES_draw_texture");
		// Buffer objects are core in OpenGL ES 1.1.
		screen.supportsVBOs = gl instanceof GL11 && (extensions.contains("vertex_buffer_object") || (version != null && version.contains("1.1")));
		// Either extension name counts as support.
		screen.supportsNonPowerOfTwoTextures = extensions.contains("texture_npot") || extensions.contains("non_power_of_two");
		// A null renderer counts as software.
		screen.supportsHardwareRenderer = renderer != null && !renderer.contains(SOFTWARE_RENDERER);
		// Set last, after every field above has been filled.
		screen.rendererProbed = true;
	}
}
