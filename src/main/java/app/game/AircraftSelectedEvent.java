/*
 * Pooled component that carries one selected aircraft in its ball field.
 */
package app.game;

/**
 * Component with one public Aircraft slot, null until set.
 */
public class AircraftSelectedEvent extends AbstractComponentBase {

    public AircraftSelectedEvent(final ObjectPools pools) {
        super(pools);
    }

    public Aircraft ball;
}
