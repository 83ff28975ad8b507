/*
 * A pause button sprite whose update plays the menu sound and hands the game context a pooled
 * PauseEvent placed at the button's position.
 */
package app.game;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.RuntimeState;

public final class PauseButton extends HitSprite {

	private GameContext context;

	public PauseButton(GameContext app, int x, int y) {
		// The sprite is shifted up and left by 30 scaled to world height over 480. For example, a
		// height of 960 gives an offset of 60, so x 700 becomes 640.
		super(x
				- (int) (30 * app.getWorld().height / 480f),
				y
						- (int) (30 * app.getWorld().height / 480f),
				RuntimeState.textures.getTexture(R.drawable.igbtn_pause));
		context = app;
	}

	@Override
	public final void update() {
		super.update();
		SoundManager.playSound(SoundManager.menuOptionSoundId);
		GameContext gameContext = this.context;
		ObjectPools manager = gameContext.getPools();

		int x = this.x;
		int y = this.y;

		// A pooled PauseEvent is placed at this button's position and handed to the context.
		PauseEvent spawn = (PauseEvent) manager.obtain(PauseEvent.class);
		spawn.offsetX = x;
		spawn.offsetY = y;

		gameContext.handle(spawn);
	}
}
