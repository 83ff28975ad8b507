/*
 * Four arrow effects around a PositionedItem, one per diagonal, each running from twice the offset
 * out to one offset from the item. Example: scale 1.5 gives offset 15, so the first arrow runs
 * from (x-30, y-30) to (x-15, y-15). setColor shows the brackets and hide hides them; update
 * reports whether they were drawn.
 */
package app.game;

public final class SelectionBrackets implements HintEffect {
   private boolean active;
   private int color;
   private ArrowEffect[] corners;

   public SelectionBrackets(PositionedItem item, float scale) {
      int offset = (int)(10.0F * scale);
      corners = new ArrowEffect[4];
      corners[0] = new ArrowEffect(item.x - 2 * offset, item.y - 2 * offset, item.x - offset, item.y - offset, -1);
      corners[1] = new ArrowEffect(item.x - 2 * offset, item.y + 2 * offset, item.x - offset, item.y + offset, -1);
      corners[2] = new ArrowEffect(item.x + 2 * offset, item.y - 2 * offset, item.x + offset, item.y - offset, -1);
      corners[3] = new ArrowEffect(item.x + 2 * offset, item.y + 2 * offset, item.x + offset, item.y + offset, -1);
   }

   @Override
   public final void hide() {
      active = false;
   }

   public final void setColor(int c) {
      color = c;
      active = true;
   }

   /**
    * Each call copies the current color into every corner before advancing it, so a later setColor
    * takes effect on the next update.
    */
   public final boolean update() {
      boolean drawn = false;
      if(active) {
         for(int i = 0; i < corners.length; ++i) {
            corners[i].color = color;
            corners[i].advance();
         }

         drawn = true;
      }

      return drawn;
   }
}
