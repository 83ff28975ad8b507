package app.game;

/**
 * Adds nothing to its base; all behavior comes from AbstractComponentBase.
 */
public class GameScreen extends AbstractComponentBase {


	public GameScreen(GameContext context) {
		super(context);
	}

}
