/*
 * The stickers list is both the draw order and, read backwards, the hit-test order. Drawing, icon
 * placement and the public operations all act on the shared currentSticker. On a down, the view
 * picks an icon of the current sticker or else the topmost sticker, and snapshots its matrix. Each
 * later move rebuilds the matrix from that snapshot, so changes do not pile up.
 * zoomAndRotateCurrentSticker reads the baseline centre, distance and angle recorded on an icon
 * down, so it fits only inside an icon gesture. Stickers added before the view has a size wait in
 * unplaced until onSizeChanged.
 */
package com.bralatro.kabaddiframes.stickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer of stickers drawn in the order they were added, the last on top. The current sticker gets a
 * border and the control icons at its corners: an icon's type is its corner, 0 top-left, 1
 * top-right, 2 bottom-left, 3 bottom-right (Sticker.getBoundPoints order). One finger drags a
 * sticker, two fingers zoom and rotate it, a finger on an icon hands the gesture to the icon's
 * listener. A touch that hits no sticker clears the selection and is not taken, so it reaches the
 * views below. While locked nothing is selected, drawn as selected or moved.
 */
public class StickerView extends View {

    private static final int NONE = 0, DRAG = 1, ZOOM_WITH_TWO_FINGER = 2, ICON = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Stickers added before the view had a size; each is also in stickers.
     */
    private final List<Sticker> unplaced = new ArrayList<>();
    /**
     * Icons are hit-tested in list order, and the first one hit wins.
     */
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The current sticker's matrix when the gesture or its zoom phase began; every move starts
     * again from it.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private final PointF midPoint = new PointF();
    /**
     * bounds holds the sticker's own corner points, and corners holds the same points in view
     * coordinates; placeIcons fills both.
     */
    private final float[] bounds = new float[8];
    private final float[] corners = new float[8];
    private final float[] point = new float[2];
    private final float[] tmp = new float[2];
    /**
     * A drag that goes further than this counts as moved instead of as a click.
     */
    private final int touchSlop;

    private Sticker currentSticker;
    private StickerIcon currentIcon;
    private StickerOperationListener onStickerOperationListener;
    private boolean locked;
    private int mode = NONE;
    private float downX, downY, oldDistance, oldRotation;
    private boolean moved;
    private Sticker lastClicked;
    /**
     * With lastClicked, this detects a second click on the same sticker within the double-tap
     * timeout.
     */
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        iconPaint.setColor(0xCC333333);
    }

    public void setIcons(List<StickerIcon> icons) {
        // Copies the entries, so later changes to the caller's list do not reach this view.
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public StickerView setOnStickerOperationListener(StickerOperationListener listener) {
        this.onStickerOperationListener = listener;
        return this;
    }

    public StickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Scales the sticker to half the view's size, centres it and selects it. A sticker added before
     * the view has a size is placed once it has one.
     */
    public StickerView addSticker(@NonNull Sticker sticker) {
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            unplaced.add(sticker);
        }
        // Appended at the end, so it is drawn on top and is the first sticker hit.
        stickers.add(sticker);
        currentSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
        return this;
    }

    private void place(Sticker sticker) {
        Matrix matrix = new Matrix();
        int w = sticker.getWidth(), h = sticker.getHeight();
        if (w > 0 && h > 0) {
            // In a 1000x800 view, a 500x500 sticker gets min(2, 1.6)/2 = 0.8, becoming 400x400 and
            // moved to (300, 200). A sticker with no size keeps the identity matrix.
            float scale = Math.min((float) getWidth() / w, (float) getHeight() / h) / 2;
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        }
        sticker.setMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplaced) {
                place(sticker);
            }
            // Cleared so that a later size change does not reposition stickers the user has moved.
            unplaced.clear();
        }
    }

    /**
     * Redraws a sticker changed in place. Given a sticker that is not in the view, it takes the
     * current sticker's place, position and flips.
     */
    public boolean replace(Sticker sticker) {
        invalidate();
        // A sticker already in the view returns true as changed in place; null returns false.
        if (sticker == null || stickers.contains(sticker)) {
            return sticker != null;
        }
        if (currentSticker == null) {
            return false;
        }
        sticker.setMatrix(currentSticker.getMatrix());
        sticker.setFlippedHorizontally(currentSticker.isFlippedHorizontally());
        sticker.setFlippedVertically(currentSticker.isFlippedVertically());
        // The new sticker takes the old one's index, so the draw order is kept.
        stickers.set(stickers.indexOf(currentSticker), sticker);
        currentSticker = sticker;
        return true;
    }

    public boolean removeCurrentSticker() {
        Sticker sticker = currentSticker;
        if (sticker == null || !stickers.remove(sticker)) {
            return false;
        }
        // Dropping it from unplaced keeps onSizeChanged from placing a sticker that is no longer
        // shown.
        unplaced.remove(sticker);
        currentSticker = null;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(sticker);
        }
        invalidate();
        return true;
    }

    /**
     * direction: bit 1 flips horizontally, bit 2 vertically, about the sticker's centre.
     */
    public void flipCurrentSticker(int direction) {
        if (currentSticker == null) {
            return;
        }
        currentSticker.getCenter(midPoint);
        // Each flip toggles its flag, so the flag records an odd number of flips. A direction of 3
        // flips both ways.
        if ((direction & 1) != 0) {
            currentSticker.getMatrix().preScale(-1, 1, midPoint.x, midPoint.y);
            currentSticker.setFlippedHorizontally(!currentSticker.isFlippedHorizontally());
        }
        if ((direction & 2) != 0) {
            currentSticker.getMatrix().preScale(1, -1, midPoint.x, midPoint.y);
            currentSticker.setFlippedVertically(!currentSticker.isFlippedVertically());
        }
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerFlipped(currentSticker);
        }
        invalidate();
    }

    /**
     * Zooms and rotates the current sticker about its centre, by how far and at what angle the
     * finger is from that centre compared with where the gesture began.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        // Compares against the oldDistance and oldRotation saved on the icon's down. A finger that
        // was 100 px from the centre and is now 150 px away at 45° more scales by 1.5 and turns
        // 45°.
        float distance = distance(midPoint.x, midPoint.y, event.getX(), event.getY());
        float rotation = rotation(midPoint.x, midPoint.y, event.getX(), event.getY());
        moveMatrix.set(downMatrix);
        moveMatrix.postScale(distance / oldDistance, distance / oldDistance, midPoint.x, midPoint.y);
        moveMatrix.postRotate(rotation - oldRotation, midPoint.x, midPoint.y);
        currentSticker.setMatrix(moveMatrix);
        invalidate();
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The stickers are still drawn when locked or when nothing is selected, but without a
        // border or icons.
        if (locked || currentSticker == null) {
            return;
        }
        // The corners are refreshed on each draw, so the border follows the sticker's current
        // matrix.
        placeIcons();
        // With corners ordered top-left, top-right, bottom-left, bottom-right, these four lines
        // are the top, left, right and bottom edges.
        canvas.drawLine(corners[0], corners[1], corners[2], corners[3], borderPaint);
        canvas.drawLine(corners[0], corners[1], corners[4], corners[5], borderPaint);
        canvas.drawLine(corners[2], corners[3], corners[6], corners[7], borderPaint);
        canvas.drawLine(corners[4], corners[5], corners[6], corners[7], borderPaint);
        for (StickerIcon icon : icons) {
            icon.drawMarker(canvas, iconPaint);
        }
    }

    // Puts each icon on its corner of the current sticker, turned with the sticker.
    private void placeIcons() {
        currentSticker.getBoundPoints(bounds);
        currentSticker.mapPoints(corners, bounds);
        float rotation = currentSticker.getRotation();
        for (StickerIcon icon : icons) {
            // The type is clamped to 0..3, so any other value goes to the nearest end corner.
            int corner = Math.max(0, Math.min(3, icon.getType()));
            float x = corners[corner * 2], y = corners[corner * 2 + 1];
            icon.setCenterX(x);
            icon.setCenterY(y);
            icon.getMatrix().reset();
            // The icon is rotated about its own centre, then moved so that its centre lies on the
            // corner.
            icon.getMatrix().postRotate(rotation, icon.getWidth() / 2f, icon.getHeight() / 2f);
            icon.getMatrix().postTranslate(x - icon.getWidth() / 2f, y - icon.getHeight() / 2f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false lets the touches reach the views below.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                // Icons are checked before stickers, so an icon lying over another sticker takes
                // the touch.
                currentIcon = findIcon(downX, downY);
                if (currentIcon != null) {
                    mode = ICON;
                    currentSticker.mapPoint(midPoint, tmp, point);
                    // The distance and angle from the centre to the finger are the baseline for
                    // zoomAndRotateCurrentSticker.
                    oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
                    oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
                    downMatrix.set(currentSticker.getMatrix());
                    currentIcon.onTouchDown(this, event);
                } else {
                    currentSticker = findSticker(downX, downY);
                    if (currentSticker == null) {
                        mode = NONE;
                        invalidate();
                        // Returning false on the down means the rest of this gesture is not
                        // delivered here.
                        return false;
                    }
                    mode = DRAG;
                    downMatrix.set(currentSticker.getMatrix());
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerTouchedDown(currentSticker);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom starts only from a drag and only with exactly two fingers. The midpoint
                // between them stays fixed as the pivot for the whole zoom.
                if (mode == DRAG && event.getPointerCount() == 2) {
                    mode = ZOOM_WITH_TWO_FINGER;
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // A new snapshot, so the zoom starts from wherever the drag has put the
                    // sticker.
                    downMatrix.set(currentSticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float dx = event.getX() - downX, dy = event.getY() - downY;
                    // Once set, moved stays true even if the finger returns to where it started.
                    moved |= Math.hypot(dx, dy) > touchSlop;
                    moveMatrix.set(downMatrix);
                    moveMatrix.postTranslate(dx, dy);
                    currentSticker.setMatrix(moveMatrix);
                } else if (mode == ZOOM_WITH_TWO_FINGER && event.getPointerCount() >= 2) {
                    // A finger gap of 200 px at the second down and 300 px now gives a scale of
                    // 1.5.
                    float scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / oldDistance;
                    moveMatrix.set(downMatrix);
                    moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    moveMatrix.postRotate(rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - oldRotation,
                            midPoint.x, midPoint.y);
                    currentSticker.setMatrix(moveMatrix);
                } else if (mode == ICON) {
                    currentIcon.onTouchMove(this, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM_WITH_TWO_FINGER && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerZoomFinished(currentSticker);
                }
                // Lifting a finger ends a zoom or drag, and NONE ignores later moves, so the
                // remaining finger does not drag. An icon gesture carries on.
                if (mode != ICON) {
                    mode = NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == ICON) {
                    currentIcon.onTouchUp(this, event);
                } else if (mode == DRAG && onStickerOperationListener != null) {
                    // A drag that never passed the touch slop counts as a click.
                    if (moved) {
                        onStickerOperationListener.onStickerDragFinished(currentSticker);
                    } else {
                        onStickerOperationListener.onStickerClicked(currentSticker);
                        if (lastClicked == currentSticker
                                && event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                            onStickerOperationListener.onStickerDoubleTapped(currentSticker);
                        }
                    }
                }
                if (mode == DRAG) {
                    // A drag that moved clears lastClicked, so the next click does not count as a
                    // double tap.
                    lastClicked = moved ? null : currentSticker;
                    lastClickTime = event.getEventTime();
                }
                mode = NONE;
                currentIcon = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel calls no listener, and the sticker keeps the matrix from its last move.
                mode = NONE;
                currentIcon = null;
                break;
        }
        invalidate();
        // The view redraws after every event and takes it, so it goes on receiving the gesture.
        return true;
    }

    private StickerIcon findIcon(float x, float y) {
        if (currentSticker == null || !stickers.contains(currentSticker)) {
            return null;
        }
        // The icons are placed again before the hit test, because they may be out of date since
        // the last draw.
        placeIcons();
        for (StickerIcon icon : icons) {
            // An icon is hit within twice its radius of its centre.
            if (distance(icon.getCenterX(), icon.getCenterY(), x, y) <= icon.getRadius() * 2) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        point[0] = x;
        point[1] = y;
        // Searched from the end, so the topmost sticker under the point wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).containsPoint(point)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // The result is in degrees, from -180 to 180. A difference that crosses ±180 is off by
        // 360, which is the same rotation.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * Every callback gets the sticker concerned. Zoom callbacks are sent only for two-finger
     * zooms, not for icon gestures.
     */
    public interface StickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }
}
