package dk.lantevik.opengl;

/**
 * The default node group.
 */
public class DefaultGroup extends Segment {

  /**
   * Each group is built around its own new BitmapSprite.
   */
  public DefaultGroup() {
    super(new BitmapSprite());
  }
}
