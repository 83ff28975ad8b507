/*
 * Draws a vertex buffer as a GL line strip at an offset, with optional scale, tint color and
 * opacity. Subclasses supply the buffer through setVertices. draw sets the shared GlState client
 * arrays, tints through glColor4f, then undoes both the matrix change and the tint so later draws
 * start from opaque white.
 */
package dk.lantevik.opengl;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

class BufferShape extends Renderable {

  private int firstVertex;
  /**
   * A value of -1 sets every bit, so each channel reads 255: white, with no tint unless opacity is
   * below 1.
   */
  protected int color = -1;
  protected float opacity = 1.0f;

  private int vertexCount = 0;
  private FloatBuffer vertices = null;
  private float scaleX = 1, scaleY = 1;
  
  BufferShape() {
  }

  @Override
  public void reset() {
    this.color = -1;
    this.opacity = 1f;
    this.vertexCount = 0;
    this.vertices = null;
    this.scaleX = 1;
    this.scaleY = 1;
  }
  
  public final void setAlpha(float alpha) {
    this.opacity = alpha;
  }

  public final void setColor(int color) {
    this.color = color;
  }

  /**
   * glDrawArrays then reads 20 vertices of two floats each from index 0, so the buffer must hold
   * at least 40 floats.
   */
  protected final void setVertices(FloatBuffer vertices) {
    this.vertices = vertices;
    this.firstVertex = 0;
    this.vertexCount = 20;
  }

  public final void setScale(float scaleX, float scaleY) {
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  @Override
  public void draw(float x, float y) {
    boolean translate = false;
    GL10 gl = GlState.getGL();

    if (gl != null) {
      GlState.setBlend(false);
      GlState.setVertexArrayEnabled(true);
      GlState.setTexCoordArrayEnabled(false);
      GlState.setColorArrayEnabled(false);
      ((Buffer) vertices).position(0);
      gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);

      // Channels are scaled by opacity as well as alpha; e.g. color 0xFF8000 at opacity 0.5 gives
      // 0.5, about 0.25, 0 and alpha 0.5.
      boolean restoreColor = opacity < 1 || color != -1;
      if (restoreColor)
        gl.glColor4f(((color >> 16) & 0xFF) * opacity / 255, ((color >> 8) & 0xFF) * opacity / 255, (color & 0xFF) * opacity / 255,
            opacity);

      translate = scaleX != 1 || scaleY != 1 || x != 0 || y != 0;
      if (translate) {
        // Inside the pushed matrix the modelview is replaced by identity, so offset and scale are
        // absolute; popping restores the caller's matrix.
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(scaleX, scaleY, 1);
      }

      gl.glDrawArrays(GL10.GL_LINE_STRIP, firstVertex, vertexCount);

      if (translate)
        gl.glPopMatrix();

      if (restoreColor)
        gl.glColor4f(1, 1, 1, 1);
    }
  }

}
