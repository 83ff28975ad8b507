/*
 * Draws the score HUD at double scale: an icon with the current points on the left, and an icon
 * with the high score on the right. All positions are computed once in the constructor from glyph
 * widths and the board width.
 */
package app.game;

import dk.lantevik.opengl.HudGlyphs;
import dk.lantevik.opengl.RuntimeState;

public final class HudLayout extends RenderLayer {
   private float scale;
   private final int scoreX;
   private final float rightX;
   private final GameScene screen;
   private final float bestIconX;
   private final int margin = 2;
   private final int padding = 4;
   private final int spacing = 2;


   public HudLayout(GameScene screen) {
      super(screen);
      HudGlyphs glyphs = RuntimeState.hudGlyphs;
      this.screen = screen;
      this.scale = 2.0F;
      // The score starts just after the left icon, at margin plus scaled icon width. For example,
      // a 10-wide icon gives 2 + 20 = 22.
      this.scoreX = (int) (this.margin + glyphs.leftIcon.width * this.scale);
      // Room for four digits on the right edge
      this.rightX = (float)(screen.board.width - this.margin - glyphs.digits[0].width * 4 * this.scale);
      // The best-score icon sits directly left of the four-digit field on the right.
      this.bestIconX = this.rightX - glyphs.rightIcon.width * this.scale;
   }

   @Override
   public final void draw() {
      HudGlyphs glyphs = RuntimeState.hudGlyphs;
      HudGlyphs.drawIcon(glyphs.leftIcon, this.margin, this.scale);
      glyphs.drawNumber(this.screen.getPoints(), this.scoreX, this.scale);
      HudGlyphs.drawIcon(glyphs.rightIcon, this.bestIconX, this.scale);
      glyphs.drawNumber(this.screen.getHighScore(), this.rightX, this.scale);
   }
}
