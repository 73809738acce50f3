/*
 * Tints an ImageView by setting a ColorMatrixColorFilter built from a 4x5 color matrix. Each row
 * computes one output channel (red, green, blue, then alpha) as a weighted sum of the input R, G,
 * B and A plus a constant offset in 0–255 units, and each result is clamped to 0–255. Every public
 * method replaces the view's current filter, so effects do not stack, and each returns the same
 * view for chaining. The methods share no state; only sepia builds its matrix from ColorMatrix
 * helpers instead of literal values.
 */
package com.bralatro.kabaddiframes.utils2;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ImageEffects {

    /**
     * Composes two steps: saturation is dropped to grey first, then blue is scaled to 80%, with
     * postConcat applying m2 after m. A grey pixel of 200 becomes (200, 200, 160).
     */
    private static ColorMatrix sepiaMatrix()
    {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(0);

        ColorMatrix m2 = new ColorMatrix();
        m2.setScale(1, 1, 0.8f, 1);
        m.postConcat(m2);

        return m;
    }

    public static ImageView applyOriginal(ImageView view) {
        // Identity matrix: every channel passes through unchanged. Setting it still replaces
        // whatever effect the view had.
        ColorMatrix cm = new ColorMatrix(new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1,
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    public static ImageView applyGreyscale(ImageView view) {
        // Each color row is the same luminance sum, with weights that add to 1.0. White stays 255,
        // and pure red (255, 0, 0) becomes about 54 in all three channels; alpha is kept.
        ColorMatrix cm = new ColorMatrix(new float[]{
                .213f, .715f, .072f, 0, 0,
                .213f, .715f, .072f, 0, 0,
                .213f, .715f, .072f, 0, 0,
                0, 0, 0, 1, 0
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    public static ImageView applySepia(ImageView view) {
        view.setColorFilter(new ColorMatrixColorFilter(sepiaMatrix()));

        return view;
    }

    public static ImageView applyBloom(ImageView view) {
        // Each color channel becomes 3.2 × c − 280.5, then is clamped. Inputs up to 87 go to 0,
        // 100 gives 39.5, and anything from 168 up saturates at 255, which crushes shadows and
        // blows out highlights.
        float value = 280.5f;
        float x = 3.2f;
        ColorMatrix cm = new ColorMatrix(new float[]{
                x, 0.00f, 0.00f, 0.00f, -value,
                0.00f, x, 0.00f, 0.00f, -value,
                0.00f, 0.00f, x, 0.00f, -value,
                0.00f, 0.00f, 0.00f, 1, 0.00f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    public static ImageView applyKakao(ImageView view) {
        // 1.5 × c − 63.75 equals 1.5 × (c − 42.5), a contrast stretch that leaves 127.5 fixed: 100
        // becomes 86.25 and 200 becomes 236.25.
        ColorMatrix cm = new ColorMatrix(new float[]{
                1.5f, 0f, 0f, 0f, -63.75f,
                0f, 1.5f, 0f, 0f, -63.75f,
                0f, 0f, 1.5f, 0f, -63.75f,
                0f, 0f, 0f, 1f, 0f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    /**
     * Doubles each color channel and halves alpha, so an opaque pixel becomes about half
     * transparent and any channel above 127 saturates.
     */
    public static ImageView applyOld(ImageView view) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                2f, 0f, 0f, 0f, 0f,
                0f, 2f, 0f, 0f, 0f,
                0f, 0f, 2f, 0f, 0f,
                0f, 0f, 0f, .5f, 0f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    /**
     * The first four rows double R, G and B and leave alpha unchanged; a channel of 100 becomes
     * 200.
     */
    public static ImageView applyMoon(ImageView view) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                2f, 0f, 0f, 0f, 0f,
                0f, 2f, 0f, 0f, 0f,
                0f, 0f, 2f, 0f, 0f,
                0f, 0f, 0f, 1f, 0f,
                -.1f, -.1f, -.1f, 0, 1f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    /**
     * Subtracts 60 from red and green and 90 from blue, which darkens the image and shifts it
     * toward yellow: mid-grey 128 becomes (68, 68, 38).
     */
    public static ImageView applyNight(ImageView view) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                1f, 0f, 0f, 0f, -60f,
                0f, 1f, 0f, 0f, -60f,
                0f, 0f, 1f, 0f, -90f,
                0f, 0f, 0f, 1f, 0f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    /**
     * Same color shift as Night, but alpha becomes 255 minus the pixel's luminance: black stays
     * opaque, and white (255, 255, 255) gets alpha 0 and vanishes.
     */
    public static ImageView applyGold(ImageView view) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                1f, 0f, 0f, 0f, -60f,
                0f, 1f, 0f, 0f, -60f,
                0f, 0f, 1f, 0f, -90f,
                -.213f, -.715f, -.072f, 0f, 255f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    /**
     * Adds 90 to blue. Alpha is luminance plus 255, which clamps to 255 for any non-negative
     * input, so every pixel comes out fully opaque.
     */
    public static ImageView applyBlue(ImageView view) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                1f, 0f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f, 0f,
                0f, 0f, 1f, 0f, 90f,
                .213f, .715f, .072f, 0f, 255f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    /**
     * Per-channel gains with no offsets. For an input of 100, red becomes 137.5, green about 139.1
     * and blue about 116.4. An alpha gain above 1 changes only pixels that were partly
     * transparent, since opaque ones clamp back to 255.
     */
    public static ImageView applyCharm(ImageView view) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                1.375f, 0f, 0f, 0f, 0f,
                0f, 1.390625f, 0f, 0f, 0f,
                0f, 0f, 1.1640625f, 0f, 0f,
                0f, 0f, 0f, 1.6796875f, 0f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    /**
     * Warm boost: red gains most (100 becomes about 152.3), while blue barely moves (about 101.6).
     */
    public static ImageView applyHappy(ImageView view) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                1.5234375f, 0f, 0f, 0f, 0f,
                0f, 1.203125f, 0f, 0f, 0f,
                0f, 0f, 1.015625f, 0f, 0f,
                0f, 0f, 0f, 1.28125f, 0f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    /**
     * Cool boost: blue gains most, by 1.5 times, while red rises only about 4%.
     */
    public static ImageView applyCandy(ImageView view) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                1.0390625f, 0f, 0f, 0f, 0f,
                0f, 1.3671875f, 0f, 0f, 0f,
                0f, 0f, 1.5f, 0f, 0f,
                0f, 0f, 0f, 1.4921875f, 0f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    /**
     * Raises red and green by about 1.56 and leaves blue unchanged.
     */
    public static ImageView applySmoky(ImageView view) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                1.5625f, 0f, 0f, 0f, 0f,
                0f, 1.565625f, 0f, 0f, 0f,
                0f, 0f, 1f, 0f, 0f,
                0f, 0f, 0f, 1.5234375f, 0f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    /**
     * Scales green most and lowers red slightly. The alpha gain of about 0.80 leaves opaque pixels
     * near 205, so they become partly see-through.
     */
    public static ImageView applyGreen(ImageView view) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                0.9609375f, 0f, 0f, 0f, 0f,
                0f, 1.6171875f, 0f, 0f, 0f,
                0f, 0f, 1.40625f, 0f, 0f,
                0f, 0f, 0f, 0.8046875f, 0f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    /**
     * Lowers red to about 71% while boosting green and blue by about 1.35.
     */
    public static ImageView applyToon(ImageView view) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                0.7109375f, 0f, 0f, 0f, 0f,
                0f, 1.34375f, 0f, 0f, 0f,
                0f, 0f, 1.35625f, 0f, 0f,
                0f, 0f, 0f, 1.9921875f, 0f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    /**
     * Mild lift on all three colors, strongest on green (1.25).
     */
    public static ImageView applyMoonrise(ImageView view) {

        ColorMatrix cm = new ColorMatrix(new float[]{
                1.0703125f, 0f, 0f, 0f, 0f,
                0f, 1.25f, 0f, 0f, 0f,
                0f, 0f, 1.140625f, 0f, 0f,
                0f, 0f, 0f, 1.4140625f, 0f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    /**
     * Keeps red near 1.2, cuts green and blue to about 67% and 40%, and scales alpha to about
     * 0.73, so an opaque pixel ends near 185.
     */
    public static ImageView applyMidnight(ImageView view) {

        ColorMatrix cm = new ColorMatrix(new float[]{
                1.1953125f, 0f, 0f, 0f, 0f,
                0f, 0.671875f, 0f, 0f, 0f,
                0f, 0f, 0.3984375f, 0f, 0f,
                0f, 0f, 0f, 0.7265625f, 0f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }

    /**
     * Same color gains as Midnight; only alpha differs, and its gain above 1 leaves opaque pixels
     * opaque.
     */
    public static ImageView applyPunch(ImageView view) {

        ColorMatrix cm = new ColorMatrix(new float[]{
                1.1953125f, 0f, 0f, 0f, 0f,
                0f, 0.671875f, 0f, 0f, 0f,
                0f, 0f, 0.3984375f, 0f, 0f,
                0f, 0f, 0f, 1.8671875f, 0f
        });
        view.setColorFilter(new ColorMatrixColorFilter(cm));

        return view;
    }


}
