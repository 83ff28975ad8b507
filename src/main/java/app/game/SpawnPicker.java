package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.PlaneSpawn;

/**
 * Picks a spawn point on the screen border. It avoids the last two spawn positions and points near
 * the planes' predicted positions.
 */
public final class SpawnPicker {
    // these are reset before each use
    public static final PathNode[] spawnPoints = new PathNode[10];
    private static PathNode[] bestPoints = new PathNode[spawnPoints.length];
    private int previousSpawn;
    private int lastSpawn;
    
    /**
     * Each new instance replaces the shared static nodes with nodes tied to itself.
     */
    public SpawnPicker() {
        for (int i = 0; i < spawnPoints.length; i++) {
            spawnPoints[i] = new PathNode(this);
        }
    }
    
    /**
     * Spawns a new plane.
     */
    public final Aircraft pickSpawn(PlaneSpawn spawnInfo, GameWorld world, int margin, float followLead) {
        // The world is landscape: the long side is its width.
        int w = DisplayMetricsManager.getRawLongSide();
        int h = DisplayMetricsManager.getRawShortSide();
        
        // Edge lengths minus a margin at both ends. For example, w=800, h=480 and margin=40 give
        // halfH=720, halfV=400 and perimeter=2240.
        int halfV = h - (margin * 2);
        int halfH = w - (margin * 2);
        
        int perimeter = halfH * 2 + halfV * 2;
        int followDist = (int)(perimeter * followLead);
        int spawns = spawnPoints.length;
        // With followLead 0.05, followDist=112 and spawnGap=(2240-448)/10=179. spawnGap must be
        // positive or nextInt throws.
        int spawnGap = (perimeter - 4 * followDist) / spawns;
        
        // get a random point in the spawnable range
        int r = DeviceInfo.random.nextInt(spawnGap);
        
        Aircraft[] planeSet = world.aircraft;
        int planeCount = world.aircraftCount;

        for (int i = 0; i < planeCount; i++) {
            Aircraft plane = planeSet[i];
            // Predictions must be refreshed before the weighting loop reads lookAhead.
            plane.predictPosition();
        }
        
        for (PathNode spawnPoint : spawnPoints) {
            if (followDist > 0) {
                // Candidates within followDist of either of the last two spawns skip ahead by
                // twice that distance.
                if (Geometry.isAngleInArc(r - followDist, lastSpawn, r + followDist, perimeter) ||
                       Geometry.isAngleInArc(r - followDist, previousSpawn, r + followDist, perimeter)) {
                    r += followDist * 2;
                    
                    // wrap around the perimeter
                    if (r >= perimeter) {
                        r -= perimeter;
                    }
                    
                }
            }
           
            // Walks the border clockwise: top left to right, right edge down, bottom right to
            // left, then left edge up. For example, r=800 gives x=w-1 and y=40+80=120.
            if (r < halfH) {
                spawnPoint.x = margin + r;
                spawnPoint.y = 0;
            } else if (r < halfH + halfV) {
                spawnPoint.x = w - 1;
                spawnPoint.y = margin + r - halfH;
            } else if (r < halfH+halfV+halfH) {
                spawnPoint.x = w - margin - (r - halfH - halfV);
                spawnPoint.y = h - 1;
            } else {
                spawnPoint.x = 0;
                spawnPoint.y = h - margin - (r - halfH - halfV - halfH);
            }
            
            // The perimeter position is kept so the next call can avoid it.
            spawnPoint.index = r;
            // Start at MAX_VALUE so any plane lowers it. With no planes, all points tie and one is
            // chosen at random.
            spawnPoint.weight = Float.MAX_VALUE;
            
            r += spawnGap;
        }

        for (PathNode spawnPoint : spawnPoints) {
            for (int i = 0; i < planeCount; i++) {
                Aircraft plane = planeSet[i];
                
                // look at the predicted position, not the current one
                float followDistSq = plane.radius;
                float radiusSq = plane.radiusSquared;
                float distSq = plane.lookAhead.distanceSquaredTo(spawnPoint.x, spawnPoint.y);
                
                float weight;
                
                // Both branches give larger values for points farther from the plane. The first
                // branch clamps to 0; the second can go negative.
                if (plane.radius / DisplayMetricsManager.getRawLongSide() > 0.06458333f) {
                    // don't spawn on top of flying planes
                    float realDist = (float)Math.sqrt(distSq);
                    realDist -= followDistSq;
                    if (realDist < 0) {
                    	realDist = 0;
                    }
                    weight = realDist * realDist;
                } else {
                    weight = distSq - radiusSq;
                }
                
                // Each point keeps the weight of its nearest plane.
                if (weight < spawnPoint.weight) {
                    spawnPoint.weight = weight;
                }
            }
        }
        
        // only keep the best points
        bestPoints[0] = spawnPoints[0];
        int bestCount = 1;
 
        for (int i = 1; i < spawnPoints.length; i++) {
            PathNode spawnPoint = spawnPoints[i];
            float leader = bestPoints[0].weight;
            
            if (leader < spawnPoint.weight) {
                bestCount = 1;
                bestPoints[0] = spawnPoint;
            } else if (leader == spawnPoint.weight) {
                bestPoints[bestCount++] = spawnPoint;
            }
        }
        
        // History shifts before lastSpawn is overwritten, so both of the last two spawns are
        // avoided next time.
        previousSpawn = lastSpawn;
        PathNode spawnPoint = bestPoints[DeviceInfo.random.nextInt(bestCount)];
        lastSpawn = spawnPoint.index;

        Aircraft spawn = world.spawnAircraft(spawnInfo);
        spawn.launchFrom(spawnPoint.x, spawnPoint.y);
        
        return spawn;
    }   
}
