/*
 * Handles the rotate icon. Each move event zooms and rotates the current sticker from the touch.
 * On touch up, the view's operation listener, if one is set, is told that the zoom on the current
 * sticker has finished.
 */
package com.bralatro.kabaddiframes.stickerlib;

import android.view.MotionEvent;

public class RotateIconEvent implements StickerTouchListener {
    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent motionEvent) {
        stickerView.zoomAndRotateCurrentSticker(motionEvent);
    }

    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent motionEvent) {
        if (stickerView.getOnStickerOperationListener() != null)
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
    }
}
