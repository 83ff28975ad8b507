/*
 * A render layer that, on each update, advances the sprite and brackets of the first
 * cargoSpawnCount spawn points. It then advances the sprite and tween of every landing zone,
 * skipping any part that is null.
 */
package app.game;

/**
 * Updates sprites and tweens for objects of the context.
 */
public final class SpriteUpdater extends RenderLayer {

    public SpriteUpdater(GameContext context) {
        super(context);
    }

    @Override
    public final void update() {
        // Only indices below cargoSpawnCount are visited, so spawn entries past that count are not
        // updated here.
        for (int i = 0; i < world.cargoSpawnCount; i++) {
            PositionedItem positionedItem = world.spawnPoints[i];
            
            if (positionedItem.sprite != null) {
                positionedItem.sprite.update();
            }
            if (positionedItem.brackets != null) {
                positionedItem.brackets.update();
            }
        }
        
        for (int i = 0; i < world.landingZoneCount; i++) {
            BezierTarget controlPoint = world.landingZones[i];
            
            if (controlPoint.sprite != null) {
                controlPoint.sprite.update();
            }
            if (controlPoint.tween != null) {
                controlPoint.tween.update();
            }
        }
    }
}
