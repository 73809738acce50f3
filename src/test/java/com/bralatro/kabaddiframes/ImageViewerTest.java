/*
 * Opens AnilImagePlayActivity with the intent a list screen builds, a path list where "ad" entries
 * are slots that swipes pass over plus a start index, then drives it by clicks, RoboMenuItem menu
 * items and synthetic swipes. Results are read outside the screen: the favourites store, the next
 * started intent, files, toasts, dialogs and the shadow wallpaper. Downloads from the in-process
 * test server finish on other threads, so those tests poll with waitUntil.
 */
package com.bralatro.kabaddiframes;

import static com.bralatro.kabaddiframes.FramesTest.appFile;
import static com.bralatro.kabaddiframes.FramesTest.crop;
import static com.bralatro.kabaddiframes.FramesTest.press;
import static com.bralatro.kabaddiframes.FramesTest.write;
import static com.bralatro.kabaddiframes.HomeSupport.nextStarted;
import static com.bralatro.kabaddiframes.HomeSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bralatro.kabaddiframes.activity.AnilImagePlayActivity;
import com.bralatro.kabaddiframes.frameactivity.AnilImageEditingPortraitActivity;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.FavoriteStore;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The image viewer (job 10) on saved frames and on an image of the content server. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /**
     * The frames differ in width, 40 and 30, so shownWidth tells which one is on screen.
     */
    File first, second;

    @Before
    public void setUp() {
        new FramesTest().prepare();
        first = write(appFile("frame_11.jpg"), 40, 30);
        second = write(appFile("frame_12.jpg"), 30, 40);
    }

    /** The viewer as a list screen opens it. */
    static AnilImagePlayActivity open(String... paths) {
        return open(0, paths);
    }

    static AnilImagePlayActivity open(int position, String... paths) {
        // imagePath repeats the entry at position and dataArrayList holds the full list with its
        // ad slots; a position past the end throws before the screen starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnilImagePlayActivity.class)
                .putExtra("imagePath", paths[position]).putExtra("dataArrayList", new ArrayList<>(Arrays.asList(paths)))
                .putExtra("title", "Images").putExtra("isEdit", true).putExtra("position", position);
        AnilImagePlayActivity a = Robolectric.buildActivity(AnilImagePlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static int shownWidth(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img)).getDrawable()).getBitmap().getWidth();
    }

    static void fling(Activity a, float fromX, float toX) {
        ImageView v = a.findViewById(R.id.img);
        // One down time t for all three events, the move halfway, the up 40 ms after the down:
        // fling(a, 250, 20) goes 250, 135, 20 at y 100, a leftward swipe.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void swipesOverAdSlotsTogglesFavouriteAndEdits() {
        // Entry 1 is an ad slot: the leftward swipe goes from the 40-wide first frame straight to
        // the 30-wide second, and the rightward one comes back.
        AnilImagePlayActivity a = open(first.getPath(), "ad", second.getPath());
        assertEquals(40, shownWidth(a));
        fling(a, 250, 20);
        assertEquals(30, shownWidth(a));
        fling(a, 20, 250);
        assertEquals(40, shownWidth(a));

        FavoriteStore store = new FavoriteStore(a);
        // The first click stores the shown path as a favourite and sets the fav_sel icon; the
        // second removes it, keyed by the file name without its extension.
        a.findViewById(R.id.btnFavoriteStatus).performClick();
        assertEquals(first.getPath(), store.getFavoriteImages().get(0).getDownloadUrl());
        assertEquals(R.drawable.fav_sel, shadowOf(((ImageView) a.findViewById(R.id.action_fav)).getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.btnFavoriteStatus).performClick();
        assertEquals(0, store.getFavouriteState("frame_11"));

        a.findViewById(R.id.btnEditStatus).performClick();
        Intent edit = nextStarted(a);
        assertEquals(AnilImageEditingPortraitActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(first.getPath(), edit.getStringExtra("imagepath"));
        // The default of 1 makes this check prove the extra was sent as 0.
        assertEquals(0, edit.getIntExtra("is_photo_frame", 1));
    }

    @Test
    public void swipesStopAtAdSlotsOnBothEnds() {
        // The only image sits between two ad slots, so swipes either way keep it shown, and the
        // favourite goes to the image, not to a slot.
        AnilImagePlayActivity a = open(1, "ad", first.getPath(), "ad");
        fling(a, 250, 20);
        assertEquals(40, shownWidth(a));
        fling(a, 20, 250);
        assertEquals(40, shownWidth(a));
        a.findViewById(R.id.btnFavoriteStatus).performClick();
        assertEquals(first.getPath(), new FavoriteStore(a).getFavoriteImages().get(0).getDownloadUrl());
    }

    @Test
    public void aFailedDownloadClosesItsDialogAndSharesNothing() {
        // gone.png is absent on the server, so the share's download fails: once its dialog closes,
        // a toast shows, no file is left and nothing is started.
        AnilImagePlayActivity a = open(AppConfig.serverBaseUrl + "media/gone.png");
        a.findViewById(R.id.btnShareStatus).performClick();
        waitUntil("download ended", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something wrong !", ShadowToast.getTextOfLatestToast());
        assertFalse(appFile("gone.png").exists());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void downloadsSharesAndDeletes() {
        AnilImagePlayActivity a = open(AppConfig.serverBaseUrl + "media/status_2.png", first.getPath());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        File saved = appFile("status_2.png");
        // The download menu item saves the image under its own name in the app folder; the reply
        // arrives on another thread, hence the poll.
        waitUntil("downloaded", () -> saved.length() > 0);

        a.findViewById(R.id.btnShareStatus).performClick();
        // The chooser's inner intent streams a content URI under the app's provider authority
        // rather than a file path.
        Intent chooser = nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.bralatro.kabaddiframes.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("status_2.png"));

        // Moves to the next entry, the local frame, so the confirmed delete (button1) removes that
        // file, flags the lists for reload and finishes the viewer.
        a.showAdjacent(true);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        press(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertFalse(first.exists());
        assertEquals(1, AppConfig.reloadImageLists);
        assertTrue(a.isFinishing());
    }

    @Test
    public void setsWallpaperPlainAndCropped() {
        AnilImagePlayActivity a = open(first.getPath());
        ShadowWallpaperManager wallpaper = shadowOf(WallpaperManager.getInstance(a));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_set_wallpaper));
        // button2 sets the image uncropped; the test runs 600 ms of looper time before reading the
        // wallpaper, which is the frame's own 40-pixel width.
        press(ShadowAlertDialog.getLatestAlertDialog(), android.R.id.button2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Bitmap plain = wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(40, plain.getWidth());

        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_set_wallpaper));
        // button1 goes through uCrop instead: fed the crop result, the viewer writes
        // wallpaper_crop.jpg in the cache and sets a different wallpaper bitmap.
        press(ShadowAlertDialog.getLatestAlertDialog(), android.R.id.button1);
        Intent request = nextStarted(a);
        assertEquals(UCropActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, crop(request));
        assertTrue(new File(a.getCacheDir(), "wallpaper_crop.jpg").length() > 0);
        assertNotSame(plain, wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
