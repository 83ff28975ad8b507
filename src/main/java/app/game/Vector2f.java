/*
 * Mutable 2D float vector for positions and directions. Most mutators change the receiver in place
 * and return it, so calls chain: v.set(a).subtract(b).scale(0.5f) leaves v as half of a minus b,
 * with a and b untouched. Nothing is copied, so handing a shared instance such as ZERO to a
 * mutator changes it for every user. equals and hashCode compare the bit patterns of x and y.
 */
package app.game;

import dk.lantevik.opengl.BaseObject;

/**
 * A simple two-dimensional vector.
 *
 */
public final class Vector2f extends BaseObject {
    
    /**
     * This is a shared mutable instance. The mutating methods change it in place, and that change
     * is seen everywhere ZERO is used.
     */
    public static final Vector2f ZERO = new Vector2f(0f, 0f); 

    public float x;
    public float y;

    public Vector2f() {
    }

    /**
     * Goes through setXY, the same path later resets take.
     */
    public Vector2f(final float x, final float y) {
        setXY(x, y);
    }

    public Vector2f(final Vector2f v) {
        set(v);
    }
    
    /**
     * Shifts x only. y is unchanged.
     */
    public final void addX(final float dt) {
        x += dt;
        y += 0f;
    }

    /**
     * Adds v times scale in place and returns this for chaining. For example, (1,2) plus 2*(3,4)
     * gives (7,10).
     */
    public final Vector2f addScaled(final float scale, final Vector2f v) {
        this.x += v.x * scale;
        this.y += v.y * scale;
        return this;
    }
    
    /**
     * In place: (5,5) minus (2,3) leaves (3,2); passing this itself gives (0,0).
     */
    public final Vector2f subtract(final Vector2f v) {
        this.x -= v.x;
        this.y -= v.y;
        return this;
    }
    
    /**
     * Multiplies both components; a negative factor also reverses the direction.
     */
    public final Vector2f scale(final float scale) {
        x *= scale;
        y *= scale;
        return this;
    }
    
    /**
     * Per-axis scaling with no return value, so unlike scale it cannot be chained.
     */
    public final void scaleXY(float xScale, float yScale) {
        x *= xScale;
        y *= yScale;
    }
    
    /**
     * A zero vector stays zero, because normalize leaves it unchanged.
     */
    public final void normalizeScaled(float scale) {
        // Normalizing first makes the result's length the absolute value of scale: (3,4) with
        // scale 10 gives (6,8).
        normalize();
        scale(scale);
    }
    
    public final Vector2f set(final Vector2f v) {
        // Copying from itself leaves it unchanged.
        x = v.x;
        y = v.y;
        return this;
    }
    
    /**
     * Stores the second argument minus the first. For example, vector (1,1) and result (4,5) give
     * (3,4).
     */
    public final Vector2f setDifference(final Vector2f vector, final Vector2f result) {
        x = result.x - vector.x;
        y = result.y - vector.y;
        return this;
    }
    
    public final Vector2f setXY(final float newX, final float newY) {
        x = newX;
        y = newY;
        return this;
    }
    
    /**
     * Calculates the squared distance between the receiver and the other vector.
     * @param other the other vector.
     * @return the squared distance between the two vectors.
     */
    public final float distanceSquared(final Vector2f other) {
        // (0,0) against (3,4) gives 9 + 16 = 25.
        final float dx = x - other.x;
        final float dy = y - other.y;
        final float result = dx * dx + dy * dy;
        return result;
    }
    
    /**
     * Calculates the distance between the receiver and the other vector.
     * @param other the other vector.
     * @return the distance between the two vectors.
     */
    public final float distance(final Vector2f other) {
        final float dx = x - other.x;
        final float dy = y - other.y;
        // The same pair gives 5; the sum is computed in float and only the square root runs in
        // double.
        final float result = (float) Math.sqrt(dx * dx + dy * dy);
        return result;
    }
    
    /**
     * Skips the square root, which suits comparing against a squared radius.
     */
    public final float distanceSquaredTo(final float pointX, final float pointY) {
        // Point (3,4) from (0,0) gives 25, to be compared with a squared radius.
        final float dx = x - pointX;
        final float dy = y - pointY;
        final float result = dx * dx + dy * dy;
        return result;
    }
    
    
    /**
     * Normalizes the vector so the length is 1, if the length is not zero. Otherwise nothing happens.
     * @return the length of this vector before being normalized.
     */
    public final float normalize() {
        // (3,4) becomes (0.6,0.8) and 5 is returned.
        final float length = (float) Math.sqrt(x * x + y * y);
        // Exact comparison: only a true zero is skipped, and very small lengths still divide.
        if (length != 0f) {
            x /= length;
            y /= length;
        }
        return length;
    }
    
    public final Vector2f zero() {
        // Same as setXY(0, 0), returning this for chaining.
        this.setXY(0, 0);
        return this;
    }
    
    public final void negate() {
        // Each component is negated on its own, so the order of the two lines does not matter.
        this.y = -this.y;
        this.x = -this.x;
    }
    
    /**
     * Uses floatToIntBits so it agrees with equals. 0.0 and -0.0 hash differently, and NaN matches
     * NaN.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(x);
        result = prime * result + Float.floatToIntBits(y);
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) 
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // The class is final, so this is the same as an instanceof test.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        Vector2f other = (Vector2f) obj;
        // Comparing bits makes 0f and -0f unequal here, even though 0f == -0f is true.
        if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x))
        {
            return false;
        }
        if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y))
        {
            return false;
        }
        return true;
    }
    
    @Override
    public final String toString() {
        return "Vector2 [x=" + x + ", y=" + y + "]";
    }
    
    /**
     * Multiplies by 180/pi, so a radian result from angleOf comes out in degrees.
     */
    public final float angle() {
        float result = Geometry.angleOf(0, 0, x, y);
        //to degrees
        result = result * 57.29578f;
        return result;
    }
    
    /**
     * Angle between this vector and the target, as computed by {@link Geometry#angleDiff}.
     */
    public final float angleBetween(final Vector2f target) {
        // Unlike angle, this result is not converted to degrees.
        final float result = Geometry.angleDiff(x, y, target.x, target.y);
        return result;
    }
}
