/*
 * PointF that can scale itself to unit length and give the signed angle, in degrees, from one
 * vector to another.
 */
package com.bralatro.kabaddiframes.models;

import android.graphics.PointF;

public class VectorPoint extends PointF {

    public static float angleBetween(VectorPoint vector1, VectorPoint vector2) {
        vector1.normalize();
        vector2.normalize();

        // Mutates both arguments; for example, from (1, 0) to (0, 1) gives 90.
        return (float) (180.0f / Math.PI * (Math.atan2(vector2.y, vector2.x) - Math.atan2(vector1.y, vector1.x)));
    }

    public void normalize() {
        float r = (float) Math.sqrt(x * x + y * y);
        x /= r;
        y /= r;
    }
}
