/*
 * Writes three images into the app folder, opens My Creation and checks the list length, then
 * opens an entry in the viewer and deletes it there while the list screen is paused. The list is
 * re-read on resume when AppConfig.reloadImageLists is 1, which the viewer's delete sets and the
 * test sets by hand after changing files itself.
 */
package com.bralatro.kabaddiframes;

import static com.bralatro.kabaddiframes.FramesTest.appFile;
import static com.bralatro.kabaddiframes.FramesTest.press;
import static com.bralatro.kabaddiframes.FramesTest.write;
import static com.bralatro.kabaddiframes.HomeSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralatro.kabaddiframes.activity.AnilImagePlayActivity;
import com.bralatro.kabaddiframes.frameactivity.AnilMyCreationActivity;
import com.bralatro.kabaddiframes.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** My Creation (job 17): the saved frames, opened in the viewer, the list refreshed after a delete. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    @Test
    public void listsOpensAndRefreshesAfterDelete() {
        new FramesTest().prepare();
        write(appFile("frame_21.jpg"), 20, 20);
        write(appFile("frame_22.jpg"), 20, 20);
        write(appFile("status_9.jpg"), 20, 20);
        ActivityController<AnilMyCreationActivity> c = Robolectric.buildActivity(AnilMyCreationActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.rvListing);
        // Runs the list's posted work so the adapter holds the files before its count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());

        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent open = nextStarted(c.get());
        assertEquals(AnilImagePlayActivity.class.getName(), open.getComponent().getClassName());
        // The viewer receives an "ad" slot at index 1, right after the tapped entry.
        assertEquals("ad", open.getStringArrayListExtra("dataArrayList").get(1));
        c.pause();
        AnilImagePlayActivity viewer = Robolectric.buildActivity(AnilImagePlayActivity.class, open).setup().get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        press(ShadowDialog.getLatestDialog(), android.R.id.button1);
        // Resuming after the viewer's delete re-reads the folder: the count drops from 3 to 1.
        c.resume();
        assertEquals(1, list.getAdapter().getItemCount());

        // emptied, then a new frame saved: the list shows again
        appFile("frame_21.jpg").delete();
        AppConfig.reloadImageLists = 1;
        c.pause().resume();
        // With no file left the list is hidden; a newly written frame plus another reload flag
        // makes it visible again with one entry.
        assertEquals(View.GONE, list.getVisibility());
        write(appFile("frame_23.jpg"), 20, 20);
        AppConfig.reloadImageLists = 1;
        c.pause().resume();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
