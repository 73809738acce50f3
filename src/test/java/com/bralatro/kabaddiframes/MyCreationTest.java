package com.bralatro.kabaddiframes;

import static com.bralatro.kabaddiframes.FramesTest.appFile;
import static com.bralatro.kabaddiframes.FramesTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralatro.kabaddiframes.activity.AnilImagePlayActivity;
import com.bralatro.kabaddiframes.frameactivity.AnilMyCreationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/** My Creation (job 17): the saved frames, opened in the viewer, the list refreshed after a delete. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    @Test
    public void listsOpensAndRefreshesAfterDelete() throws Exception {
        FramesTest.prepare();
        appFile("frame_21.jpg", 0xFF0000FF, 20, 20);
        appFile("frame_22.jpg", 0xFFFFFF00, 20, 20);
        appFile("status_9.jpg", 0xFF000000, 20, 20);
        ActivityController<AnilMyCreationActivity> c = Robolectric.buildActivity(AnilMyCreationActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.rvListing);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());

        View firstRow = list.getLayoutManager().findViewByPosition(0);
        firstRow.performClick();
        Intent open = next(AnilImagePlayActivity.class);
        ArrayList<String> paths = open.getStringArrayListExtra("dataArrayList");
        assertEquals("ad", paths.get(1));
        assertEquals(open.getStringExtra("imagePath"), paths.get(0));

        c.pause();
        AnilImagePlayActivity viewer = Robolectric.buildActivity(AnilImagePlayActivity.class, open).setup().get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        FramesTest.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        c.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
