/*
 * Robolectric tests for two list screens backed by the test server. The category image list
 * fetches its images and opens the viewer with the full URL list and the tapped position. The
 * more-apps grid reads the apps from the moreappdata.json cache file, filled here from a real API
 * call against the server. A tap on an app opens its store page with a market URL.
 */
package com.bralatro.kabaddiframes;

import static com.bralatro.kabaddiframes.ContentScreens.row;
import static com.bralatro.kabaddiframes.ContentScreens.rows;
import static com.bralatro.kabaddiframes.ContentScreens.start;
import static com.bralatro.kabaddiframes.ContentScreens.text;
import static com.bralatro.kabaddiframes.HomeSupport.nextStarted;
import static com.bralatro.kabaddiframes.HomeSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bralatro.kabaddiframes.activity.AnilImageDpListActivity;
import com.bralatro.kabaddiframes.activity.AnilMoreAppActiity;
import com.bralatro.kabaddiframes.retrolib.APIService;
import com.bralatro.kabaddiframes.retrolib.RetrofitClient2;
import com.google.gson.Gson;
import com.storage.cache.FileCache;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the images of a category, a tap opens the viewer; job 14: the more-apps grid, a tap opens the store. */
@RunWith(RobolectricTestRunner.class)
public class GridTest {

    @Test
    public void imagesOfACategoryAreListedAndATapOpensTheViewer() {
        // The base URL returned here builds the expected media URLs below.
        String server = TestServer.start();
        AnilImageDpListActivity screen = start(AnilImageDpListActivity.class, new Intent()
                .putExtra("type", "statusimages").putExtra("catid", "22").putExtra("title", "Champions"));
        RecyclerView list = screen.findViewById(R.id.rvListing);
        // Rows appear only after the fetch completes, so the test waits for the first and then
        // expects exactly two.
        waitUntil("images listed", () -> rows(list) > 0);
        assertEquals(2, rows(list));

        // Tapping the second row must pass position 1 and the URL at index 1, while the list
        // passes every image URL.
        row(list, 1).performClick();
        Intent viewer = nextStarted(screen);
        assertEquals(".activity.AnilImagePlayActivity", viewer.getComponent().getShortClassName());
        ArrayList<String> urls = viewer.getStringArrayListExtra("dataArrayList");
        // Only membership is checked for the two URLs, but the image path must equal whichever URL
        // sits at index 1.
        assertTrue(urls.contains(server + "media/status_3.png"));
        assertTrue(urls.contains(server + "media/status_4.png"));
        assertEquals(urls.get(1), viewer.getStringExtra("imagePath"));
        assertEquals(1, viewer.getIntExtra("position", 0));
    }

    @Test
    public void cachedAppsAreShownAndATapOpensTheirStorePage() throws Exception {
        // cached as the home screen does it on start
        FileCache cache = new FileCache(RuntimeEnvironment.getApplication());
        // The synchronous Retrofit call gets the server's more-apps list, and Gson writes it to
        // the same cache file the home screen fills on start.
        cache.write(cache.getDirPath() + "/moreappdata.json", new Gson().toJson(RetrofitClient2
                .createService(APIService.class, TestServer.start()).getMoreApps().execute().body()));

        AnilMoreAppActiity screen = start(AnilMoreAppActiity.class, new Intent());
        RecyclerView grid = screen.findViewById(R.id.moreAppList);
        // The grid is read from the cache file, so both apps are there right after start with no
        // wait.
        assertEquals(2, rows(grid));

        String name = text(row(grid, 0), R.id.txtAppName);
        row(grid, 0).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Row order is not fixed, so the expected package is chosen from the name shown in the
        // tapped row.
        assertEquals("market://details?id=" + (name.equals("Raid Score") ? "org.example.raidscore" : "org.example.matcoach"),
                store.getDataString());
    }
}
