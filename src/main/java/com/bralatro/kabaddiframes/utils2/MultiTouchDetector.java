package com.bralatro.kabaddiframes.utils2;

import android.view.MotionEvent;
import android.view.View;

import com.bralatro.kabaddiframes.models.VectorPoint;

/**
 * Two-finger gesture detector for ImageTouchListener. While two or more pointers are down it
 * reports the focus (midpoint of the first two), the span vector between them and the scale factor
 * against the span of the last accepted event: an onScale that returns false keeps measuring
 * against the gesture's start.
 */
public class MultiTouchDetector {

    private final SimpleListener listener;
    private boolean inProgress;
    private float focusX;
    private float focusY;
    private float prevSpan;
    private float currSpan;
    private final VectorPoint currentSpanVector = new VectorPoint();

    public MultiTouchDetector(SimpleListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        if (action != MotionEvent.ACTION_MOVE && inProgress) {
            // Any finger going down or up ends the gesture; it starts again from the new fingers.
            inProgress = false;
            listener.onScaleEnd(view, this);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || event.getPointerCount() - (lifted >= 0 ? 1 : 0) < 2) {
            return false;
        }
        int first = lifted == 0 ? 1 : 0;
        int second = (lifted == 0 || lifted == 1) ? 2 : 1;
        float x0 = event.getX(first), y0 = event.getY(first);
        float x1 = event.getX(second), y1 = event.getY(second);
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
        currentSpanVector.set(x1 - x0, y1 - y0);
        currSpan = (float) Math.hypot(x1 - x0, y1 - y0);
        if (!inProgress) {
            prevSpan = currSpan;
            inProgress = listener.onScaleBegin(view, this);
        } else if (listener.onScale(view, this)) {
            prevSpan = currSpan;
        }
        return true;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getScaleFactor() {
        return prevSpan > 0 ? currSpan / prevSpan : 1.0f;
    }

    public VectorPoint getCurrentSpanVector() {
        return currentSpanVector;
    }

    public static class SimpleListener {
        public boolean onScaleBegin(View view, MultiTouchDetector detector) {
            return true;
        }

        public boolean onScale(View view, MultiTouchDetector detector) {
            return false;
        }

        public void onScaleEnd(View view, MultiTouchDetector detector) {
        }
    }
}
