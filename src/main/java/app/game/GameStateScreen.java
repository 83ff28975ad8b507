/*
 * Scene that stacks a background image, a sprite layer and a fade layer, seeds the world with
 * three aircraft from the map's plane list, and then advances the world on each frame while
 * throttling frames to about one every 50 ms.
 */
package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.GameMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.PlaneSpawn;
import dk.lantevik.opengl.EasedTimer;
import dk.lantevik.opengl.GlResourceManager;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.TextureLibrary;

public final class GameStateScreen extends BaseScene {
	private long lastTick;
	private SpawnPicker spawner;

	public GameStateScreen(GameMap settings) {
		super(settings);
		this.spawner = new SpawnPicker();
	}

	@Override
	public final void onSceneStart(int width, int height, TextureLibrary textures, GlResourceManager stage) {
		super.onSceneStart(width, height, textures, stage);

		RuntimeState.sceneTimer = new EasedTimer();
		ObjectList layers = hud;
		layers.add(new ImageLayer(this, Integer.valueOf(ResourceIds.BACKGROUND), settings.getBackground(), -100, 0.0f, 0.0f, 1.0f, 1.0f));
		layers.add(new SpriteRenderer(this, settings.getPlanes(), settings, 4000));
		layers.add(new FadeEffect(this, 0.0f, 0.0f, width, height, 0, false));

		PlaneSpawn[] planes = settings.getPlanes();
		// Cycles through the plane definitions, so a map with two types spawns types 0, 1, 0.
		for (int i = 0; i < 3; i++) {
			PlaneSpawn plane = planes[i % planes.length];
			Aircraft body = spawner.pickSpawn(plane, world, 0, 0.0f);
			body.color = 0;
		}
		// Advances the world by 5000 before the first frame is shown.
		world.update(5000.0f);
	}

	@Override
	public final boolean onFrame(int delta, boolean paused) {
		long time = System.nanoTime() / 1000000;
		// Sleeps whatever is left of a 50 ms budget since the last frame: 20 ms after the last
		// tick sleeps 30, and 60 ms or more sleeps 0. Because lastTick starts at 0, the first
		// frame does not sleep.
		int delay = MathUtil.clampInt(50 - (int) (time - lastTick), 0, 50);
		lastTick = time;
		try {
			Thread.sleep(delay);
		} catch (InterruptedException ex) {
			// just continue;
		}
		this.world.update(delta);
		return true;
	}
}
