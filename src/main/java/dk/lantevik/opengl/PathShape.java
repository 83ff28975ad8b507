/*
 * Draws an Android Path on the shared Canvas rather than through GL. The dashed flag picks one of
 * two round-joined, anti-aliased paints, which are colored and faded from the inherited color and
 * opacity.
 */
package dk.lantevik.opengl;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import app.game.DisplayMetricsManager;

public class PathShape extends BufferShape {

  private Path path;
  private boolean dashed;
  private Paint strokePaint;
  private Paint dashPaint;

  PathShape() {
    this.strokePaint = new Paint();
    this.dashPaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeJoin(Paint.Join.ROUND);
    strokePaint.setStrokeCap(Paint.Cap.ROUND);
    // At least 1 pixel wide; e.g. density 2 gives 2.4.
    strokePaint.setStrokeWidth(Math.max(1.2f * DisplayMetricsManager.density, 1.0f));

    dashPaint.set(strokePaint);
    // The dash paint copies the stroke settings; at density 2 it is 8 px wide, with 8 px dashes
    // and 20 px gaps.
    dashPaint.setStrokeWidth(DisplayMetricsManager.density * 4);
    dashPaint.setPathEffect(new DashPathEffect(new float[] { DisplayMetricsManager.density * 4, DisplayMetricsManager.density * 10 }, 0));
  }

  public final void setDashed(boolean dashed) {
    this.dashed = dashed;
  }

  @Override
  public final void reset() {
    super.reset();
    this.path = null;
    this.dashed = false;
  }

  public final void setPath(Path path) {
    this.path = path;
  }

  @Override
  public final void draw(float x, float y) {
    Path path = this.path;
    Paint paint = dashed ? dashPaint : strokePaint;
    paint.setColor(this.color);
    // setAlpha runs after setColor, so opacity replaces the alpha byte of color; the default -1
    // draws white, and opacity 0.5 gives alpha 127.
    paint.setAlpha((int) (this.opacity * 255));
    // Drawn on the shared Canvas, not through opengl, moved by the offset.
    CanvasHolder.sharedCanvas.save();
    CanvasHolder.sharedCanvas.translate(x, y);
    CanvasHolder.sharedCanvas.drawPath(path, paint);
    CanvasHolder.sharedCanvas.restore();
  }
}
