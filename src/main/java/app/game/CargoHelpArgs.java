/*
 * Plain holder: the constructor sets both fields, and no code here changes them.
 */
package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.MapSeries;

/**
 * What the cargo instructions open with: whether OK starts a level, and the map series.
 */
public final class CargoHelpArgs {
    /**
     * Package-visible, so code in this package can read it directly.
     */
    boolean startLevel;
    private MapSeries series;

    public CargoHelpArgs(boolean startLevel, MapSeries series) {
        this.startLevel = startLevel;
        this.series = series;
    }
}
