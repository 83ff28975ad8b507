/*
 * Render layer that queues one sprite per aircraft in the world on every draw. Aircraft flagged
 * notYetOnScreen while there is no panel width, or hidden by the panel, are drawn as pulsing icons
 * clamped inside the world. All others get their animated texture, palette tint, rotation and
 * depth, and they shrink once their deadline is set. When showAll or debug is on, translucent
 * circles are added for radius, speed, frames and look-ahead.
 */
package app.game;

import android.graphics.Color;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.game.aircontrol.GameMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.JitterPlane;
import dk.lantevik.aircontrolbeta.game.aircontrol.MapSeries;
import dk.lantevik.aircontrolbeta.game.aircontrol.PlaneSpawn;
import dk.lantevik.aircontrolbeta.game.aircontrol.SpriteFrame;
import dk.lantevik.opengl.CircleSprite;
import dk.lantevik.opengl.DrawableBitmap;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.Texture;

public final class SpriteRenderer extends RenderLayer {
	/**
	 * Time span over which a sprite with a deadline shrinks; see the scale rule below.
	 */
	private final int fadeDuration;
	private Texture planeTexture;
	private Texture bossTexture;
	private Texture jitterTexture;
	private int[] paletteIds;
	private MapSeries series;
	private boolean showAll;

	public SpriteRenderer(GameContext context, PlaneSpawn[] planes, GameMap map, int fadeDuration) {
		super(context);
		this.fadeDuration = fadeDuration;
		planeTexture = Textures.get(Textures.PLANE_ICON);
		bossTexture = Textures.get(Textures.BOSS_ICON);
		jitterTexture = Textures.get(Textures.JITTER_ICON);
		paletteIds = map.getPaletteIds();
		series = map.getSeries();
		showAll = false;
	}

	@Override
	public final void draw() {
		GameWorld world = context.getWorld();
		for (int i = 0; i < world.aircraftCount; i++) {
			Aircraft body = world.aircraft[i];
			Vector2f pos = body.position;
			// The aircraft's own sprite, if it has one, is moved to the body's truncated position
			// and updated before the body itself is queued.
			if (body.sprite != null) {
				body.sprite.x = (int) pos.x;
				body.sprite.y = (int) pos.y;
				body.sprite.update();
			}
			DrawableBitmap sprite = (DrawableBitmap) RuntimeState.stage.spritePool.obtain();
			PlaneSpawn def = body.aircraftDef;
			int wide = world.getViewWidth();
			int high = world.getViewHeight();
			// With no panel open, a body flagged notYetOnScreen is drawn as an icon held inside the
			// world bounds.
			if (body.notYetOnScreen && wide == 0) {
				Texture image;
				float scale;
				if (body.aircraftDef.getImage() != null) {
					image = body.aircraftDef.getImage();
					scale = pulseScale() * 1.25f;
				} else {
					scale = pulseScale();
					if (def.isBoss) {
						if (def instanceof JitterPlane) {
							image = jitterTexture;
						} else {
							image = bossTexture;
						}
					} else {
						image = planeTexture;
					}
				}
				// Half the scaled icon width minus one, so clamping the centre keeps the whole
				// icon within the world edges.
				float halfSize = image.width / 2 * scale - 1.0f;
				float p = MathUtil.clampFloat(pos.x, halfSize, world.width - halfSize);
				float q = MathUtil.clampFloat(pos.y, halfSize, world.height - halfSize);
				sprite.setTexture(image);
				sprite.setUniformScale(scale);
				sprite.setCentered(true);
				RuntimeState.drawQueue.draw(sprite, p, q, 0);
			} else if (wide > 0 && body.isHiddenByPanel(wide, high)) {
				float scale = pulseScale();
				Texture image;
				if (def.isBoss) {
					if (def instanceof JitterPlane) {
						image = jitterTexture;
					} else {
						image = bossTexture;
					}
				} else {
					image = planeTexture;
				}
				float halfSize = image.width / 2 * scale - 1.0f;
				float px = MathUtil.clampFloat(pos.x, halfSize, world.width - halfSize);
				float py = MathUtil.clampFloat(pos.y, halfSize, world.height - halfSize);
				if (MathUtil.isInClosedRange(px, world.width - halfSize - wide, world.width)
						&& MathUtil.isInClosedRange(py, 0.0f, high + halfSize)) {
					// When the icon falls inside the panel area, it is pushed out along the
					// shorter way: to the left of the panel if its depth into the panel from the
					// left is less than py, otherwise below the panel. E.g. a depth of 5 with py
					// 30 moves it left.
					if (px - (world.width - halfSize - wide) < py) {
						px = MathUtil.clampFloat(pos.x, halfSize, world.width - wide - halfSize);
					} else {
						py = MathUtil.clampFloat(pos.y, high + halfSize, world.height - halfSize);
					}
				}
				sprite.setTexture(image);
				sprite.setUniformScale(scale);
				sprite.setCentered(true);
				RuntimeState.drawQueue.draw(sprite, px, py, 0);
			} else {
				int depth;
				boolean paused;
				// A deadline of -1 means none is set. Once a deadline is set, the sprite uses the
				// additional images untinted and is drawn at depth 10.
				if (body.deadline != -1.0) {
					if (body.behaviour instanceof FlightController) {
						FlightController controller = (FlightController) body.behaviour;
						float age = (float) (context.getWorld().time - body.deadline);
						// For Bezier targets the sprite shrinks linearly over fadeDuration but
						// never below half size; for other targets it shrinks over 1.5 ×
						// fadeDuration with no floor. E.g. fadeDuration 4000 and age 1000 give
						// 0.75 or about 0.83.
						sprite.setUniformScale(controller.target instanceof BezierTarget ? Math.max(1.0f - age / fadeDuration, 0.5f) : 1.0f - age / (fadeDuration * 3 / 2));
					}
					paused = true;
					depth = 10;
				} else if (body.behaviour instanceof FlightController && body.behaviour.finished && series != MapSeries.CargoMap) {
					paused = true;
					depth = 20;
				} else {
					paused = false;
					depth = 20;
				}
				// Base images are used only for moving bodies whose definition has them. Otherwise
				// the additional images are used and, for moving bodies, tinted from the palette
				// by body.color.
				boolean useBase = !paused && def.getImages() != null;
				if (body.stopped) {
					// Stopped bodies blink through the pulsing alpha.
					sprite.setOpacity(pulseAlpha() / 255.0f);
				}
				sprite.setTexture(textureFor(body.aircraftDef, world, useBase, body.stopped));
				if (!useBase && !paused) {
					sprite.setTint(paletteIds[body.color]);
				}
				sprite.setRotation(body.degrees);
				sprite.setCentered(true);
				RuntimeState.drawQueue.draw(sprite, pos.x, pos.y, depth);
				// The debug overlay is drawn only for bodies without a deadline.
				if ((showAll || AirControlActivity.debugEnabled) && body.deadline == -1) {
					drawDot(pos, body.sizeScale + body.radius / 2.0f, Color.YELLOW);
					drawDot(pos, body.aircraftDef.getMaxSpeed(), Color.RED);
					int[] colors = {-16711936, -16776961, -16777216, 16777215, 65535, 16776960, 16711935};
					int ci = 0;
					for (SpriteFrame[] layer : def.getFrames()) {
						for (SpriteFrame frame : layer) {
							// Each frame offset is rotated by the body's heading (degrees turned
							// to radians and negated) before it is added to the position; each
							// layer of frames takes the next entry of colors.
							float dx = -body.degrees * 0.017453292f;
							float mx = (float) Math.cos(dx);
							float my = (float) Math.sin(dx);
							float wxx = frame.offsetX * mx + frame.offsetY * my;
							float wyy = -frame.offsetX * my + frame.offsetY * mx;
							drawDot(pos.x + wxx, pos.y + wyy, frame.radius, colors[ci]);
						}
						ci++;
					}
					drawDot(body.lookAhead, 5.0f, Color.RED);
				}
			}
		}
	}

	private static void drawDot(float x, float y, float radius, int color) {
		CircleSprite dot = (CircleSprite) RuntimeState.stage.circlePool.obtain();
		dot.drawCircle(radius);
		dot.setAlpha(0.5f);
		dot.setColor(color);
		RuntimeState.drawQueue.draw(dot, x, y, 100);
	}

	private static void drawDot(Vector2f pos, float radius, int color) {
		drawDot(pos.x, pos.y, radius, color);
	}

	public static Texture textureFor(PlaneSpawn plane, GameWorld world, boolean useOverlay, boolean stopped) {
		Texture[] frames;
		if (useOverlay) {
			frames = plane.getImages();
		} else {
			frames = plane.getAdditionalImages();
		}
		// Multi-frame textures advance one frame every 48 units of world.time and loop; e.g. 3
		// frames at time 100 give 100 % 144 / 48 = 2. Stopped bodies show frame 0.
		if (frames.length > 1) {
			int index;
			if (!stopped) {
				index = (int) world.time % (frames.length * 48) / 48;
			} else {
				index = 0;
			}
			return frames[index];
		}
		return frames[0];
	}

	/**
	 * Alpha from DeviceInfo.triangleWave with bounds 64 and 255, driven by milliseconds / 4.
	 */
	public static int pulseAlpha() {
		return DeviceInfo.triangleWave(64, 255, System.currentTimeMillis() / 4);
	}

	private static float pulseScale() {
		// Turns the wave into a scale: a wave value of 64 gives 1 - 64/256 = 0.75, and 0 gives
		// 1.0.
		return 1.0f - DeviceInfo.triangleWave(0, 64, System.currentTimeMillis() / 10) / 256.0f;
	}
}
