/*
 * Handles the delete icon: down and move do nothing, and when the touch lifts the view removes its
 * current sticker.
 */
package com.bralatro.kabaddiframes.stickerlib;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerTouchListener {
    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent motionEvent) {
        stickerView.removeCurrentSticker();
    }
}
