/*
 * Fills FavoriteStore the way the image viewer, the video player and a text list do, then opens
 * AnilFavoriteMainActivity and reads its tabs through SavedTest's helpers. Images and videos come
 * from the same media rows and are split by file extension, so p1.jpg lands in tab 0 and v1.mp4 in
 * tab 1. The text tab shows the stored HTML as plain text, and its edit button hands that text to
 * the portrait editor.
 */
package com.bralatro.kabaddiframes;

import static com.bralatro.kabaddiframes.SavedTest.row;
import static com.bralatro.kabaddiframes.SavedTest.rows;
import static com.bralatro.kabaddiframes.SavedTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralatro.kabaddiframes.activity.AnilFavoriteMainActivity;
import com.bralatro.kabaddiframes.frameactivity.AnilImageEditingPortraitActivity;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.FavoriteStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

/** Job 18: the favourites tabs show and open what the viewer, the player and a text list stored. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    FavoriteStore store;
    String image;

    @Before
    public void setUp() {
        store = new FavoriteStore(RuntimeEnvironment.getApplication());
        // The .jpg extension is what makes FavoriteStore list this path as an image rather than a
        // video.
        image = new File(Environment.getExternalStorageDirectory(), "Kabaddi Frames/p1.jpg").getAbsolutePath();
        store.addFavourite(image, "p1", "1");            // as the image viewer stores it
        store.addFavorite("<b>Kabaddi!</b>", "1", "7");  // as a text list stores it
        // Cleared so no reload is pending when a test opens the screen.
        AppConfig.reloadImageLists = 0;
    }

    @Test
    public void theTabsShowAndOpenTheStoredFavourites() {
        String video = new File(Environment.getExternalStorageDirectory(), "v1.mp4").getAbsolutePath();
        // The video's key "7" equals the text's id, but media and text rows are kept apart by
        // their kind, so neither replaces the other.
        store.addFavourite(video, "7", "1");              // as the video player stores it
        AnilFavoriteMainActivity fav = Robolectric.buildActivity(AnilFavoriteMainActivity.class).setup().get();

        assertEquals(Arrays.asList(image), rows(fav, tab(fav, 0), "imagePath"));
        assertEquals(Arrays.asList(video), rows(fav, tab(fav, 1), "videoPath"));
        Fragment texts = tab(fav, 2);
        // The stored HTML "<b>Kabaddi!</b>" is shown as its text only, without the tags.
        assertEquals("Kabaddi!", ((TextView) row(texts, 0).findViewById(R.id.textView)).getText().toString());
        row(texts, 0).findViewById(R.id.list_item_edit).performClick();
        Intent edit = shadowOf(fav).getNextStartedActivity();
        assertEquals(AnilImageEditingPortraitActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Kabaddi!", edit.getStringExtra("default_text"));
    }

    @Test
    public void theImageRefreshFlagReloadsTheImageTabOnly() {
        ActivityController<AnilFavoriteMainActivity> c =
                Robolectric.buildActivity(AnilFavoriteMainActivity.class).setup();
        Fragment texts = tab(c.get(), 2);
        tab(c.get(), 1); // the image tab comes back after the text tab, so it resumes last
        AppConfig.reloadImageLists = 1;
        // Resuming with the flag at 1 reloads the image tab, which sets the flag back to 0, while
        // the text tab keeps its row.
        c.pause().resume();
        assertEquals(0, AppConfig.reloadImageLists);
        assertEquals("Kabaddi!", ((TextView) row(texts, 0).findViewById(R.id.textView)).getText().toString());
    }
}
