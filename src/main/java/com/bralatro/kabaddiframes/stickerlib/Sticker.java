/*
 * Base for anything placed on the sticker view. A subclass supplies the drawing, the drawable and
 * the size, and this class keeps the transform matrix, two flip flags and preallocated arrays for
 * hit testing. Width and height describe the untransformed sticker at the origin. getBoundPoints
 * lists its corners, mapPoints and mapPoint carry points into view coordinates through the matrix,
 * and containsPoint undoes the rotation to test a touch against an axis-aligned box. The scratch
 * arrays are reused on every call, so concurrent calls on one instance overwrite each other's
 * values.
 */
package com.bralatro.kabaddiframes.stickerlib;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public abstract class Sticker {

    /**
     * One reusable nine-slot buffer for getMatrixValue, which each read overwrites.
     */
    private final float[] matrixValues = new float[9];
    private final Matrix matrix;
    /**
     * Reads one of the nine values of any matrix passed in, not only this sticker's. valueIndex is
     * one of the Matrix.M* constants, and an index outside 0 to 8 throws
     * ArrayIndexOutOfBoundsException.
     */
    public float getMatrixValue(@NonNull Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }


    public abstract void draw(@NonNull Canvas canvas);

    /**
     * Copies the values into the sticker's own Matrix, so later changes to the argument do not
     * move the sticker.
     */
    public Sticker setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

    private boolean flippedHorizontally;
    /**
     * In this class the flip flags only change the corner order that getBoundPoints reports;
     * returning this lets setters be chained.
     */
    public Sticker setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
        return this;
    }


    /**
     * The center is in local coordinates, before the matrix, so a 200 by 100 sticker gives (100,
     * 50) wherever it sits.
     */
    public void getCenter(final PointF pointF) {
        pointF.set(getWidth() * 1.0f / 2, getHeight() * 1.0f / 2);
    }

    /**
     * src receives the local center and dst receives the mapped result, because mapPoints
     * writes its first array. pointF ends at the mapped center, and both arrays need two slots.
     */
    public void mapPoint(PointF pointF, float[] dst, float[] src) {
        getCenter(pointF);
        src[0] = pointF.x;
        src[1] = pointF.y;
        mapPoints(dst, src);
        pointF.set(dst[0], dst[1]);
    }

    /**
     * Holds the unmapped corners during containsPoint.
     */
    private final float[] pointsBefore;
    /**
     * Fills eight values as four corner pairs, in the slot order top-left, top-right, bottom-left,
     * bottom-right of the unflipped sticker. A flip changes which local corner lands in each slot,
     * so a 200 by 100 sticker flipped horizontally has (200, 0) in slot 0. The points array needs
     * at least eight slots.
     */
    public void getBoundPoints(float[] points) {
        if (flippedHorizontally) {
            if (flippedVertically) {
                points[0] = getWidth();
                points[1] = getHeight();

                points[2] = 0;
                points[3] = getHeight();

                points[4] = getWidth();
                points[5] = 0;

                points[6] = 0;
                points[7] = 0;
            } else {
                points[0] = getWidth();
                points[1] = 0;

                points[2] = 0;
                points[3] = 0;

                points[4] = getWidth();
                points[5] = getHeight();

                points[6] = 0;
                points[7] = getHeight();
            }
        } else {
            if (flippedVertically) {
                points[0] = 0;
                points[1] = getHeight();

                points[2] = getWidth();
                points[3] = getHeight();

                points[4] = 0;
                points[5] = 0;

                points[6] = getWidth();
                points[7] = 0;
            } else {
                points[0] = 0;
                points[1] = 0;

                points[2] = getWidth();
                points[3] = 0;

                points[4] = 0;
                points[5] = getHeight();

                points[6] = getWidth();
                points[7] = getHeight();
            }
        }
    }

    private boolean flippedVertically;
    public Sticker setFlippedVertically(boolean flippedVertically) {
        this.flippedVertically = flippedVertically;
        return this;
    }

    /**
     * Follows Matrix.mapPoints(dst, src).
     */
    public void mapPoints(float[] dst, float[] src) {
        matrix.mapPoints(dst, src);
    }

    private final float[] mappedBounds; //bounds after mapping to current matrix
    /**
     * rotatedBounds and touchPoint hold the corners and the touch after the rotation has been
     * undone.
     */
    private final float[] rotatedBounds;
    private final float[] touchPoint;

    private final RectF rectF;
    /**
     * Both the mapped corners and the touch point are rotated back by the sticker's angle about
     * the view origin. Because both turn the same way their relative position is kept, and the
     * sticker becomes an axis-aligned box that computeBounds can measure. For a square rotated 45
     * degrees, only touches inside the square hit, not those in the corners of its wider diagonal
     * box. Only the first two values of point are read.
     */
    public boolean containsPoint(float[] point) {
        final Matrix tempMatrix = new Matrix();
        tempMatrix.setRotate(-getRotation());

        getBoundPoints(pointsBefore);
        mapPoints(mappedBounds, pointsBefore);

        tempMatrix.mapPoints(rotatedBounds, mappedBounds);
        tempMatrix.mapPoints(touchPoint, point);

        RectHelper.computeBounds(rectF, rotatedBounds);

        return rectF.contains(touchPoint[0], touchPoint[1]);
    }

    /**
     * Sizes every scratch array once: eight floats for four corners and two for one touch point.
     */
    public Sticker() {
        mappedBounds = new float[8];
        rotatedBounds = new float[8];
        touchPoint = new float[2];
        pointsBefore = new float[8];
        rectF = new RectF();

        matrix = new Matrix();
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public abstract Drawable getDrawable();

    public abstract Sticker replaceDrawable(Drawable drawable);

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Returns the live matrix, so a caller that changes it moves the sticker directly.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public float getRotation() {
        return calculateRotation(matrix);
    }

    public float calculateRotation(@NonNull Matrix matrix) {
        // For a pure rotation by θ, MSCALE_X is cos θ and MSKEW_X is -sin θ, so negating
        // atan2(-sin θ, cos θ) gives θ. For 30 degrees the values are (0.866, -0.5), atan2 gives
        // -30 and the result is 30. The result lies between -180 and 180.
        return (float) Math.toDegrees(-Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X)));
    }

}
