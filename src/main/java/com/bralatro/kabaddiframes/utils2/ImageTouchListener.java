/*
 * Lets the user drag, pinch-scale and twist-rotate a view by changing its translation, scale and
 * rotation properties. Every touch event goes first to a MultiTouchDetector, whose GestureListener
 * callbacks build a TransformState and pass it to applyTransform. onTouch itself handles
 * one-finger dragging and keeps track of the active pointer when fingers lift. Dragging is skipped
 * while the detector reports a gesture in progress, so the two paths never move the view together.
 * The public flags and scale limits are read on each event, so changing them takes effect
 * mid-gesture.
 */
package com.bralatro.kabaddiframes.utils2;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.bralatro.kabaddiframes.listeners.EditStateListener;
import com.bralatro.kabaddiframes.models.VectorPoint;

public class ImageTouchListener implements View.OnTouchListener {

    public boolean rotationEnabled = true;
    public boolean translationEnabled = true;
    public boolean scaleEnabled = true;
    public float minScale = 0.5f;
    public float maxScale = 10.0f;
    private MultiTouchDetector gestureDetector = new MultiTouchDetector(new GestureListener());
    /**
     * Id, not index, of the finger that drives dragging; INVALID_POINTER_ID while none does.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private float lastX;
    private float lastY;
    private Rect startBounds;
    EditStateListener listener;

    public ImageTouchListener() {
    }

    public ImageTouchListener(EditStateListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps once toward −180..180: 170 + 30 = 200 becomes −160.
     */
    private static float normalizeAngle(float angle) {
        if (angle > 180.0f)
            angle -= 360.0f;
        else if (angle < -180.0f)
            angle += 360.0f;
        return angle;
    }

    /**
     * The delta is in the view's own coordinates. mapVectors applies the view's scale and
     * rotation, ignoring translation, to get the shift in the parent. With scale 2, a finger that
     * travels 20 screen pixels reports 10 local units, and the mapping turns that back into 20.
     */
    private static void translateView(View view, float translateX, float translateY) {
        float[] delta = {translateX, translateY};
        view.getMatrix().mapVectors(delta);
        view.setTranslationX(view.getTranslationX() + delta[0]);
        view.setTranslationY(view.getTranslationY() + delta[1]);
    }

    /**
     * The pivot moves first, with compensation, so scaling and rotation then turn around the
     * starting focus without a jump. Scale is clamped: at 9 with a factor of 1.2, the raw 10.8
     * becomes maxScale 10. X and Y get one value, which keeps scaling uniform.
     */
    private void applyTransform(View view, TransformState transform) {
        setPivotKeepPosition(view, transform.pivotX, transform.pivotY);
        translateView(view, transform.translateX, transform.translateY);

        float newScale = Math.max(transform.minScale, Math.min(transform.maxScale, view.getScaleX() * transform.scale));
        view.setScaleX(newScale);
        view.setScaleY(newScale);

        view.setRotation(normalizeAngle(view.getRotation() + transform.rotation));
    }

    // Moves the pivot and compensates the translation so the view stays in place on screen.
    private static void setPivotKeepPosition(View view, float pivotX, float pivotY) {
        // Maps the local origin into the parent before and after the pivot change; the difference
        // is how far the view would jump, and it is subtracted from the translation.
        if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
            float[] points = new float[]{0f, 0f};
            view.getMatrix().mapPoints(points);
            float beforeX = points[0];
            float beforeY = points[1];
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);
            points = new float[]{0f, 0f};
            view.getMatrix().mapPoints(points);
            float afterX = points[0];
            float afterY = points[1];
            float offsetX = afterX - beforeX;
            float offsetY = afterY - beforeY;
            view.setTranslationX(view.getTranslationX() - offsetX);
            view.setTranslationY(view.getTranslationY() - offsetY);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector gets this event before isInProgress is checked below.
        gestureDetector.onTouchEvent(view, event);
        // Touching the photo ends any overlay or frame editing in the screen that listens.
        if (listener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            listener.onComplete();
        }
        if (translationEnabled) {
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // The touch-down point in view coordinates. ACTION_MOVE measures from it
                    // without updating it, because dragging moves the view under the finger and
                    // brings the finger's local position back toward this point.
                    lastX = event.getX();
                    lastY = event.getY();
                    activePointerId = event.getPointerId(0);
                    startBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    // −1 means the tracked finger is not in this event, so the move is ignored.
                    if (pointerIndex != -1) {
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        // Ignore movement if the gesture detector is processing
                        if (!gestureDetector.isInProgress()) {
                            translateView(view, x - lastX, y - lastY);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    activePointerId = INVALID_POINTER_ID;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // Index of the finger that lifted, read from the action bits.
                    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // When the active finger lifts, dragging carries on with a remaining
                        // finger (index 1 or 0), and lastX/lastY reset so the view does not jump.
                        int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                        lastX = event.getX(newPointerIndex);
                        lastY = event.getY(newPointerIndex);
                        activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private final static int INVALID_POINTER_ID = -1;

    private class TransformState {
        public float pivotX;
        public float pivotY;
        public float translateX;
        public float translateY;
        public float scale;
        public float rotation;
        public float minScale;
        public float maxScale;
    }

    private class GestureListener extends MultiTouchDetector.SimpleListener {

        /**
         * Focus and span at the start of the pinch; each onScale measures translation and rotation
         * from these, not from the previous step.
         */
        private float startX;
        private float startY;
        private VectorPoint startVector = new VectorPoint();

        @Override
        public boolean onScaleBegin(View view, MultiTouchDetector detector) {
            startX = detector.getFocusX();
            startY = detector.getFocusY();
            startVector.set(detector.getCurrentSpanVector());
            return true;
        }

        @Override
        public boolean onScale(View view, MultiTouchDetector detector) {
            TransformState transform = new TransformState();
            transform.scale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
            // angleBetween normalizes startVector in place; only its direction is used, and that
            // does not change.
            transform.rotation = rotationEnabled ? VectorPoint.angleBetween(startVector, detector.getCurrentSpanVector()) : 0.0f;
            transform.translateX = translationEnabled ? detector.getFocusX() - startX : 0.0f;
            transform.translateY = translationEnabled ? detector.getFocusY() - startY : 0.0f;
            transform.pivotX = startX;
            transform.pivotY = startY;
            transform.minScale = minScale;
            transform.maxScale = maxScale;

            applyTransform(view, transform);

            return false;
        }
    }
}
