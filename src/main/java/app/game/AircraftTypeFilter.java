/*
 * ControlTarget that accepts a plane definition only if it is one of the given PlaneSpawn
 * instances, compared by identity; an empty list accepts every definition.
 */
package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.PlaneSpawn;

/**
 * Aircraft type wildcard filter.
 */
public final class AircraftTypeFilter implements ControlTarget {
	private PlaneSpawn[] allowed;

	public AircraftTypeFilter(PlaneSpawn... types) {
		this.allowed = types;
	}

	@Override
	public final boolean isActive() {
		return true;
	}

	@Override
	public final boolean accepts(PlaneSpawn def) {
		if (allowed.length != 0) {
			for (PlaneSpawn plane : allowed) {
				if (plane == def) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public final boolean claim(PlaneSpawn def, int color) {
		// Claiming ignores the color and succeeds exactly when accepts does.
		return accepts(def);
	}

	@Override
	public final void release() {
		// no action required on release
	}
}
