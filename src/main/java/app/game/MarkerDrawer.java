/*
 * A render layer that draws a half-transparent red circle at every spawn point on each update. It
 * does this only when built with showAlways or when the activity's debug flag is set.
 */
package app.game;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.opengl.CircleSprite;
import dk.lantevik.opengl.RuntimeState;

/**
 * Draws spawn points. For debugging purposes.
 */
public final class MarkerDrawer extends RenderLayer {

    private final boolean showAlways;
    
    public MarkerDrawer(GameContext app, boolean showAlways) {
        super(app);
        this.showAlways = showAlways;
    }

    @Override
    public final void update() {

        if (showAlways || AirControlActivity.debugEnabled) {
            for (PathNode node : SpawnPicker.spawnPoints) {
                CircleSprite spawn = (CircleSprite)RuntimeState.stage.circlePool.obtain();
                // The radius is sqrt(weight)/5, truncated: a weight of 2500 gives 50/5 = 10.
                spawn.drawCircle((int)(Math.sqrt(node.weight)/5));
                spawn.setAlpha(0.5f);
                spawn.setColor(0xffff0000);
                RuntimeState.drawQueue.draw(spawn, node.x, node.y, 0);
            }
        }
    }
}
