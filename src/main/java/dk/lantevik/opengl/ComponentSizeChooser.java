/*
 * Fixes the depth and stencil sizes handed to RgbConfigChooser, leaving callers only the color
 * sizes and a depth flag.
 */
package dk.lantevik.opengl;

/**
 * Chooses the config closest to the given color sizes, with a 16-bit depth buffer when one is
 * needed and no stencil.
 */
final class ComponentSizeChooser extends RgbConfigChooser {

	ComponentSizeChooser(GLSurfaceView view, int redSize, int greenSize, int blueSize, int alphaSize, boolean needDepth) {
		super(view, redSize, greenSize, blueSize, alphaSize, needDepth ? 16 : 0, 0);
	}
}
