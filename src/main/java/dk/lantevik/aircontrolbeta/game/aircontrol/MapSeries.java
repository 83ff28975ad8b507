package dk.lantevik.aircontrolbeta.game.aircontrol;

/**
 * Series a map belongs to.
 */
public enum MapSeries {
	/**
	 * Any constant other than AirControl is appended to display names, so it changes their name
	 * hashes.
	 */
	AirControl,
	CargoMap
}
