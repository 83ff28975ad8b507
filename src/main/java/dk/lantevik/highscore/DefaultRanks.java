/*
 * Builds a lookup keyed by the name hash of each of seven maps, all with the same empty value, so
 * that the key set lists those maps.
 */
package dk.lantevik.highscore;

import dk.lantevik.aircontrolbeta.game.aircontrol.CarrierMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.DesertCargoModeMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.DesertMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.GreenFieldsCargoMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.GreenFieldsMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.HdDesertCarrierMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.ZeppelinMap;

import java.util.HashMap;

final class DefaultRanks extends HashMap {
	DefaultRanks() {
		// Each map is constructed only to read its name hash; two maps with equal hashes would
		// share one entry.
		put(new HdDesertCarrierMap().getNameHash(), "");
		put(new GreenFieldsMap().getNameHash(), "");
		put(new CarrierMap().getNameHash(), "");
		put(new ZeppelinMap().getNameHash(), "");
		put(new DesertCargoModeMap().getNameHash(), "");
		put(new DesertMap().getNameHash(), "");
		put(new GreenFieldsCargoMap().getNameHash(), "");
	}
}
