/*
 * An event component built from the object pools, with no state of its own.
 */
package app.game;

/**
 * Adds nothing to its base; all behavior comes from AbstractComponentBase.
 */
public class GestureEndEvent extends AbstractComponentBase {


	public GestureEndEvent(ObjectPools pools) {
		super(pools);
	}

}
