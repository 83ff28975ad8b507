package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.PlaneSpawn;

public final class SingleTouchControl implements ControlTarget
{

	// The aircraft type that claimed this runway
	public PlaneSpawn claimedAircraft;

	// The colour that claimed this runway
	public int claimedColor = -1;

	public final boolean accepts(PlaneSpawn ac)
	{
		return true;
	}

	/**
	 * Succeeds when nothing is claimed, for the same aircraft, or for the same colour; the last
	 * case replaces the claimed aircraft. release keeps claimedColor, and isActive is always
	 * false.
	 */
	public final boolean claim(PlaneSpawn ac, int color)
	{
		if (this.claimedAircraft == null || ac == this.claimedAircraft || color == this.claimedColor)
		{
			this.claimedAircraft = ac;
			this.claimedColor = color;
			return true;
		}
		return false;
	}

	public final boolean isActive()
	{
		return false;
	}

	public final void release()
	{
		this.claimedAircraft = null;
	}

}
