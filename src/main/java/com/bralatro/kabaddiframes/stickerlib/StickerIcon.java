/*
 * An icon sticker that also forwards touches. It reuses the DrawableSticker drawing, adds a circle
 * drawn beneath the drawable at the stored center, and passes down, move and up events to
 * whichever listener is set, such as DeleteIconEvent, FlipIconEvent or RotateIconEvent. The center
 * is set from outside and is not derived from the matrix, so callers must update both for the
 * circle and the drawable to line up.
 */
package com.bralatro.kabaddiframes.stickerlib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public class StickerIcon extends DrawableSticker implements StickerTouchListener {

    /**
     * The circle radius in canvas units is fixed at 30, and no setter changes it.
     */
    private float radius = 30f;
    private float borderWidth = 10f;


    private float centerX;
    private float centerY;

    /**
     * An int chosen by the creator and only handed back by getType; nothing here interprets it.
     */
    private int type = 0;

    private StickerTouchListener touchListener;

    public StickerIcon(Drawable drawable, int type) {
        super(drawable);
        this.type = type;
    }


    public float getCenterX() {
        return centerX;
    }


    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void drawMarker(Canvas canvas, Paint paint) {

        // The circle is drawn first, so the drawable covers it.
        canvas.drawCircle(centerX, centerY, radius, paint);

        super.draw(canvas);
    }


    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent motionEvent) {
        // When no listener is set, each touch event is ignored.
        if (touchListener != null) {
            touchListener.onTouchDown(stickerView, motionEvent);
        }
    }

    public void setTouchListener(StickerTouchListener touchListener) {
        this.touchListener = touchListener;
    }


    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }


    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent motionEvent) {
        if (touchListener != null) {
            touchListener.onTouchMove(stickerView, motionEvent);
        }
    }

    public float getRadius() {
        return radius;
    }


    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent motionEvent) {
        if (touchListener != null) {
            touchListener.onTouchUp(stickerView, motionEvent);
        }
    }

    public int getType() {
        return type;
    }
}
