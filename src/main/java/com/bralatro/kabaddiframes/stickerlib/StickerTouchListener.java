/*
 * Callbacks that sticker icons and their handlers implement. Each one receives the view and the
 * raw event for touch down, move or up.
 */
package com.bralatro.kabaddiframes.stickerlib;

import android.view.MotionEvent;

public interface StickerTouchListener {
    void onTouchDown(StickerView stickerView, MotionEvent motionEvent);

    void onTouchMove(StickerView stickerView, MotionEvent motionEvent);

    void onTouchUp(StickerView stickerView, MotionEvent motionEvent);
}
