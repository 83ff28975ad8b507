/*
 * A single-method source of a GL interface object.
 */
package dk.lantevik.opengl;

import javax.microedition.khronos.opengles.GL;

public interface GlProvider {

	GL getGL();
}
