/*
 * Mutable pair of float coordinates; its copy helpers alter only x.
 */
package app.game;

public final class MutablePoint {

    float x, y;

    public MutablePoint() {
    }

    public MutablePoint(MutablePoint old) {
        set(old);
    }

    public final void set(MutablePoint other) {
        x = other.x;
        y = other.y;
    }

    /**
     * Keeps the fractional part of x: 3.75 becomes 0.75 and -1.25 becomes -0.25, because the int
     * cast truncates toward zero.
     */
    public final void setFractionalPart(MutablePoint other) {
        x = other.x - (int)other.x;
        y = other.y;
    }
    
    public final int truncateX() {
        return (int)x;
    }
    
    public final void offsetFrom(MutablePoint other, int offset) {
        x = other.x + offset;
        y = other.y;
    }
}
