/*
 * Mutable integer 2D point with squared distance, plus equality and hashing based on x and y.
 */
package app.game;

import dk.lantevik.opengl.BaseObject;

public final class Vector2 extends BaseObject {

    private static Vector2 ZERO = new Vector2(0, 0);

    public int x;
    public int y;

    public Vector2() {
	
    }
    
    public Vector2(int x, int y) {
       this.set(x, y);
    }

    public Vector2(Vector2 otherVector) {
        this.x = otherVector.x;
        this.y = otherVector.y;
    }
    
    public final void set(int x, int y) {
       this.x = x;
       this.y = y;
    }
    
    public final float distanceSquared(int x, int y) {
       int dx = this.x - x;
       int dy = this.y - y;
       // The square root is not taken. From (1,2) to (4,6) this gives 9 + 16 = 25.
       return dx * dx + dy * dy;
    }

    @Override
    public final int hashCode() {
       // Agrees with equals, since equal x and y give equal hashes. For example, (1,2) gives 31 *
       // 32 + 2 = 994.
       return 31 * (31 + this.x) + this.y;
    }

    @Override
    public final boolean equals(Object other) {
       boolean equal = true;
       if(this != other) {
          if(other == null) {
             equal = false;
          } else if(this.getClass() != other.getClass()) {
             equal = false;
          } else {
             Vector2 v = (Vector2)other;
             if(this.x != v.x) {
                equal = false;
             } else if(this.y != v.y) {
                equal = false;
             }
          }
       }

       return equal;
    }

    @Override
    public final String toString() {
       return "Vector2[x=" + this.x + ",y=" + this.y + "]";
    }
}
