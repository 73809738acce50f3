/*
 * Opens AnilAllCategoryActivity with each content type, serving categories from TestServer, and
 * checks the list rows, the intent a tap on the first row sends, and the per-type JSON cache with
 * its one-hour lifetime. The list fills after the screen starts, so open waits with waitUntil
 * until the adapter has rows; tapFirst then reads the class name of the next activity the screen
 * started. Clock shifts through ShadowSystemClock decide whether the cached file or a new server
 * reply is shown.
 */
package com.bralatro.kabaddiframes;

import static com.bralatro.kabaddiframes.ContentScreens.row;
import static com.bralatro.kabaddiframes.ContentScreens.rows;
import static com.bralatro.kabaddiframes.ContentScreens.start;
import static com.bralatro.kabaddiframes.ContentScreens.text;
import static com.bralatro.kabaddiframes.HomeSupport.nextStarted;
import static com.bralatro.kabaddiframes.HomeSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bralatro.kabaddiframes.activity.AnilAllCategoryActivity;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.storage.cache.FileCache;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** Job 8: the category list of a home tile; its cache and the screen a tap opens for each type. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bralatro.kabaddiframes.utils")
public class CategoryListTest {

    @Before
    public void setUp() {
        // Every test reads its categories from TestServer, so it is started before each one.
        TestServer.start();
    }

    private static RecyclerView open(String type) {
        AnilAllCategoryActivity screen = start(AnilAllCategoryActivity.class,
                new Intent().putExtra("type", type).putExtra("title", "Tile"));
        RecyclerView list = screen.findViewById(R.id.recyclerViewCategories);
        // The adapter gets its rows only after the categories arrive, so waiting for a non-zero
        // count avoids reading an empty list.
        waitUntil("categories listed", () -> rows(list) > 0);
        return list;
    }

    private static String tapFirst(String type) {
        RecyclerView list = open(type);
        row(list, 0).performClick();
        // The short class name is relative to the app package, for example
        // ".activity.AnilTextStatusListActivity".
        return nextStarted((AnilAllCategoryActivity) list.getContext()).getComponent().getShortClassName();
    }

    @Test
    public void textTileListsItsCategoriesAndATapOpensTheTextList() {
        RecyclerView list = open(AppConfig.textStatusType);
        // TestServer returns two text categories, the first being "Match Day" with id 31, which
        // the tap must pass on as catid.
        assertEquals(2, rows(list));
        assertEquals("Match Day", text(row(list, 0), R.id.text_view_item_category_title));

        row(list, 0).performClick();
        Intent next = nextStarted((AnilAllCategoryActivity) list.getContext());
        assertEquals(".activity.AnilTextStatusListActivity", next.getComponent().getShortClassName());
        assertEquals("31", next.getStringExtra("catid"));
        assertEquals(AppConfig.textStatusType, next.getStringExtra("type"));
        assertEquals("Match Day", next.getStringExtra("title"));
        assertEquals(0, next.getIntExtra("is_portrait", -1));
    }

    @Test
    public void listComesFromTheCacheForAnHourWithAnAdSlotBeforeTheFourthCategory() {
        // The first open writes cat_textquotes.json; the test then overwrites it with four
        // categories, ids 91 to 94.
        open(AppConfig.textQuotesType);
        String cached = new FileCache(RuntimeEnvironment.getApplication()).getDirPath() + "/cat_textquotes.json";
        StringBuilder four = new StringBuilder("[");
        for (int i = 1; i <= 4; i++) {
            four.append(i > 1 ? "," : "").append("{\"id\":\"9").append(i).append("\",\"name\":\"Cached ").append(i).append("\"}");
        }
        new FileCache(RuntimeEnvironment.getApplication()).write(cached, four.append("]").toString());

        ShadowSystemClock.advanceBy(Duration.ofMinutes(59));
        RecyclerView list = open(AppConfig.textQuotesType);
        // 59 minutes is inside the hour, so the cached four are shown plus one ad slot, giving 5
        // rows.
        assertEquals(5, rows(list));
        assertEquals("Cached 3", text(row(list, 2), R.id.text_view_item_category_title));
        // The ad slot sits at position 3 with view type 0, so "Cached 3" stays at position 2 and
        // "Cached 4" moves to 4.
        assertEquals(0, list.getAdapter().getItemViewType(3));

        // Two more minutes make 61 in all, past the hour, so the list is fetched again and shows
        // the server's two quote categories.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        list = open(AppConfig.textQuotesType);
        assertEquals("Legends Say", text(row(list, 0), R.id.text_view_item_category_title));
        assertEquals(2, rows(list));
    }

    @Test
    public void aTapOpensTheListThatFitsTheType() {
        // Each content type opens its own list screen; frames open one from the frameactivity
        // package.
        assertEquals(".activity.AnilImageDpListActivity", tapFirst(AppConfig.quotesImagesFolder));
        assertEquals(".activity.AnilVideoStatusListActivity", tapFirst(AppConfig.videoStatusType));
        assertEquals(".activity.AnilTextStatusListActivity", tapFirst(AppConfig.textStoryType));
        assertEquals(".frameactivity.AnilOnlineFrameListActivity", tapFirst(AppConfig.frameImagesFolder));
    }
}
