/*
 * Abstract SceneElement base that only forwards the ObjectPools context to its superclass.
 */
package app.game;

public abstract class BaseLayer extends SceneElement {
	public BaseLayer(ObjectPools context) {
		super(context);
	}
}
