/*
 * Pairs a map id with its display label in package-visible fields.
 */
package dk.lantevik.highscore;

public final class IntStringPair {
  int mapId;
  String label;

  public IntStringPair(final int mapId, final String label) {
    this.mapId = mapId;
    this.label = label;
  }
}
