package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.MapSeries;

/**
 * Pairs an enabled flag, visible in the package, with a map series.
 */
public final class StateHolder {
    boolean enabled;
    private MapSeries target;

    public StateHolder(boolean isEnabled, MapSeries series) {
        enabled = isEnabled;
        target = series;
    }
}
