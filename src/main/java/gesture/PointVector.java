/*
 * Android's PointF used as a 2D vector, with in-place normalization and a signed angle between two
 * vectors taken from their atan2 headings.
 */
package gesture;

import android.graphics.PointF;

public class PointVector extends PointF {

    public PointVector(float x, float y) {
        super(x, y);
    }

    public PointVector() {
        super();
    }

    public void normalize() {
        float length = (float)Math.sqrt((x*x) + (y*y));
        x /= length;
        y /= length;
    }

    /**
     * Normalizes both vectors and returns the angle from a to b in degrees.
     */
    public static float getAngleBetween(PointVector a, PointVector b) {
        a.normalize();
        b.normalize();

        final double av = Math.atan2(a.y, a.x);
        final double bv = Math.atan2(b.y, b.x);

        // E.g. a=(1,0) and b=(0,1) give 90; results span (-360, 360) and are not wrapped.
        return (float)((bv - av) * (180 / Math.PI));

    }

}
