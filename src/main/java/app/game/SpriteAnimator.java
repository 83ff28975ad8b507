/*
 * A render layer that, on each update, draws a spinning aircraft icon beside every landing zone
 * whose shape is a SingleTouchControl holding a claimed aircraft. The icon uses that aircraft's
 * texture at 0.75 scale and is tinted from the map palette by the claimed colour. It is centered
 * beside the route's second handle and queued at draw layer 11.
 */
package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.GameMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.MapSeries;
import dk.lantevik.opengl.DrawableBitmap;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.Texture;

/**
 * Animates sprites for routes where the current location has touch control.
 */
public final class SpriteAnimator extends RenderLayer {

    private int elapsed = 0;
    private int[] palette;
    private boolean isCargoMap;

    /**
     * palette is indexed by claimedColor, so it needs an entry for every colour that can
     * claim a runway.
     */
    public SpriteAnimator(GameContext context, GameMap map) {
        super(context);
        
        this.isCargoMap = map.getSeries() == MapSeries.CargoMap;
        this.palette = map.getPaletteIds();
    }

    @Override
    public final void update() {
        // The counter is passed straight to setRotation, so the icon turns one unit further on
        // each update.
        elapsed++;
        
        for (int i = 0; i < world.landingZoneCount; i++) {
            BezierTarget route = world.landingZones[i];
            
            // Zones with any other shape, or with no claimed aircraft, draw nothing.
            boolean touchControlActive = route.getShape() instanceof SingleTouchControl;
            if (touchControlActive) {
                SingleTouchControl touchControl = (SingleTouchControl) route.getShape();
                if (touchControl.claimedAircraft != null) {

                	Texture texture = SpriteRenderer.textureFor(touchControl.claimedAircraft, world, false, false);
                    final int handle2XMinusStartX = route.handle2X - route.startX;
                    final int handle2YMinusStartY = route.handle2Y - route.startY;
                    // offset perpendicular to the start-to-handle direction
                    final int x = route.handle2X - (handle2YMinusStartY) / 2;
                    // Example: start (0,0) and handle2 (100,0) give a difference of (100,0), so
                    // the icon sits at (100 - 0, 0 + 100/2) = (100, 50). That is half the
                    // start-to-handle length off to one side of handle2.
                    final int y = route.handle2Y + (handle2XMinusStartX) / 2;

                    DrawableBitmap thisTurn = (DrawableBitmap) RuntimeState.stage.drawablePool.obtain();
                    thisTurn.setTexture(texture);
                    thisTurn.setUniformScale(0.75f);
                    thisTurn.setTint(palette[touchControl.claimedColor]);
                    thisTurn.setCentered(true);
                    thisTurn.setRotation(elapsed);

                    RuntimeState.drawQueue.draw(thisTurn, x, y, 11);
                }
            }
        }
    }
}
