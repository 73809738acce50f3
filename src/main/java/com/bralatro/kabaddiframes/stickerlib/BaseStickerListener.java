/*
 * Gives subclasses empty down and move handlers. On touch up it flips the current sticker, using
 * the mode that each subclass returns from getMode.
 */
package com.bralatro.kabaddiframes.stickerlib;

import android.view.MotionEvent;

public abstract class BaseStickerListener implements StickerTouchListener{
    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent motionEvent) {
        stickerView.flipCurrentSticker(getMode());
    }

    /**
     * The value is passed as it is to StickerView.flipCurrentSticker.
     */
    protected abstract int getMode();
}
