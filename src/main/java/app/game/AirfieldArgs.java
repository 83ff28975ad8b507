/*
 * The constructor stores the three values in final fields, so nothing can change them afterwards.
 */
package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.GameMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.MapSeries;

/**
 * What the airfield screen opens with: the index of the selected map, its series and the map.
 */
public final class AirfieldArgs {
	public final int index;
	public final MapSeries series;
	public final GameMap airfield;

	public AirfieldArgs(int index, MapSeries series, GameMap airfield) {
		this.index = index;
		this.series = series;
		this.airfield = airfield;
	}
}
