package com.bralatro.kabaddiframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bralatro.kabaddiframes.stickerlib.DeleteIconEvent;
import com.bralatro.kabaddiframes.stickerlib.DrawableSticker;
import com.bralatro.kabaddiframes.stickerlib.FlipIconEvent;
import com.bralatro.kabaddiframes.stickerlib.RotateIconEvent;
import com.bralatro.kabaddiframes.stickerlib.Sticker;
import com.bralatro.kabaddiframes.stickerlib.StickerIcon;
import com.bralatro.kabaddiframes.stickerlib.StickerTouchListener;
import com.bralatro.kabaddiframes.stickerlib.StickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A 400x400 StickerView over a background view in a real Activity, driven with touches through
 * their parent as the editors get them. A 100x100 sticker is placed at twice its size in the
 * middle, (100,100)-(300,300); the icons sit on its corners: delete top-left, flip top-right,
 * rotate bottom-left, scale bottom-right, as the editors set them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StickerViewTest {

    private FrameLayout root;
    private StickerView stickerView;
    private final List<String> events = new ArrayList<>();
    private int backgroundTouches;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        View background = new View(activity);
        background.setOnTouchListener((v, e) -> {
            backgroundTouches++;
            return true;
        });
        root.addView(background, new FrameLayout.LayoutParams(400, 400));
        stickerView = new StickerView(activity);
        root.addView(stickerView, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        stickerView.setIcons(Arrays.asList(icon(0, new DeleteIconEvent()), icon(3, new RotateIconEvent()),
                icon(1, new FlipIconEvent()), icon(2, new RotateIconEvent())));
        stickerView.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            public void onStickerAdded(Sticker s) { events.add("added"); }
            public void onStickerClicked(Sticker s) { events.add("clicked"); }
            public void onStickerDeleted(Sticker s) { events.add("deleted"); }
            public void onStickerDragFinished(Sticker s) { events.add("dragged"); }
            public void onStickerTouchedDown(Sticker s) { events.add("down"); }
            public void onStickerZoomFinished(Sticker s) { events.add("zoomed"); }
            public void onStickerFlipped(Sticker s) { events.add("flipped"); }
            public void onStickerDoubleTapped(Sticker s) { events.add("double"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShapeDrawable box(int color, int w, int h) {
        ShapeDrawable d = new ShapeDrawable();
        d.getPaint().setColor(color);
        d.setIntrinsicWidth(w);
        d.setIntrinsicHeight(h);
        return d;
    }

    private static StickerIcon icon(int corner, StickerTouchListener action) {
        StickerIcon icon = new StickerIcon(box(Color.GREEN, 20, 20), corner);
        icon.setTouchListener(action);
        return icon;
    }

    private void send(int action, float... xy) {
        FramesTest.touch(root, action, xy);
    }

    /** A finger from (x1,y1) to (x2,y2) in one move; a tap when both are the same. */
    private void swipe(float x1, float y1, float x2, float y2) {
        send(MotionEvent.ACTION_DOWN, x1, y1);
        send(MotionEvent.ACTION_MOVE, x2, y2);
        send(MotionEvent.ACTION_UP, x2, y2);
    }

    private static float[] mapped(Sticker s, float x, float y) {
        float[] p = {x, y};
        s.getMatrix().mapPoints(p);
        return p;
    }

    private static void assertAt(float x, float y, float[] p) {
        assertEquals(x, p[0], 0.5f);
        assertEquals(y, p[1], 0.5f);
    }

    private DrawableSticker addRed() {
        DrawableSticker s = new DrawableSticker(box(Color.RED, 100, 100));
        stickerView.addSticker(s);
        return s;
    }

    @Test
    public void addSelectByTouchDragAndTaps() {
        DrawableSticker first = addRed();
        assertSame(first, stickerView.getCurrentSticker());
        assertAt(100, 100, mapped(first, 0, 0));
        assertAt(300, 300, mapped(first, 100, 100));

        // A sticker added on top is the one a touch takes; it is dragged by the finger's offset.
        DrawableSticker second = addRed();
        swipe(200, 200, 290, 250);
        assertSame(second, stickerView.getCurrentSticker());
        assertAt(190, 150, mapped(second, 0, 0));
        assertAt(100, 100, mapped(first, 0, 0));
        assertEquals(Arrays.asList("added", "added", "down", "dragged"), events);

        // The uncovered part of the first sticker selects it: a tap is a click, a second a double tap.
        events.clear();
        swipe(140, 220, 140, 220);
        assertSame(first, stickerView.getCurrentSticker());
        swipe(140, 220, 140, 220);
        assertEquals(Arrays.asList("down", "clicked", "down", "clicked", "double"), events);

        // A touch on no sticker clears the selection and goes on to the view below.
        assertEquals(0, backgroundTouches);
        swipe(20, 20, 40, 40);
        assertNull(stickerView.getCurrentSticker());
        assertEquals(3, backgroundTouches);
        assertAt(100, 100, mapped(first, 0, 0));
    }

    @Test
    public void stickerAddedBeforeLayoutIsPlacedOnceSized() {
        stickerView = new StickerView(root.getContext());
        DrawableSticker s = addRed();
        root.addView(stickerView, new FrameLayout.LayoutParams(200, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertAt(75, 25, mapped(s, 0, 0));
        assertAt(125, 75, mapped(s, 100, 100));
    }

    @Test
    public void twoFingersAndTheScaleAndRotateIconsZoomAndRotate() {
        DrawableSticker s = addRed();
        // Two fingers 100 apart across the centre, spread to 150 apart and turned a quarter.
        send(MotionEvent.ACTION_DOWN, 150, 200);
        send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200);
        send(MotionEvent.ACTION_MOVE, 200, 125, 200, 275);
        send(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 125, 200, 275);
        send(MotionEvent.ACTION_UP, 200, 125);
        assertEquals(90, s.getRotation(), 0.5f);
        assertAt(350, 50, mapped(s, 0, 0));
        assertAt(50, 350, mapped(s, 100, 100));
        assertEquals(Arrays.asList("added", "down", "zoomed"), events);

        // The scale icon, now on the corner at (50,350), drawn to two thirds of its distance from
        // the centre and a quarter turn back: the sticker is as it was added.
        events.clear();
        swipe(50, 350, 300, 300);
        assertEquals(0, s.getRotation(), 0.5f);
        assertAt(100, 100, mapped(s, 0, 0));
        assertAt(300, 300, mapped(s, 100, 100));
        assertEquals(Arrays.asList("zoomed"), events);

        // The rotate icon (bottom-left, 100,300) moved to the far side of the centre at the same
        // distance turns the sticker half round without scaling it.
        swipe(100, 300, 300, 100);
        assertEquals(180, Math.abs(s.getRotation()), 0.5f);
        assertAt(300, 300, mapped(s, 0, 0));
    }

    @Test
    public void flipAndDeleteIcons() {
        DrawableSticker s = addRed();
        swipe(300, 100, 300, 100);
        assertTrue(s.isFlippedHorizontally());
        assertAt(300, 100, mapped(s, 0, 0));
        assertAt(100, 100, mapped(s, 100, 0));
        assertEquals(Arrays.asList("added", "flipped"), events);

        // The delete icon stays at the visual top-left corner after the flip.
        swipe(100, 100, 100, 100);
        assertNull(stickerView.getCurrentSticker());
        assertEquals("deleted", events.get(2));
        send(MotionEvent.ACTION_DOWN, 200, 200);
        assertEquals(1, backgroundTouches);
    }
}
