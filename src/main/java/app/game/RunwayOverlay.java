/*
 * Debug overlay that outlines each landing approach and marks each cargo spawn point. The
 * constructor builds all line trails and marker circles once, and only when the world's
 * hwAccelerated flag is set. draw queues them on each frame, but only while that flag and
 * AirControlActivity.debugEnabled are both true, since showAll is fixed at false.
 */
package app.game;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.game.aircontrol.GameMap;
import dk.lantevik.opengl.CircleSprite;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.TexturedSprite;

public final class RunwayOverlay extends RenderLayer {
    private final boolean enabled;
    private final FadingTrail[] lines;
    private int[] colors;
    private final Marker[] markers;
    private final boolean showAll = false;
    
    public RunwayOverlay(GameContext context, GameMap world) {
        super(context);
        
        enabled = this.world.hwAccelerated;
        
        // Three segments per landing zone and two per spawn point, each with its own colour;
        // markers are four rings per zone and one per spawn point. For example, 2 zones and 1
        // spawn point give 8 lines and 9 markers.
        lines = new FadingTrail[(this.world.landingZoneCount * 3) + (this.world.cargoSpawnCount * 2)];
        colors = new int[lines.length];
        markers = new Marker[this.world.landingZoneCount * 4 + this.world.cargoSpawnCount];
        
        int cursor = 0;
        int mcursor = 0;
        if (enabled) {
            for (int i = 0; i < this.world.landingZoneCount; i++) {
                BezierTarget target = this.world.landingZones[i];
                
                // red line
                colors[cursor] = 0xffff0000;
                // The start and handle points each get an outer ring at the follow distance and an
                // inner ring at the ball radius; the constants are squared, hence the square
                // roots.
                float r = (float)Math.sqrt(FlightController.maxFollowDistSq);
                markers[mcursor++] = new Marker(target.handleX, target.handleY, r);
                markers[mcursor++] = new Marker(target.startX, target.startY, r);
                
                r = (float)Math.sqrt(FlightController.ballRadiusSq);
                markers[mcursor++] = new Marker(target.handleX, target.handleY, r);
                markers[mcursor++] = new Marker(target.startX, target.startY, r);
                
                // The approach is drawn from the start to the first handle in red, from the handle
                // to the second handle point in white, and from the second handle to the end in
                // red.
                FadingTrail line = new FadingTrail(2);
                line.beginAt(target.startX, target.startY);
                line.addPoint(target.handlePoint1);
                lines[cursor++] = line;
                
                // white line
                colors[cursor] = 0xffffffff;
                line = new FadingTrail(2);
                line.beginAt(target.handleX, target.handleY);
                line.addPoint(target.handlePoint2);
                lines[cursor++] = line;
                
                // last line
                colors[cursor] = 0xffff0000;
                line = new FadingTrail(2);
                line.beginAt(target.handle2X, target.handle2Y);
                line.addPoint(target.endPoint);
                lines[cursor++] = line;
            }
            
            for (int i = 0; i < this.world.cargoSpawnCount; i++) {
                PositionedItem emitter = this.world.spawnPoints[i];
                
                // white cross
                colors[cursor] = 0xffffffff;
                // Each spawn point gets a radius-10 ring and a 20-unit cross made of two segments.
                markers[mcursor++] = new Marker(emitter.x, emitter.y, 10);
                
                FadingTrail line = new FadingTrail(2);
                line.beginAt(emitter.x - 10, emitter.y);
                line.addPoint(emitter.x + 10, emitter.y);
                lines[cursor++] = line;
                
                colors[cursor] = 0xffffffff;
                line = new FadingTrail(2);
                line.beginAt(emitter.x, emitter.y - 10);
                line.addPoint(emitter.x, emitter.y + 10);
                lines[cursor++] = line;
            }
        }
    }

    @Override
    public void draw() {
    	if (!enabled || (!showAll && !AirControlActivity.debugEnabled)) {
    		return;
    	}
    	
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null) {
                // Sprites come from the stage pools on each draw and are queued at depth 100 with
                // half alpha; rings are always white, whatever the colours array holds.
                TexturedSprite spr = (TexturedSprite)RuntimeState.stage.texturedPool.obtain();
                
                spr.setBatch(lines[i].getMesh(2));
                spr.setColor(colors[i]);
                spr.setAlpha(0.5f);
                RuntimeState.drawQueue.draw(spr, 0, 0, 100);
            }
        }
        
        for (Marker m : markers) {
            if (m != null) {
                CircleSprite circle = (CircleSprite)RuntimeState.stage.circlePool.obtain();
                circle.drawCircle(m.radius);
                circle.setAlpha(0.5f);
                circle.setColor(0xFFFFFFFF);
                RuntimeState.drawQueue.draw(circle, m.x, m.y, 100);
            }
        }
    }
}
