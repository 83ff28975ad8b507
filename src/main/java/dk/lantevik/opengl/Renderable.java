package dk.lantevik.opengl;

import app.game.ObjectPool;

/**
 * Base for drawable nodes; draw renders at an x, y offset and reset restores defaults.
 */
public abstract class Renderable extends BaseObject {

  private float alpha;
  private ObjectPool listener;

  public final float getAlpha() {
    return alpha;
  }

  public final void setListener(ObjectPool listener) {
    this.listener = listener;
  }

  /**
   * @return This node's listener or null
   */
  public final ObjectPool getListener() {
    return listener;
  }
  
  public abstract void reset();
  public abstract void draw(float x, float y);
}
