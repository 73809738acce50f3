package com.bralatro.kabaddiframes;

import static com.bralatro.kabaddiframes.ContentScreens.nextStarted;
import static com.bralatro.kabaddiframes.ContentScreens.row;
import static com.bralatro.kabaddiframes.ContentScreens.rows;
import static com.bralatro.kabaddiframes.ContentScreens.start;
import static com.bralatro.kabaddiframes.ContentScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bralatro.kabaddiframes.activity.AnilImageDpListActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the images of a category, a tap opens the viewer. */
@RunWith(RobolectricTestRunner.class)
public class ImageListTest {

    @Test
    public void imagesOfACategoryAreListedAndATapOpensTheViewer() {
        String server = TestServer.start();
        AnilImageDpListActivity screen = start(AnilImageDpListActivity.class, new Intent()
                .putExtra("type", "statusimages").putExtra("catid", "22").putExtra("title", "Champions"));
        RecyclerView list = screen.findViewById(R.id.rvListing);
        waitFor(() -> rows(list) > 0);
        assertEquals(2, rows(list));

        row(list, 1).performClick();
        Intent viewer = nextStarted(screen);
        assertEquals(".activity.AnilImagePlayActivity", viewer.getComponent().getShortClassName());
        ArrayList<String> urls = viewer.getStringArrayListExtra("dataArrayList");
        assertTrue(urls.contains(server + "media/status_3.png"));
        assertTrue(urls.contains(server + "media/status_4.png"));
        assertEquals(urls.get(1), viewer.getStringExtra("imagePath"));
        assertEquals(1, viewer.getIntExtra("position", 0));
    }
}
