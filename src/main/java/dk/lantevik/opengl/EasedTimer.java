/*
 * Keeps scene time by adding up frame deltas, scaling each by a speed factor that startEase sets
 * and that ramps in over the first 500 units and out over the last 500 of the ease window. The
 * no-argument update resets all state; update(delta) then runs per frame, and getElapsed and
 * getScaledDelta read its results.
 */
package dk.lantevik.opengl;

import app.game.GameObject;

/**
 * A GameObject that keeps scene time. The speed factor is eased over windows of 500ms.
 */
public final class EasedTimer extends GameObject {

  private float easeFactor;
  private float easeWindow;
  private float easeStart;
  private float elapsed;
  private float time;
  private float remaining;
  private float scaledDelta;
  private float rawDelta;
  private boolean easing;

  public EasedTimer() {
    update(); // reset
  }

  @Override
  public final void update() {
    // scene time
    this.elapsed = 0;
    this.time = 0;
    this.remaining = 0;
    this.scaledDelta = 0;
    this.rawDelta = 0;

    // easing stuff
    this.easeFactor = 1;
    this.easeWindow = 0;
    this.easeStart = -1;
    this.easing = false;
  }

  public final void update(float delta) {
    this.time += delta;
    this.rawDelta = delta;
    // While remaining is positive the scene is frozen: remaining counts down by delta and elapsed
    // does not grow.
    float diff = remaining;
    if (diff > 0) {
      this.remaining = remaining - delta;
      this.scaledDelta = 0;
    }
    else {
      float factor = 1;
      // An easeStart of -1 means no ease; once time passes the window the ease ends, and that
      // frame runs at factor 1.
      if (easeStart >= 0) {
        diff = time - easeStart;
        if (diff > easeWindow) {
          easeStart = -1;
        }
        else if (easing) {
          // E.g. startEase(2) at time 1000 gives an unbounded window: at 1250 the factor is still
          // ramping up from 1, and from 1500 on a delta of 16 adds 32 to elapsed.
          if (easeWindow - diff < 500) {
            factor = Easing.easeInOutCubic(easeFactor, 1, 500 - (easeWindow - diff));
          }
          else {
            if (diff <= 500) {
              factor = Easing.easeInOutCubic(1, easeFactor, diff);
            }
            else {
              factor = easeFactor;
            }
          }
        }
        else {
          factor = easeFactor;
        }
      }
      this.elapsed = elapsed + delta * factor;
      this.scaledDelta = factor * delta;
    }
  }

  public final float getElapsed() {
    return this.elapsed;
  }

  public final float getScaledDelta() {
    return this.scaledDelta;
  }

  /**
   * Starts easing the scene timer
   *
   * @param easeFactor the speed factor to apply
   */
  public final void startEase(float easeFactor) {
    this.easeFactor = easeFactor;
    // A factor of 1 gives a 500-unit window that ends by itself; any other factor lasts until it
    // is changed.
    this.easeWindow = easeFactor == 1 ? 500 : Float.POSITIVE_INFINITY;
    this.easing = true;
    // An ease already running keeps its first start time, so only the factor and window change.
    if (easeStart <= 0) {
      this.easeStart = time;
    }
  }
}
