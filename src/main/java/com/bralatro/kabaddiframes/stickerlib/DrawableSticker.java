/*
 * Draws a Drawable as a sticker. The drawable is set into a rectangle at the origin and drawn
 * through the sticker's matrix, so moving, scaling or rotating the sticker only changes the
 * matrix.
 */
package com.bralatro.kabaddiframes.stickerlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class DrawableSticker extends Sticker {

    protected int alpha = 255;
    private Rect bounds;
    private Drawable drawable;
    private Bitmap bitmap;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // The rectangle comes from the first drawable's intrinsic size and is not updated by
        // setDrawable, so a later drawable is drawn into the old rectangle. A drawable with no
        // intrinsic size reports -1.
        bounds = new Rect(0, 0, getWidth(), getHeight());
    }

    public DrawableSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Saving and restoring the canvas keeps the sticker's matrix from applying to whatever the
        // canvas draws next.
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(bounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Sticker replaceDrawable(Drawable drawable) {
        return setDrawable(drawable);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
