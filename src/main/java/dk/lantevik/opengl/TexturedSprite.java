/*
 * Draws a Batch at an offset, optionally binding a texture, tinting it and rotating it about the z
 * axis, then restores the GL color and modelview. reset clears the batch, so setBatch must be
 * called before the next draw.
 */
package dk.lantevik.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sprite drawn through a Batch, optionally textured, tinted and rotated.
 */

public class TexturedSprite extends Renderable {

  private String key;
  private Texture texture;
  private Batch batch;
  /**
   * Set by setAlpha or setColor; draw passes its inverse to Batch.draw.
   */
  private boolean flatColor;
  private float rotation;
  private int color;
  private float opacity;

  public TexturedSprite() {
    reset();
  }

  @Override
  public final void reset() {
    this.color = -1;
    this.opacity = 1f;
    this.texture = null;
    this.batch = null;
    this.key = null;
    this.flatColor = false;
    this.rotation = 0f;
  }

  public final void setRotation(float rotation) {
    this.rotation = rotation;
  }

  public final void setBatch(Batch batch) {
    this.batch = batch;
  }

  public final void setTexture(Texture texture) {
    this.texture = texture;
  }

  public final void setAlpha(float alpha) {
    this.opacity = alpha;
    this.flatColor = true;
  }

  public final void setColor(int color) {
    this.color = color;
    this.flatColor = true;
  }

  @Override
  public final void draw(float x, float y) {
    GL10 gl = GlState.getGL();
    boolean useTexture = this.texture != null;
    Batch.setTextured(useTexture);
    if (useTexture) {
      GlState.bindTexture(this.texture.glId);
    }
    // Each channel is scaled by opacity as well as alpha; color -1 at full opacity skips the tint
    // entirely.
    boolean resetColor = opacity < 1 || color != -1;
    if (resetColor)
      gl.glColor4f(((color >> 16) & 0xFF) * opacity / 255, ((color >> 8) & 0xFF) * opacity / 255, (color & 0xFF) * opacity / 255,
          opacity);

    boolean translated = x != 0 || y != 0;
    // The offset multiplies into the current modelview without a push, and rotation comes after
    // it, so the sprite turns, in degrees, about the offset point.
    if (translated) {
      gl.glTranslatef(x, y, 0f);
      gl.glScalef(1, 1, 1);
    }

    if (rotation != 0) {
      gl.glRotatef(rotation, 0, 0, 1);
    }

    this.batch.draw(gl, useTexture, !flatColor, key);

    // After a translated or rotated draw the modelview is reset to identity, not popped, so no
    // earlier transform survives it.
    if (translated || rotation != 0)
      gl.glLoadIdentity();

    if (resetColor)
      gl.glColor4f(1, 1, 1, 1);
  }
}
