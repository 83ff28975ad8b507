/*
 * Carries no state or behavior beyond a public no-argument constructor.
 */
package dk.lantevik.opengl;

/**
 * Common root of the engine's objects (scenes, lists, vectors, drawables, pooled game objects).
 */
public class BaseObject {

	public BaseObject() {
	}
}
