/*
 * Computes the axis-aligned bounds of a flat array of x, y pairs.
 */
package com.bralatro.kabaddiframes.stickerlib;

import android.graphics.RectF;

import androidx.annotation.NonNull;

class RectHelper {
    public static void computeBounds(@NonNull RectF rectF, @NonNull float[] points) {
        // Starting from inverted infinite edges lets the first point set all four edges.
        rectF.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

        // The loop steps by pairs, so a trailing unpaired value is ignored.
        for (int i = 1; i < points.length; i += 2) {
            // Each coordinate is rounded to one decimal before comparing, so 12.36 becomes 12.4.
            float px = Math.round(points[i - 1] * 10) / 10f;
            float py = Math.round(points[i] * 10) / 10f;

            rectF.left = px < rectF.left ? px : rectF.left;
            rectF.top = py < rectF.top ? py : rectF.top;
            rectF.right = px > rectF.right ? px : rectF.right;
            rectF.bottom = py > rectF.bottom ? py : rectF.bottom;
        }
        // For an empty array, sort swaps the untouched infinities, which gives a rectangle that
        // spans every finite point.
        rectF.sort();
    }
}
