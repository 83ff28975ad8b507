/*
 * Turns touch input into a spline path and moves its aircraft along it each frame. onTouch splits
 * long moves into points for steerToward. steerToward checks whether a segment reaches a cargo
 * spawn point or a landing zone, then extends bezierPath through smoothPath and appendPathPoint.
 * updateAircraft steps the aircraft along the path, offers LandingEvent and PathEndEvent to the
 * scene near the target, bounces the aircraft inside the world once the path runs out, and turns
 * it. extendPath predicts up to 20 future states, which Aircraft compares in cargo mode. Instances
 * are pooled: create obtains and resets one, and release returns its path.
 */
package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.JitterPlane;
import dk.lantevik.opengl.RuntimeState;

/**
 * Steers an aircraft along the path drawn by the player.
 */
public class FlightController extends BaseLayer {
    /**
     * Time between predicted nodes in extendPath; each node lies stepSize * speed further along
     * the path.
     */
    private static int stepSize = 300;
    // used for positioning and scaling paths
    private static final float scale = DisplayMetricsManager.density;

    /**
     * Set once in the static block from the short screen side and the density.
     */
    public static int maxSubdivisions;

    public static int minSubdivisions;

    /**
     * Longest touch move that steerToward gets as a single step; onTouch splits longer ones.
     */
    private static int maxSegmentLength;

    /**
     * Squared limit in smoothPath: end points and corners within it may be dropped or
     * straightened.
     */
    private static float farDistanceSq;

    /**
     * A split point closer than this to s0 sets smoothIndex.
     */
    private static final float closeDistanceSq;

    /**
     * A previous point closer than this to the new target makes smoothPath drop the old end point.
     */
    private static final float tinyDistanceSq;

    /**
     * Squared reach within which a touch segment selects a spawn point or a landing zone.
     */
    private static int targetRadiusSq;

    /**
     * A path tip closer than this to a zone's arrow is dropped.
     */
    public static final int ballRadiusSq;

    /**
     * A path tip within this distance of the arrow that also heads along it is dropped.
     */
    public static final int maxFollowDistSq;

    /**
     * Squared distance from a landing zone's segment within which the aircraft counts as arriving.
     */
    private static final float hitRangeSq;

    /**
     * Fixed direction the aircraft steers by once aimLocked is set.
     */
    private final Vector2f steerOffset = new Vector2f();

    private static final Vector2f lastPathPoint;

    private static final Vector2f ballPos;

    private static final Vector2f touchPoint;

    private static final Vector2f stepPoint;

    private static final Vector2f stepDelta;

    private static final Vector2f splitPoint;

    private static final Vector2f ballPosition;

    private static final Vector2f ballVelocity;

    private static final Vector2f segmentBefore;

    private static final Vector2f nextDirection;

    /**
     * Pools used to obtain events; set by create.
     */
    private ObjectPools services;

    /**
     * Point count that smoothPath returned when a target was chosen. A landing zone counts as
     * reached only once the path size is at least this value.
     */
    private int pathIndex;

    /**
     * Set by stopPath. updateAircraft returns at once while it holds.
     */
    private boolean pathDone;

    /**
     * Set once the aircraft should steer straight at a pickup item; only reset clears it.
     */
    private boolean aimLocked;

    /**
     * Lowest triple index that smoothPath revisits, so settled earlier points are skipped.
     */
    private int smoothIndex;

    /**
     * Set by setPath and cleared by reset.
     */
    public boolean pathFixed;

    /**
     * Set when a final point is appended. steerToward ignores input while it holds.
     */
    public boolean finished;

    /**
     * The spawn point or landing zone the path leads to, or null.
     */
    public Shape target;

    /**
     * Set once the scene accepts the LandingEvent.
     */
    public boolean hitTarget;

    public RouteOverlay pathListener;

    public Spline bezierPath;

    private Aircraft ball;

    /**
     * Start-to-end vector of the chosen landing zone, or zero when none was chosen.
     */
    private Vector2f targetOffset;

    /**
     * Output of stepTo: the next point on the path.
     */
    private Vector2f pathPoint;

    /**
     * Output of stepTo: the direction of the path at that point.
     */
    private Vector2f pathDirection;

    public PointQueue pathSprite = null;
    public PointQueue arrowSprite = null;
    public PointQueue aimSprite = null;
    public PointQueue dotSprite = null;
    public PointQueue trailSprite = null;
    public PointQueue ghostSprite = null;

    /**
     * Predicted states, oldest first. Each node's radius holds its time stamp.
     */
    private ObjectRingBuffer pathNodes;

    static {
        // Subdivisions grow with density on larger screens. Scale 1.5 gives 6 and 4, scale 1.0
        // gives 4 and 2, and neither goes below 1.
        if (DisplayMetricsManager.getShortSide() >= 480) {
            maxSubdivisions = Math.max((int)(6f * scale / 1.5f), 1);
            minSubdivisions = Math.max((int)(4f * scale / 1.5f), 1);
        } else if (DisplayMetricsManager.getShortSide() >= 320) {
            maxSubdivisions = 5;
            minSubdivisions = 3;
        } else {
            maxSubdivisions = 4;
            minSubdivisions = 2;
        }

        // At density 1.5, a touch move longer than 135 is split.
        maxSegmentLength = (int) (scale * 90);
        // Squared thresholds compare against distanceSquared without a square root. At scale 1.5,
        // far is 90² = 8100.
        farDistanceSq = (float)Math.pow(60 * scale, 2.0d);
        closeDistanceSq = (float)Math.pow(40 * scale, 2.0d);
        tinyDistanceSq = (float)Math.pow(20 * scale, 2.0d);
        // At scale 1.5 the target reach is 45², which is 2025.
        targetRadiusSq = (int)Math.pow(30 * scale, 2.0d);
        // At scale 1.5 this is 22.5², which is 506.25, truncated to 506.
        ballRadiusSq = (int)Math.pow(15 * scale, 2.0d);
        // Uses density directly, the same value as scale. At 1.5 this is 63², which is 3969.
        maxFollowDistSq = (int)Math.pow(42 * DisplayMetricsManager.density, 2.0d);

        // Scales with the short screen side: 480 gives 10.5, squared 110.25.
        hitRangeSq = (float)Math.pow(DisplayMetricsManager.getShortSide() * 7 / 320.0F, 2.0d);

        // These scratch points are static and shared by every controller; their contents only last
        // within one call.
        lastPathPoint = new Vector2f();
        ballPos = new Vector2f();
        touchPoint = new Vector2f();
        stepPoint = new Vector2f();
        stepDelta = new Vector2f();
        splitPoint = new Vector2f();
        ballPosition = new Vector2f();
        ballVelocity = new Vector2f();
        segmentBefore = new Vector2f();
        nextDirection = new Vector2f();
    }

    public FlightController(final ObjectPools services) {
        super(services);

        this.targetOffset = new Vector2f();
        this.pathPoint = new Vector2f();
        this.pathDirection = new Vector2f();
        // Holds up to 20 predicted AirplaneState nodes, filled by extendPath and read through
        // getNode.
        this.pathNodes = new ObjectRingBuffer(20, AirplaneState.class);
    }

    /**
     * Called every frame. Throws if the ball, its scene or the path is missing, and does nothing
     * after stopPath until onTouch or reset.
     */
    public final void updateAircraft(float newMsPerFrame) {
        final Aircraft ball = this.ball;
        if (ball == null)
            throw new IllegalStateException("ball was null");

        GameContext scene = ball.scene;
        if (scene == null)
            throw new IllegalStateException("ball.game was null");

        if (bezierPath == null)
            throw new IllegalStateException("bezierPath was null");

        if (pathDone) {
            return;
        }

        // are we close enough to the target to hand the ball over?
        if (target != null && !hitTarget) {
            boolean isNearTarget;

            // Pickup items count by distance alone. Landing zones count by distance to the zone
            // segment and by heading.
            if (target instanceof PositionedItem) {
                isNearTarget = isInGoalRange(ball, ball.position, (PositionedItem) target);
            } else if (bezierPath.size() >= pathIndex) {
                BezierTarget target2 = (BezierTarget) target;

                int px = (int)ball.position.x;
                int py = (int)ball.position.y;

                // Near means within hitRange of the zone's start-end segment and heading within
                // 10° of its angle; 57.29578 converts radians to degrees.
                if (Geometry.segmentDistSqInt(
                        target2.startX,
                        target2.startY,
                        target2.endX,
                        target2.endY, px, py) < hitRangeSq) {
                    float angleDegs = 57.29578F * target2.getAngle();
                    isNearTarget = Geometry.isAngleInRange(angleDegs - 10.0F, ball.degrees, angleDegs + 10.0F);
                } else {
                    isNearTarget = false;
                }
            } else {
                isNearTarget = false;
            }

            // The LandingEvent is offered on each frame near the target until the scene accepts
            // it. hitTarget then stops further offers.
            if (isNearTarget) {
                Shape shape = target;
                // The pooled event carries the aircraft and the target to the scene.
                LandingEvent entity = (LandingEvent) services.obtain(LandingEvent.class);
                entity.aircraft = ball;
                entity.target = shape;
                // If the scene refuses the hand-off, the whole controller is reset, dropping its
                // path and target.
                if (scene.handle(entity))
                    hitTarget = true;
                else
                    reset();
            }
        }

        if (bezierPath.isDone()) {
            // no path left, so the ball bounces around inside the world
            if (!hitTarget || !(target instanceof PositionedItem)) {
                float radius = ball.radius;

                // Static scratch vectors, so the ball's own position and velocity stay untouched
                // until moveTo.
                Vector2f position = ballPosition;
                Vector2f velocity = ballVelocity;

                position.set(ball.position);
                velocity.set(ball.velocity);
                // Normalized so the step is speed times frame time. For example, speed 0.1 over 16
                // ms moves 1.6.
                velocity.normalize();

                position.addScaled(ball.speed * newMsPerFrame, velocity);

                GameWorld world = ball.world;
                int worldWidth = world.width;
                int worldHeight = world.height;
                boolean blockedByView;

                // the corner covered by the view also acts as a wall
                if (worldWidth - world.getViewWidth() < position.x + radius && world.getViewHeight() > position.y - radius) {
                    blockedByView = true;
                } else {
                    blockedByView = false;
                }

                // world boundaries
                if (position.x - radius < 0.0f && velocity.x < 0.0f) {
                    // A component is reversed only while it points outward, so an aircraft already
                    // heading back is not flipped again. Each bounce also drops the predicted
                    // nodes, whose course no longer holds.
                    velocity.x *= -1.0f;
                    pathNodes.clear();
                }
                // Inside the view corner, both a positive x and a negative y component are
                // reversed.
                if ((position.x + radius > worldWidth || blockedByView) && velocity.x > 0.0f) {
                    velocity.x *= -1.0f;
                    pathNodes.clear();
                }

                if ((position.y - radius < 0.0f || blockedByView) && velocity.y < 0.0f) {
                    velocity.y *= -1.0f;
                    pathNodes.clear();
                }
                if (position.y + radius > worldHeight && velocity.y > 0.0f) {
                    velocity.y *= -1.0f;
                    pathNodes.clear();
                }

                // The position was stepped before any reflection. moveTo takes the reflected
                // velocity as the new direction, so the reflection only shapes the next frame's
                // step.
                ball.moveTo(position, velocity);
            }
        } else {
            // Distance to travel this frame: speed 0.1 over 16 gives 1.6 along the path.
            float stepSizePx = ball.speed * newMsPerFrame;
            // Advances along the path and writes the new point and direction into the scratch
            // fields.
            bezierPath.stepTo(stepSizePx, pathPoint, pathDirection);

            // align the final leg with the drop off target
            if (hitTarget && bezierPath.isDone() && !targetOffset.equals(Vector2f.ZERO)) {
                pathDirection.set(targetOffset);
            }

            // A zero direction carries no heading, so only the position is updated.
            if (!pathDirection.equals(Vector2f.ZERO)) {
                // moveTo turns pathDirection into the ball's velocity, scaled to its speed, and
                // moves the ball to the path point.
                ball.moveTo(pathPoint, pathDirection);
            } else {
                ball.setPosition(pathPoint);
            }

            // The hand-off event is posted once; stopPath then sets pathDone, so later frames
            // return early.
            if (bezierPath.isDone() && hitTarget) {
                try {
                    if (ball == null)
                        throw new IllegalStateException("ball was null - illegal java semantics, final method var has been modified");

                    if (scene == null)
                        throw new IllegalStateException("ball.game was null - illegal java semantics, final method var has been modified");

                    // Tells the scene that the path has ended at its target.
                    scene.handle(PathEndEvent.create(services, ball, target));
                } catch (final NullPointerException e) {
                    throw new RuntimeException("something was null", e);
                }

                stopPath();
            }
        }

        // Only pickup items combined with JitterPlane definitions take part in aim locking.
        if (!aimLocked && target instanceof PositionedItem && ball.aircraftDef instanceof JitterPlane) {
            final PositionedItem positionedItem = (PositionedItem) target;
            final JitterPlane airplaneDef = (JitterPlane) ball.aircraftDef;
            // The same pickup radius as in isInGoalRange, subtracted so that distance is measured
            // to the edge of the pickup range.
            final int redTwingPx = (int)(1.5f * ball.speedFactor);

            float distance = Geometry.distance(
                    ball.position.x,
                    ball.position.y,
                    positionedItem.x,
                    positionedItem.y) - redTwingPx;
            // The heading gap is folded into 0..180 and then into 0..90, so the ball may fly
            // either way along the heading. Example: ball at 170° and heading 0° give 10°, and the
            // steer vector is negated.
            float airplaneAngle = Math.abs((int) ball.degrees - (int) airplaneDef.getTarget().angle());
            float degrees = Math.min(airplaneAngle, 360.0f - airplaneAngle);
            float turnDegrees = Math.min(degrees, 180.0f - degrees);

            // Locks once reaching the item takes no longer than turning would, comparing distance
            // / speed against turnDegrees / (turnRate * 0.04).
            if (distance / ball.speed <= turnDegrees / (ball.turnRate * 0.04f)) {
                // Lock target
                aimLocked = true;
                // Example: distance 30 at speed 0.1 takes 300, and 60 degrees at turnRate 5 takes
                // 60 / 0.2 = 300, so the aim locks. steerOffset then holds the plane's target
                // heading, negated when the other end of that heading needs less turning.
                steerOffset.set(airplaneDef.getTarget());
                if (turnDegrees < degrees) {
                    steerOffset.negate();
                }
            }
        }

        // Once set, aimLocked stays true until reset, and the ball keeps steering by steerOffset.
        if (aimLocked) {
            // setPositionFrom treats steerOffset as a direction, so the velocity is set back to it
            // on every frame.
            ball.setPositionFrom(steerOffset);
        }
        // The heading follows the velocity set above, whether it came from the path, a bounce or
        // the locked aim.
        ball.turnToward(newMsPerFrame);
    }

    private static boolean isInGoalRange(Aircraft ball, Vector2f ballPosition, PositionedItem positionedItem) {
        final int redTwingPx = (int)(1.5f * ball.speedFactor);
        // Compared squared. speedFactor 2 gives radius 3 and limit 9; below about 0.67 the radius
        // is 0 and only an exact position match counts.
        return ballPosition.distanceSquared(positionedItem.position) <= redTwingPx * redTwingPx;
    }

    public final void setPath(Vector2f[] newPath) {
        // Needs length + 1 free slots because appendPathPoint first adds the ball position when no
        // path is active. Empty input is ignored.
        if (newPath.length <= 0 || bezierPath.getFreeSlots() < newPath.length + 1)
            return;

        // Marks the path as fixed and halves the turn rate from the full scale that reset gave.
        pathFixed = true;
        ball.updateTurnRate();

        // loop through all the points of the flight path
        for (int i = 0; i < newPath.length; i++) {
            // Only the last point is appended as final, and that finishes the path.
            appendPathPoint(newPath[i], i + 1 == newPath.length);
        }
    }

    /**
     * Precomputes the upcoming positions of the ball along its path.
     */
    public final void extendPath() {
        // Speed is read once, so nodes are spaced stepSize * speed apart.
        float speed = ball.speed;
        // Current scene time; node time stamps use the same units.
        float relativeTime = RuntimeState.sceneTimer.getElapsed();

        int step = stepSize;
        // targetRadius is the next multiple of stepSize strictly after the current time. Time 450
        // gives 600, and time 600 gives 900 through the correction below. A node's radius field
        // holds this time stamp.
        int targetRadius = step * (int)((step + relativeTime - 1.0f) / step);
        if (targetRadius == (int)relativeTime)
            targetRadius += stepSize;

        // Drop nodes whose time has passed.
        while (!pathNodes.isEmpty() && ((AirplaneState)pathNodes.peek()).radius < targetRadius) {
            pathNodes.advanceHead();
        }

        // With no nodes left, the first node is predicted from the ball's current motion over the
        // time remaining until targetRadius.
        if (pathNodes.isEmpty()) {
            AirplaneState firstNode = (AirplaneState) pathNodes.append();
            // The first node may lie less than a full step ahead: at time 450 it is 150 * speed
            // away.
            bezierPath.stepAirplaneTo(
                    (targetRadius - relativeTime) * speed,
                    ball.position,
                    ball.velocity,
                    firstNode);
            firstNode.radius = targetRadius;
        }

        // Fill the buffer, stopping once the newest node reaches the target by the same tests as
        // updateAircraft, so nothing is predicted past the hand-off.
        while (!pathNodes.isFull()) {
            // Each round extends from the newest node.
            AirplaneState lastNode = (AirplaneState) pathNodes.peekLast();
            Vector2f position = lastNode.position;
            if (target instanceof PositionedItem) {
                if (isInGoalRange(ball, position, (PositionedItem)target))
                    return;
            } else if (target instanceof BezierTarget && lastNode.route.truncateX() >= pathIndex) {
                BezierTarget bezierTarget = (BezierTarget)target;
                int posX = (int) position.x;
                int posY = (int) position.y;

                if (Geometry.segmentDistSqInt(
                        bezierTarget.startX, bezierTarget.startY, bezierTarget.endX, bezierTarget.endY,
                        posX, posY) < hitRangeSq) {
                    float angleDegs = 57.29578F * bezierTarget.getAngle();
                    if (Geometry.isAngleInRange(angleDegs - 10.0F, lastNode.target.angle(), angleDegs + 10.0F)) {
                        return;
                    }
                }
            }

            AirplaneState newNode = (AirplaneState) pathNodes.append();
            // For example, a node 300 later at speed 0.1 lies 30 further along.
            bezierPath.stepAirplane(stepSize * speed, lastNode, newNode);
            newNode.radius = lastNode.radius + stepSize;
        }
    }

    /**
     * freeze the path
     */
    public final void stopPath() {
        // Drops every path point. updateAircraft then does nothing until the next onTouch or
        // reset.
        bezierPath.clear();
        pathDone = true;
    }

    public final void onTouch(GameWorld world, int x, int y, boolean lastInGesture) {
        // A new touch changes the path, so predictions are dropped and a stopped path may move
        // again.
        pathNodes.clear();
        pathDone = false;

        Vector2f end = ballPos;
        touchPoint.setXY(x, y);

        // Get the end-point of the last path
        Spline flightPath = bezierPath;
        if (flightPath.isDone()) {
            // Truncated to whole pixels; a touch on that exact pixel changes nothing.
            end.setXY((int)ball.position.x, (int)ball.position.y);
            // Prevent tiny updates
            if (end.equals(touchPoint)) {
                return;
            }
        } else {
            // New touches continue from the end of the current path.
            end.set(flightPath.getEndPoint());
        }

        float pathLength = touchPoint.distance(end);

        // split long moves into several steps
        if (pathLength > maxSegmentLength) {
            // Example: a length of 300 with a limit of 135 gives 3 parts of 100, with steps at 100
            // and 200 before the touch point. There are at most 10 parts, so very long moves get
            // longer parts.
            final int segmentCount = MathUtil.clampInt((int)Math.ceil(pathLength / maxSegmentLength), 1, 10);
            Vector2f p = stepPoint;
            Vector2f d = stepDelta;
            d.set(touchPoint);
            d.subtract(end);
            d.normalizeScaled(pathLength / segmentCount);
            // Intermediate points are never final, so only the touch point itself can finish the
            // path.
            for (int i = 1; i < segmentCount; i++) {
                p.set(end);
                p.addScaled(i, d);
                steerToward(world, p, false);
            }
        }
        steerToward(world, touchPoint, lastInGesture);
    }

    private void steerToward(GameWorld world, Vector2f targetPos, boolean finalDestination) {
        // Does nothing once the path is finished, until reset.
        if (finished)
            return;

        float x0;
        float y0;
        boolean atBall;
        Spline routeSpline = bezierPath;
        // With no path the segment starts at the ball's whole-pixel position; otherwise it starts
        // at the path end.
        if (routeSpline.isDone()) {
            x0 = (int)ball.position.x;
            y0 = (int)ball.position.y;
            // the finger is still on the ball itself
            atBall = targetPos.x == x0 && targetPos.y == y0;
        } else {
            Vector2f start = routeSpline.getEndPoint();
            x0 = start.x;
            y0 = start.y;
            atBall = false;
        }

        // atBall only skips target detection; smoothPath below still runs for the touch point.
        boolean hit = false;
        if (!atBall) {
            // is the ball close to hitting a cargo to drop off or pickup?
            Aircraft ball = this.ball;
            float x1 = targetPos.x;
            float y1 = targetPos.y;
            for (int i = 0; i < world.cargoSpawnCount; ++i) {
                PositionedItem spawnPoint = world.spawnPoints[i];
                // Spawn points whose target does not accept this aircraft's definition are
                // skipped.
                if (!spawnPoint.target.accepts(ball.aircraftDef))
                    continue;

                float dist = Geometry.segmentDistSq(x0, y0, x1, y1, spawnPoint.x, spawnPoint.y);
                // A spawn point is taken only when the touch segment passes within the target
                // radius and closer to it than the ball currently is.
                if (dist < targetRadiusSq
                        && dist < Geometry.squaredDistance((int)ball.position.x, (int)ball.position.y, spawnPoint.x, spawnPoint.y)) {
                    // Curves the path to the spawn point as a final point, which finishes the
                    // path. pathIndex records the resulting point count.
                    this.pathIndex = smoothPath(spawnPoint.position, true);
                    ball.scene.handle(TargetChosenEvent.create(world.pools, spawnPoint, ball));
                    target = spawnPoint;
                    hit = true;
                    break;
                }
            }

            // A landing zone needs three more path points: its start, its second handle and its
            // end.
            int MINIMUM_SPLINE_POINTS_TO_DEFINE_ROUTE = 3;
            if (!hit && bezierPath.getFreeSlots() >= MINIMUM_SPLINE_POINTS_TO_DEFINE_ROUTE) {
                for (int i = 0; i < world.landingZoneCount; ++i) {
                    BezierTarget zone = world.landingZones[i];
                    if (!zone.owner.accepts(ball.aircraftDef))
                        continue;
                    // Distance from the touch segment to the zone's arrow, which runs from the
                    // zone start to its handle.
                    float dist = Geometry.segmentDistance(x0, y0, x1, y1,
                            zone.startX, zone.startY, zone.handleX, zone.handleY);
                    // Written as a negated less-than, so a NaN distance also skips the zone.
                    if (!(dist < targetRadiusSq))
                        continue;

                    // The touch segment must head within 30° of the zone's angle on either side.
                    float startAngle = Geometry.angleOf(x0, y0, x1, y1) * 57.29578F;
                    if (!Geometry.isAngleInRange(zone.angleDegrees - 30.0F, startAngle, zone.angleDegrees + 30.0F))
                        continue;

                    // an inactive zone is skipped while the whole path stays clear of its arrow
                    if (!zone.owner.isActive() && Geometry.segmentDistSqInt(
                            zone.startX, zone.startY, zone.handleX, zone.handleY,
                            (int) ball.position.x, (int) ball.position.y) < targetRadiusSq) {

                        boolean allOutside = true;
                        for (int j = 0; j < routeSpline.getCapacity(); ++j) {
                            Vector2f point = routeSpline.pointAt(j);
                            allOutside = allOutside && !Geometry.isObtuseAt(point.x, point.y,
                                    zone.startX, zone.startY,
                                    zone.handleX, zone.handleY);
                        }

                        // This break leaves the zone loop, so no later zone is tried and hit stays
                        // false. The touch point is then added as a plain point.
                        if (allOutside) {
                            break;
                        }
                    }

                    if (!routeSpline.isDone()) {
                        // Remove bezier segments that cross the arrow
                        if (!routeSpline.isDone()) {
                            Vector2f end = routeSpline.getEndPoint();
                            Vector2f last = routeSpline.getLastPoint();
                            // A last path segment that crosses the arrow is dropped.
                            if (Geometry.segmentsIntersect(last.x, last.y, end.x, end.y,
                                    zone.startX, zone.startY, zone.handleX, zone.handleY)) {
                                routeSpline.reset();
                            }
                        }

                        // Remove bezier segments that are too close or already heading along the arrow
                        while (!routeSpline.isDone()) {
                            // Each reset drops the path tail. The loop stops once the tip is at
                            // least maxFollowDistSq away, or is closing in but heads more than 75°
                            // off the zone angle.
                            Vector2f flightTip = routeSpline.getEndPoint();
                            float minDistance = Geometry.segmentDistSq(
                                    zone.startX, zone.startY, zone.handleX, zone.handleY,
                                    flightTip.x, flightTip.y);

                            if (minDistance < ballRadiusSq) { // Too close
                                routeSpline.reset();
                            } else if (minDistance < maxFollowDistSq) { // Closing in
                                Vector2f direction = routeSpline.getLastPoint();
                                float angle = Geometry.angleOf(direction.x, direction.y, flightTip.x, flightTip.y) * 57.29578F;
                                if (Geometry.isAngleInRange(zone.angleDegrees - 75.0F, angle, zone.angleDegrees + 75.0F)) {
                                    routeSpline.reset();
                                } else {
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }

                    // The path runs to the zone start, then to its second handle when room
                    // remains, then to its end, which finishes the path.
                    this.pathIndex = smoothPath(zone.startPoint, false);

                    // Attach the arrow control points
                    if (bezierPath.getFreeSlots() >= MINIMUM_SPLINE_POINTS_TO_DEFINE_ROUTE) {
                        appendPathPoint(zone.handlePoint2, false);
                    }

                    appendPathPoint(zone.endPoint, true);

                    // The start-to-end vector; updateAircraft uses it as the heading of the final leg.
                    targetOffset.setXY(zone.endX - zone.startX, zone.endY - zone.startY);

                    // The scene is told of the chosen zone before target is set.
                    ball.scene.handle(TargetChosenEvent.create(world.pools, zone, ball));
                    target = zone;
                    hit = true;
                    break;
                }
            }
        }

        if (!hit) {
            // Added as a plain point, which finishes the path only when it ends the gesture.
            smoothPath(targetPos, finalDestination);
        }
    }

    /**
     * Drops redundant end points, rounds off sharp corners and appends the point.
     *
     * @return Number of path points
     */
    private int smoothPath(Vector2f target, boolean isFinal) {

        Spline bezierPath2 = bezierPath;

        if (!bezierPath2.isDone()) {
            // grab endpoint
            Vector2f endPoint = lastPathPoint;
            endPoint.set(bezierPath2.getEndPoint());

            // The old end point is dropped when the new target repeats it, when the point before
            // it lies within tiny distance of the target, or when both lie within far distance and
            // the turn is under 22.5° or undefined.
            if (target.equals(endPoint)) {
                // The target repeats the end point, so the old end is dropped and the target takes
                // its place.
                bezierPath2.reset();
            } else {
                Vector2f last = bezierPath2.getLastPoint();
                float distLastToNewTarget = last.distanceSquared(target);

                if (distLastToNewTarget < tinyDistanceSq) {
                    bezierPath2.reset();
                } else if (!(endPoint.distanceSquared(target) > farDistanceSq)) {
                    // The turn angle at the end point, compared with ±22.5° by isWithinAngle.
                    segmentBefore.setDifference(last, endPoint);
                    nextDirection.setDifference(endPoint, target);
                    float angleChange = segmentBefore.angleBetween(nextDirection);
                    boolean redundant = isWithinAngle(angleChange) || Float.isNaN(angleChange);
                    if (redundant && distLastToNewTarget < farDistanceSq) {
                        bezierPath2.reset();
                    }
                }
            }
        }

        // Triples s0, s1, s2 start at smoothIndex (at least 1), so points already settled are not
        // revisited.
        int maxStep = bezierPath2.getCapacity() - 2;

        Vector2f s0, s1, s2;
        Vector2f split = splitPoint;
        // The bound capacity - 2 keeps pointAt(step + 2) inside the path.
        for (int step = Math.max(1, smoothIndex); step < maxStep; ++step) {
            s0 = bezierPath2.pointAt(step);
            s1 = bezierPath2.pointAt(step + 1);
            s2 = bezierPath2.pointAt(step + 2);

            // The shorter of the two legs, squared.
            float minDistSq = Math.min(s0.distanceSquared(s1), s1.distanceSquared(s2));

            segmentBefore.setDifference(s0, s1);
            nextDirection.setDifference(s1, s2);
            float angleChange = segmentBefore.angleBetween(nextDirection);
            boolean straight = isWithinAngle(angleChange) || Float.isNaN(angleChange);

            // Segments that are long enough and not straightened are kept as they are
            if (!(minDistSq < tinyDistanceSq) && (!(minDistSq < farDistanceSq) || !straight)) {
                smoothIndex = step;
                continue;
            }

            // On a straight line this moves s1 to the midpoint between s0 and s2. Example: s0
            // (0,0), s1 (10,0) and s2 (100,0) give t = 40/90 ≈ 0.44, and s1 becomes (50,0).
            float distToP0 = s2.distance(s0);
            float minDistToP0 = distToP0 / 2.0f;
            float minDistToMiddlePointSq = s1.distanceSquared(s0);
            float minDistToS2Sq = s1.distanceSquared(s2);

            Vector2f offset;
            float minIntermediatePointDist;

            // offset is the neighbour farther from s1: s2 when s1 lies closer to s0, otherwise s0.
            if (minDistToMiddlePointSq <= minDistToS2Sq) {
                offset = s2;
                minIntermediatePointDist = (float)Math.sqrt(minDistToMiddlePointSq);
            } else {
                offset = s0;
                minIntermediatePointDist = (float)Math.sqrt(minDistToS2Sq);
            }

            // move the middle point towards the farther neighbour
            if (minDistToP0 > minIntermediatePointDist) {
                // The denominator cannot be zero here: this branch needs half of distToP0 to
                // exceed the shorter leg, so distToP0 is larger than that leg.
                float s1Offset = (minDistToP0 - minIntermediatePointDist) / (distToP0 - minIntermediatePointDist);
                split.zero();
                split.addScaled(s1Offset, offset);
                split.addScaled(1.0f - s1Offset, s1);
            } else {
                split.set(s1);
            }

            bezierPath2.startSegment(step + 1, split);

            // A split point this close to s0 becomes the starting step for later passes.
            if (split.distanceSquared(s0) < closeDistanceSq) {
                smoothIndex = step;
            }
        }

        // Appends the target after smoothing and returns the path's point count.
        return appendPathPoint(target, isFinal);
    }

    private int appendPathPoint(Vector2f point, boolean isLastSegment) {
        // A fresh path starts with the ball position, which is why setPath asks for one more free
        // slot than its point count.
        if (bezierPath.isDone()) {
            // a new path starts at the ball
            bezierPath.addPoint(this.ball.position.x, this.ball.position.y);
        } else if (!isLastSegment && point.equals(bezierPath.getEndPoint())) {
            // A repeated non-final end point is not appended again.
            return bezierPath.getPointCount();
        }

        // Read after a fresh path has taken its ball point, so it is one slot smaller in that
        // case.
        int freeSpace = bezierPath.getFreeSlots();

        // The path is finished when this is the last segment or when exactly two slots were free,
        // so a long gesture ends the path instead of outgrowing it. The finished flag then makes
        // steerToward ignore input until reset.
        if (!isLastSegment && freeSpace != 2) {
            bezierPath.addCurveTo(point);
        } else {
            bezierPath.addCurveTo(point);
            // A final point is written both as a curve target and as a plain point, so it takes
            // two calls.
            bezierPath.addPoint(point);

            finished = true;
        }
        return bezierPath.getPointCount();
    }

    private static boolean isWithinAngle(float radians) {
        // ±0.3926991 rad is ±22.5°, with both bounds included.
        return MathUtil.isInClosedRange(radians, -0.3926991F, 0.3926991F);
    }

    public final void reset() {
        // Returns the controller to its pooled starting state. pathIndex -1 lets any path size
        // pass the check in updateAircraft.
        aimLocked = false;
        target = null;
        pathFixed = false;
        pathIndex = -1;
        finished = false;
        hitTarget = false;
        pathDone = false;

        // The path display is reset along with the controller.
        if (pathListener != null) {
            pathListener.reset();
        }

        bezierPath.clear();

        targetOffset.zero();

        smoothIndex = 0;

        pathNodes.clear();
    }

    /**
     * set the visible path-displayer for this controller
     */
    public final void setPathListener(RouteOverlay listener) {
        // The previous listener is disposed before it is replaced.
        if (pathListener != null) {
            // The old display is released before the new one is stored.
            pathListener.release();
        }
        pathListener = listener;
    }

    @Override
    public final void release() {
        // The path goes back to its pool; updateAircraft throws until create assigns a new one.
        bezierPath.release();
        bezierPath = null;

        super.release();
    }

    /**
     * Obtains a pooled controller for the given ball.
     * @param services Anything that provides access to basic functionality
     * @param ball The object that is steered
     * @return a reset controller for the ball
     */
    public static FlightController create(final ObjectPools services, final Aircraft ball) {
        // A null ball throws before any pooled controller is taken.
        if (ball == null)
            throw new IllegalArgumentException("1");

        final FlightController controller = (FlightController) services
                .obtain(FlightController.class);

        // Pooled controllers keep their path across reuse. A path is only made when missing:
        // FadingTrail with hardware acceleration, CurvedTrail otherwise.
        if (controller.bezierPath == null) {

            controller.bezierPath = ball.world.hwAccelerated
                    ? FadingTrail.obtain()
                    : CurvedTrail.obtain();

            // Checked because the path comes from an outside pool.
            if (controller.bezierPath == null)
                throw new IllegalStateException("bezierPath was null after alloc");
        }

        controller.ball = ball;
        // Stored before reset, which may use the path listener and the buffers.
        controller.services = services;
        // reset clears any state a pooled controller kept.
        controller.reset();

        return controller;
    }

    public final boolean hasTarget() {
        return target != null;
    }

    public final AirplaneState getNode(int i) {
        // Index into the predicted nodes kept by extendPath.
        return (AirplaneState)pathNodes.get(i);
    }

    public final int getNodeCount() {
        return pathNodes.size();
    }

    public final Aircraft getAircraft() {
        return ball;
    }
}
