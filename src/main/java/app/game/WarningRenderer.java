/*
 * Render layer that draws a warning icon on each collided aircraft and plays a proximity sound
 * when a body newly collides, at most once every 1.5 seconds.
 */
package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.JitterPlane;
import dk.lantevik.opengl.DrawableBitmap;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.Texture;

public final class WarningRenderer extends RenderLayer {
	private long lastWarningTime = 0;
	private final Texture warningTexture;
	private final Texture jetWarningTexture;

	public WarningRenderer(GameContext context) {
		super(context);
		warningTexture = Textures.get(Textures.WARNING_ICON);
		jetWarningTexture = Textures.get(Textures.JET_WARNING_ICON);
	}

	@Override
	public final void draw() {
		GameWorld world = context.getWorld();
		for (int i = 0; i < world.aircraftCount; i++) {
			Aircraft body = world.aircraft[i];
			if (body.collided) {
				DrawableBitmap sprite = (DrawableBitmap) RuntimeState.stage.spritePool.obtain();
				int level;
				// Jitter planes get the jet icon rotated with the body at depth 12; others get a
				// warning icon scaled by the definition's weight at depth 13.
				if (body.aircraftDef instanceof JitterPlane) {
					sprite.setTexture(jetWarningTexture);
					level = 12;
					sprite.setRotation(body.degrees);
				} else {
					sprite.setTexture(warningTexture);
					level = 13;
					sprite.setUniformScale(body.aircraftDef.getWeight());
				}
				sprite.setCentered(true);
				if (body.stopped) {
					sprite.setOpacity(SpriteRenderer.pulseAlpha() / 255.0f);
				}
				RuntimeState.drawQueue.draw(sprite, body.position.x, body.position.y, level);
				// crashed marks that the warning was already raised for this collision, so the
				// sound is tried once per collision; the flag resets when collided clears.
				if (!body.crashed) {
					body.crashed = true;
					// lastWarningTime holds the earliest time the next sound may play, so a new
					// collision within 1500 ms of the last sound is marked but stays silent.
					if (System.currentTimeMillis() > lastWarningTime) {
						lastWarningTime = System.currentTimeMillis() + 1500;
						SoundManager.playSound(SoundManager.proximityWarningSoundId);
					}
				}
			} else {
				body.crashed = false;
			}
		}
	}
}
