/*
 * Exposes one shared default rank map, created once when the class is loaded.
 */
package dk.lantevik.highscore;

import java.util.Map;

public final class Registry {
  public final static Map defaultRanks = new DefaultRanks();
}
