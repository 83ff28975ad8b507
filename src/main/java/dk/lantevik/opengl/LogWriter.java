/*
 * Buffers characters until a newline and logs each finished line at verbose level. Flush and close
 * also log any partial line.
 */
package dk.lantevik.opengl;

import android.util.Log;

import java.io.Writer;

/**
 * Writes the GL call log of GLDebugHelper to the Android log, one line at a time.
 */
class LogWriter extends Writer {

	private final StringBuilder builder = new StringBuilder();

	@Override
	public void close() {
		flushBuilder();
	}

	@Override
	public void flush() {
		flushBuilder();
	}

	@Override
	public void write(char[] buf, int offset, int count) {
		for (int i = 0; i < count; i++) {
			char c = buf[offset + i];
			// The newline itself is not kept.
			if (c == '\n') {
				flushBuilder();
			} else {
				builder.append(c);
			}
		}
	}

	private void flushBuilder() {
		// Empty buffers are skipped, so empty lines and a flush right after a newline log nothing.
		if (builder.length() > 0) {
			Log.v("GLSurfaceView", builder.toString());
			builder.delete(0, builder.length());
		}
	}
}
