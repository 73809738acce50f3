package com.bralatro.kabaddiframes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.bralatro.kabaddiframes.frameviews.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The editors' panels: a 300 px row of 100 px items, scrolled by a finger, a tap picks an item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class HorizontalListViewTest {

    private long time = 1000;

    private void send(View view, int action, float x) {
        time += 10;
        view.dispatchTouchEvent(StickerViewTest.event(time, action, x, 25));
    }

    @Test
    public void tapsPickTheItemUnderTheFingerAfterScrolling() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f"));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
                return view;
            }
        };
        HorizontalListView list = new HorizontalListView(activity);
        list.setAdapter(adapter);
        List<Integer> clicked = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(300, 50));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        send(list, MotionEvent.ACTION_DOWN, 150);
        send(list, MotionEvent.ACTION_UP, 150);
        // Dragged 200 px to the left, then far beyond the end: it stops at the last item.
        send(list, MotionEvent.ACTION_DOWN, 280);
        send(list, MotionEvent.ACTION_MOVE, 180);
        send(list, MotionEvent.ACTION_MOVE, 80);
        send(list, MotionEvent.ACTION_UP, 80);
        assertEquals(200, list.getScrollX());
        send(list, MotionEvent.ACTION_DOWN, 150);
        send(list, MotionEvent.ACTION_UP, 150);
        send(list, MotionEvent.ACTION_DOWN, 200);
        send(list, MotionEvent.ACTION_MOVE, 0);
        send(list, MotionEvent.ACTION_MOVE, -500);
        send(list, MotionEvent.ACTION_UP, -500);
        assertEquals(300, list.getScrollX());

        // The list follows its adapter's data.
        items.add("g");
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, list.getChildCount());
        send(list, MotionEvent.ACTION_DOWN, 250);
        send(list, MotionEvent.ACTION_UP, 250);
        assertEquals(Arrays.asList(1, 3, 5), clicked);
    }
}
