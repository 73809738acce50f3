/*
 * Robolectric tests of the saved-files screen, which lists files from the "Kabaddi Frames" folder
 * in external storage in an image tab (position 0) and a video tab (position 1) of a ViewPager.
 * Each test writes files first, then sets up the activity, selects a tab with tab, and reads it
 * through row, rows and listShown. Clicking a row is expected to start a viewer carrying the
 * file's path as an extra. The tests also check when the list is refreshed: either by coming back
 * from a viewer that deleted a file, or by resuming after AppConfig.reloadVideoLists is set. setUp
 * puts both reload flags at zero so each test starts from the same state.
 */
package com.bralatro.kabaddiframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralatro.kabaddiframes.activity.AnilImagePlayActivity;
import com.bralatro.kabaddiframes.activity.AnilSavedStatusActivityMain;
import com.bralatro.kabaddiframes.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 19: the saved tabs list, open and refresh the files in the app's folder. */
@RunWith(RobolectricTestRunner.class)
public class SavedTest {
    /**
     * The folder the saved tabs read; setUp recreates it and each test writes its files into it
     * before the screen is built.
     */
    File appDir;

    @Before
    public void setUp() {
        appDir = new File(Environment.getExternalStorageDirectory(), "Kabaddi Frames");
        appDir.mkdirs();
        // The second test expects setting reloadVideoLists to 1 to trigger a reload, so both flags
        // must start at 0 and not carry over a value set elsewhere.
        AppConfig.reloadImageLists = 0;
        AppConfig.reloadVideoLists = 0;
    }

    /**
     * Creates the directory if needed and writes three bytes, so every file is non-empty; callers
     * rely only on its name, its location and that it exists.
     */
    static File write(File dir, String name) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        return f;
    }

    /** Shows tab {@code pos} and returns its fragment. */
    static Fragment tab(AppCompatActivity activity, int pos) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(pos, false);
        // Idling the main looper lets the pager's fragment transaction run, so the fragment is
        // attached before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which is
        // why the tab can be found from the pager id and position alone.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pos);
    }

    /** Clicks row {@code i} of the tab's list and returns the screen it started (null: none). */
    static Intent open(Activity activity, Fragment tab, int i) {
        // getNextStartedActivity gives null when the click started nothing, and rows uses that
        // null to skip such rows.
        row(tab, i).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static View row(Fragment tab, int i) {
        RecyclerView rv = tab.getView().findViewById(R.id.rvListing);
        // A RecyclerView creates no child views until it is measured and laid out; 480 by 8000
        // pixels is tall enough for every row in these tests, so getChildAt(i) is adapter position
        // i.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        return rv.getChildAt(i);
    }

    /** The {@code key} extra of the screen each row of the tab opens; ad rows open none. */
    static List<String> rows(Activity activity, Fragment tab, String key) {
        List<String> out = new ArrayList<>();
        // The count comes from the adapter and includes rows that open nothing, so every position
        // is clicked once.
        int count = ((RecyclerView) tab.getView().findViewById(R.id.rvListing)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            Intent started = open(activity, tab, i);
            // Only rows that started a screen add their extra, so the result holds file paths in
            // row order. For example, one video gives a one-element list.
            if (started != null) out.add(started.getStringExtra(key));
        }
        return out;
    }

    /**
     * True only when the list is visible and the message layout is gone; any other mix counts as
     * the empty state.
     */
    static boolean listShown(Fragment tab) {
        return tab.getView().findViewById(R.id.rvListing).getVisibility() == View.VISIBLE
                && tab.getView().findViewById(R.id.msgLayout).getVisibility() == View.GONE;
    }

    @Test
    public void savedTabsListOpenAndRefreshAfterADeleteInTheViewer() throws IOException {
        File image = write(appDir, "a.jpg");
        File video = write(appDir, "b.mp4");
        // frame_0001.jpg is expected never to be listed: once a.jpg is deleted, the image tab must
        // show its empty state.
        write(appDir, "frame_0001.jpg");
        ActivityController<AnilSavedStatusActivityMain> saved =
                Robolectric.buildActivity(AnilSavedStatusActivityMain.class).setup();

        // The video tab lists b.mp4 alone, so the .jpg files stay out of it.
        assertEquals(Arrays.asList(video.getAbsolutePath()),
                rows(saved.get(), tab(saved.get(), 1), "videoPath"));
        Fragment images = tab(saved.get(), 0);
        Intent open = open(saved.get(), images, 0);
        assertEquals(AnilImagePlayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), open.getStringExtra("imagePath"));

        // delete it in the viewer, as the user does, then come back
        saved.pause().stop();
        // The viewer is built from the exact intent the row started, so it gets the same imagePath
        // extra.
        AnilImagePlayActivity viewer = Robolectric.buildActivity(AnilImagePlayActivity.class, open)
                .setup().get();
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the delete that follows the confirm button run before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(image.exists());
        // The test sets no reload flag here, so the return through restart and resume is what must
        // bring the image list up to date.
        saved.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(listShown(images));
    }

    @Test
    public void anEmptyTabShowsItsListAgainOnceAFileCameAndTheFlagIsSet() throws IOException {
        ActivityController<AnilSavedStatusActivityMain> saved =
                Robolectric.buildActivity(AnilSavedStatusActivityMain.class).setup();
        Fragment videos = tab(saved.get(), 1);
        // An empty folder gives the empty state before any file exists.
        assertFalse(listShown(videos));

        File video = write(appDir, "c.mp4");
        // .nomedia must be ignored, so c.mp4 stays the only row.
        write(appDir, ".nomedia"); // not a video
        // The flag is set before pause and resume; without it the test expects no reload, which is
        // why the list was still empty above.
        AppConfig.reloadVideoLists = 1;
        saved.pause().resume();
        assertTrue(listShown(videos));
        assertEquals(Arrays.asList(video.getAbsolutePath()), rows(saved.get(), videos, "videoPath"));
    }
}
