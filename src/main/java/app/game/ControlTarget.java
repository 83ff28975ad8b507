package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.PlaneSpawn;

/**
 * Decides which aircraft may land on a runway or helipad. claim reports whether a landing was
 * accepted.
 */
public interface ControlTarget
{

	boolean accepts(PlaneSpawn ac);

	boolean claim(PlaneSpawn ac, int color);

	void release();

	boolean isActive();

}
