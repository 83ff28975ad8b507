package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.PlaneSpawn;

/**
 * Target for aircraft picked by a touch pointer. claim reports whether it was accepted.
 */
public interface ControlTarget
{

	boolean accepts(PlaneSpawn ac);

	boolean claim(PlaneSpawn ac, int pointerId);

	void release();

	boolean isActive();

}
