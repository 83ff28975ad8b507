package app.game;

/**
 * Adds nothing to its base; all behavior comes from AbstractComponentBase.
 */
public class GameDialogView extends AbstractComponentBase {


	public GameDialogView(ObjectPools pools) {
		super(pools);
	}

}
