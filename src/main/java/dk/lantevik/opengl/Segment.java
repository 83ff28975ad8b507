/*
 * Pairs BaseObject with a drawable that is fixed at construction and that subclasses reach through
 * the protected field.
 */
package dk.lantevik.opengl;

/**
 * A node group built around one drawable.
 */
public class Segment extends BaseObject {

	protected final Renderable drawable;

	public Segment(Renderable drawable) {
		this.drawable = drawable;
	}
}
