package com.bralatro.kabaddiframes;

import static com.bralatro.kabaddiframes.FramesTest.appFile;
import static com.bralatro.kabaddiframes.FramesTest.crop;
import static com.bralatro.kabaddiframes.FramesTest.next;
import static com.bralatro.kabaddiframes.FramesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The image viewer (job 10) on saved frames and on an image of the content server. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    File first, second;

    @Before
    public void setUp() throws Exception {
        FramesTest.prepare();
        first = appFile("frame_11.jpg", 0xFFFF0000, 40, 30);
        second = appFile("frame_12.jpg", 0xFF00FF00, 30, 40);
    }

    AnilImagePlayActivity open(String... paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnilImagePlayActivity.class)
                .putExtra("imagePath", paths[0]).putExtra("dataArrayList", new ArrayList<>(Arrays.asList(paths)))
                .putExtra("title", "Images").putExtra("isEdit", true).putExtra("position", 0);
        AnilImagePlayActivity a = Robolectric.buildActivity(AnilImagePlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static int shownWidth(AnilImagePlayActivity a) {
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img)).getDrawable()).getBitmap();
        return b.getWidth();
    }

    static void fling(ImageView v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void swipesOverAdSlotsAndTogglesFavourite() {
        AnilImagePlayActivity a = open(first.getPath(), "ad", second.getPath());
        ImageView img = a.findViewById(R.id.img);
        assertEquals(40, shownWidth(a));
        fling(img, 250, 20);
        assertEquals(30, shownWidth(a));
        fling(img, 20, 250);
        assertEquals(40, shownWidth(a));

        FavoriteStore store = new FavoriteStore(a);
        a.findViewById(R.id.btnFavoriteStatus).performClick();
        assertEquals(1, store.getFavouriteState("frame_11"));
        assertEquals(first.getPath(), store.getFavoriteImages().get(0).getDownloadUrl());
        assertEquals(R.drawable.fav_sel, shadowOf(((ImageView) a.findViewById(R.id.action_fav)).getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.btnFavoriteStatus).performClick();
        assertEquals(0, store.getFavouriteState("frame_11"));
    }

    @Test
    public void sharesDownloadsAndDeletes() {
        String url = AppConfig.serverBaseUrl + "media/status_2.png";
        AnilImagePlayActivity a = open(url, first.getPath());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        File saved = appFile("status_2.png");
        waitFor(saved::exists);
        assertTrue(saved.length() > 0);

        a.findViewById(R.id.btnShareStatus).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = next(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.bralatro.kabaddiframes.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("status_2.png"));

        a.showAdjacent(true);
        AppConfig.nativeAdType = 0;
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        FramesTest.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals(1, AppConfig.nativeAdType);
        assertTrue(a.isFinishing());
    }

    @Test
    public void setsWallpaperPlainAndCropped() throws Exception {
        AnilImagePlayActivity a = open(first.getPath());
        ShadowWallpaperManager wallpaper = shadowOf(WallpaperManager.getInstance(a));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_set_wallpaper));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        FramesTest.press(dialog, DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(40, wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_set_wallpaper));
        FramesTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent request = next(UCropActivity.class);
        shadowOf(a).receiveResult(request, android.app.Activity.RESULT_OK, crop(request));
        Bitmap set = wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(set);
        assertEquals(set.getWidth(), set.getHeight());
    }

    @Test
    public void favouritesKeepTextsApartAndTellVideosFromImages() {
        FavoriteStore store = new FavoriteStore(RuntimeEnvironment.getApplication());
        store.addFavourite("/s/12.mp4", "12", "1");
        store.addFavourite("/s/raid.jpg", "raid", "1");
        store.addFavorite("<b>Raid</b>", "1", "12");
        assertEquals("/s/12.mp4", store.getFavoriteVideos().get(0).getVideoLink());
        assertEquals(1, store.getFavoriteImages().size());
        assertEquals("<b>Raid</b>", store.getFavoriteTexts().get(0).getMessage());
        assertTrue(store.removeFavorite("12"));
        assertEquals(1, store.getFavouriteFlag("12"));
        assertEquals(0, store.getFavoriteCount("12"));
    }

    @Test
    public void editOpensThePortraitEditorOnTheImage() {
        AnilImagePlayActivity a = open(first.getPath());
        a.findViewById(R.id.btnEditStatus).performClick();
        Intent edit = next(AnilImageEditingPortraitActivity.class);
        assertEquals(first.getPath(), edit.getStringExtra("imagepath"));
        assertEquals(0, edit.getIntExtra("is_photo_frame", 1));
    }
}
