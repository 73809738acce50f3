/*
 * Passes each touch to a GestureDetector whose fling callback checks the horizontal distance and
 * speed, then calls one of two hooks that do nothing unless a subclass overrides them.
 */
package com.bralatro.kabaddiframes.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a horizontal fling into next (right to left) or previous (left to
 * right). Subclasses override the two callbacks.
 */
public class SwipeGestureListener implements View.OnTouchListener {

    /**
     * Both limits are in pixels (per second for the velocity) and are not scaled by screen
     * density.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public SwipeGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Taking the down lets onTouch report it consumed, so the view keeps delivering
                // the move and up events a fling needs.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The start event can be null when the detector did not see the down.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Rejects flings that are mostly vertical, shorter than 100 px, or slower than 100
                // px/s. For example, dx=-150, dy=40 and velocityX=-800 pass and call onSwipeNext.
                if (Math.abs(dx) <= Math.abs(dy) || Math.abs(dx) < SWIPE_DISTANCE
                        || Math.abs(velocityX) < SWIPE_VELOCITY) {
                    return false;
                }
                // A negative dx means the finger moved from right to left.
                if (dx < 0) {
                    onSwipeNext();
                } else {
                    onSwipePrevious();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeNext() {
    }

    public void onSwipePrevious() {
    }
}
