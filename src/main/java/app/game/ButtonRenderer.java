/*
 * Render layer that turns the context's active item list into draw calls each frame. Each sprite
 * gets a bitmap taken from the stage's pool.
 */
package app.game;

import dk.lantevik.opengl.DrawableBitmap;
import dk.lantevik.opengl.RuntimeState;

public final class ButtonRenderer extends RenderLayer {
   public ButtonRenderer(GameContext context) {
      super(context);
   }

   /**
    * Draws every queued sprite at layer 100 and disposes it right after, so each sprite is shown
    * once. Nothing is drawn while the list is inactive.
    */
   @Override
   public final void draw() {
      ItemList items = this.context.getMenu();
      if(items.active) {
         for(int i = 0; i < items.count; ++i) {
            HitSprite sprite = items.segments[i];
            // A fresh pooled bitmap per sprite carries its image into the draw queue at the
            // sprite's position.
            DrawableBitmap bitmap = (DrawableBitmap)RuntimeState.stage.bitmapPool.obtain();
            bitmap.setTexture(sprite.getImage());
            RuntimeState.drawQueue.draw(bitmap, sprite.x, sprite.y, 100);
            items.segments[i].dispose();
         }
      }
   }
}
