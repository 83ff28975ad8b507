package app.game;

public final class SelectionTouchHandler extends GestureHandler {
    /**
     * The snap radius scales with density. 80 at density 2 gives 160 px, which is compared squared
     * as 25600.
     */
    public static final int SNAP_DISTANCE = (int)(80 * DisplayMetricsManager.density);
    private static int snapDistanceSquared = SNAP_DISTANCE * SNAP_DISTANCE;

    private final GameContext gameState;
    private Aircraft selectedSprite;
    private boolean activated;
    private final ObjectPools factory;
    private HitSprite hitArea;
    private int holdTicks;

    public SelectionTouchHandler(final GameContext g, ObjectPools factory) {
        gameState = g;
        this.factory = factory;
    }

    /** {@inheritDoc} */
    @Override
    protected final void onEnd(final int x, final int y) {
        // An activated selection gets a last onTouch with true as the final argument. onMove
        // passes false instead.
        if (activated && ensureSelected()) {
            selectedSprite.behaviour.onTouch(gameState.getWorld(), x, y, true);
        }
        // The hit area is updated if no ball was activated, or if the touch ends inside it while
        // it is active.
        if (hitArea != null && (!(activated) || (hitArea.isActive() && hitArea.hitTest(x, y)))) {
            hitArea.update();
        }
        if (selectedSprite != null) {
            selectedSprite.unfreeze();
        }
        // Selection state is cleared at every gesture end, and a GestureEndEvent from the scene pool is
        // posted.
        hitArea = null;
        selectedSprite = null;
        gameState.handle((GestureEndEvent) gameState.getWorld().pools.obtain(GestureEndEvent.class));
    }

    /** {@inheritDoc} */
    @Override
    protected final void onHold() {
        if (hitArea == null) {
            if (!ensureSelected()) {
                return;
            }
            final FlightController behaviour = selectedSprite.behaviour;
            // With no hit area, the path is stopped once 4 holds have been counted. Earlier
            // holds only increase the count.
            if (holdTicks >= 4) {
                behaviour.stopPath();
            }
            else {
                holdTicks++;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected final void onMove(final int x, final int y) {
        if (ensureSelected()) {
            selectedSprite.behaviour.onTouch(gameState.getWorld(), x, y, false);
        }
    }

    private boolean ensureSelected() {
        if (selectedSprite != null) {
            // The first activation posts an AircraftSelectedEvent, resets the behaviour and freezes
            // the ball. Since onPress clears activated, this runs at most once per press.
            if (!(activated) && selectedSprite.enabled) {
                activated = true;
                final AircraftSelectedEvent command = (AircraftSelectedEvent) factory.obtain(AircraftSelectedEvent.class);
                command.ball = selectedSprite;
                gameState.handle(command);
                selectedSprite.behaviour.reset();
                selectedSprite.freeze();
                return true;
            }
            else {
                // Once activated, later calls succeed only while the behaviour is a
                // FlightController.
                return selectedSprite.behaviour instanceof FlightController;
            }
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected final void onPress(final int x, final int y) {
        holdTicks = 0;
        float minDist = Float.MAX_VALUE;
        Aircraft closest = null;
        for (int i = 0; i < gameState.getWorld().aircraftCount; i++) {
            final Aircraft a = gameState.getWorld().aircraft[i];
            // A candidate must be enabled, not frozen, have isOffScreen() false and be driven by a
            // FlightController.
            if (a.enabled && !(a.isFrozen()) && !(a.isOffScreen())
                    && a.behaviour instanceof FlightController) {
                final float dist = a.position.distanceSquaredTo(x, y);
                if (dist < minDist) {
                    minDist = dist;
                    closest = a;
                }
            }
        }

        // The closest ball is dropped if it is at or beyond SNAP_DISTANCE.
        if (minDist >= snapDistanceSquared) {
            closest = null;
        }

        selectedSprite = closest;
        activated = false;
        final ItemList segmentsList = gameState.getMenu();
        HitSprite closestSegment = null;
        if (segmentsList != null) {
            for (int i = 0; i < segmentsList.count; i++) {
                final HitSprite a = segmentsList.segments[i];
                // The first hit area in list order wins, not the nearest one.
                if (a.hitTest(x, y)) {
                    closestSegment = a;
                    break;
                }
            }
        }

        hitArea = closestSegment;
        // With only a ball, it is activated now. With only a hit area, it is updated at once and
        // dropped. With both, the decision waits for drag, release or cancel.
        if (selectedSprite == null || hitArea == null) {
            if (selectedSprite != null) {
                ensureSelected();
            }
            else if (hitArea != null) {
                hitArea.update();
                hitArea = null;
            }
        }
    }
}
