/*
 * Keeps one element pool per class, creating it on the first request, and hands out and takes back
 * elements through it.
 */
package app.game;

import java.util.HashMap;

public class ObjectPools {
   private HashMap pools = new HashMap();


   public final SceneElement obtain(Class type) {
      ElementPool pool = (ElementPool)this.pools.get(type);
      if(pool == null) {
         pool = new ElementPool(type);
         this.pools.put(type, pool);
      }

      return pool.obtain(this);
   }

   public final void recycle(SceneElement element) {
      Class type = element.getClass();
      ElementPool pool = (ElementPool)this.pools.get(type);
      // An element of this class must have been obtained first so its pool exists. The element is
      // swapped to the end of the live range and the live count drops by one.
      NativeUtil.swapToTop(pool.items, element, --pool.count);
   }
}
