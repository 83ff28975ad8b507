package dk.lantevik.highscore;

public final class IntStringPair {
  int points;
  String label;

  public IntStringPair(final int points, final String label) {
    this.points = points;
    this.label = label;
  }
}
