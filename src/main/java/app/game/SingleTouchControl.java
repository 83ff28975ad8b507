package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.PlaneSpawn;

public final class SingleTouchControl implements ControlTarget
{

	// This is the plane who is being controlled
	public PlaneSpawn claimedAircraft;

	// Events with any pointerId other than this are irrelevant
	public int claimedPointer = -1;

	public final boolean accepts(PlaneSpawn ac)
	{
		return true;
	}

	/**
	 * Succeeds when nothing is claimed, for the same aircraft, or for the same pointer; the last
	 * case replaces the claimed aircraft. release keeps claimedPointer, and isActive is always
	 * false.
	 */
	public final boolean claim(PlaneSpawn ac, int pointerId)
	{
		if (this.claimedAircraft == null || ac == this.claimedAircraft || pointerId == this.claimedPointer)
		{
			this.claimedAircraft = ac;
			this.claimedPointer = pointerId;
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
