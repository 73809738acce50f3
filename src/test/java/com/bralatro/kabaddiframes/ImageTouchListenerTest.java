package com.bralatro.kabaddiframes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralatro.kabaddiframes.utils2.ImageTouchListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The editors' photo view: a 200x200 ImageView in a frame, moved, zoomed and turned by the
 * ImageTouchListener through touches on the frame (so they reach it in its own coordinates, as on a
 * device). Each touch tells the edit-state listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ImageTouchListenerTest {

    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private FrameLayout root;
    private ImageView photo;
    private int completed;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        photo = new ImageView(activity);
        photo.setOnTouchListener(new ImageTouchListener(() -> completed++));
        root.addView(photo, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(int action, float... xy) {
        FramesTest.touch(root, action, xy);
    }

    @Test
    public void oneFingerDragsThePhoto() {
        send(MotionEvent.ACTION_DOWN, 50, 50);
        send(MotionEvent.ACTION_MOVE, 80, 90);
        send(MotionEvent.ACTION_MOVE, 130, 150);
        send(MotionEvent.ACTION_UP, 130, 150);
        assertEquals(80, photo.getTranslationX(), 0.01f);
        assertEquals(100, photo.getTranslationY(), 0.01f);
        assertEquals(1f, photo.getScaleX(), 0.001f);
        assertEquals(1, completed);

        // The moved photo is grabbed where it now is.
        send(MotionEvent.ACTION_DOWN, 230, 250);
        send(MotionEvent.ACTION_MOVE, 200, 250);
        assertEquals(50, photo.getTranslationX(), 0.01f);
        assertEquals(2, completed);
    }

    @Test
    public void twoFingersZoomAndTurnWithinTheScaleBounds() {
        // Fingers 50 apart spread to 150 apart and turned a quarter: three times the size.
        send(MotionEvent.ACTION_DOWN, 75, 100);
        send(SECOND_DOWN, 75, 100, 125, 100);
        send(MotionEvent.ACTION_MOVE, 100, 25, 100, 175);
        assertEquals(3f, photo.getScaleX(), 0.01f);
        assertEquals(3f, photo.getScaleY(), 0.01f);
        assertEquals(90f, photo.getRotation(), 0.5f);

        // Spread further than ten times the start: the scale stops at 10.
        send(MotionEvent.ACTION_MOVE, 100, -900, 100, 1100);
        assertEquals(10f, photo.getScaleX(), 0.01f);
        send(MotionEvent.ACTION_UP, 100, -900);

        // Pinched to a fortieth, which would take 10 to 0.25: the scale stops at 0.5.
        send(MotionEvent.ACTION_DOWN, 60, 100);
        send(SECOND_DOWN, 60, 100, 140, 100);
        send(MotionEvent.ACTION_MOVE, 99, 100, 101, 100);
        assertEquals(0.5f, photo.getScaleX(), 0.01f);
        assertEquals(2, completed);
    }
}
