/*
 * Base for drawable nodes that can be reset to defaults and drawn at an offset, and that remember
 * the ObjectPool they were taken from.
 */
package dk.lantevik.opengl;

import app.game.ObjectPool;

public abstract class Renderable extends BaseObject {

  private float alpha;
  private ObjectPool pool;

  public final float getAlpha() {
    return alpha;
  }

  public final void setPool(ObjectPool pool) {
    this.pool = pool;
  }

  /**
   * @return The pool this node came from, or null
   */
  public final ObjectPool getPool() {
    return pool;
  }
  
  public abstract void reset();
  public abstract void draw(float x, float y);
}
