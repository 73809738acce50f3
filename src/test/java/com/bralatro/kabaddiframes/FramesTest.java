/*
 * Robolectric tests for the online frame list, the online picker and the portrait and landscape
 * frame editors, run against the local test server. The helpers near the top build an activity and
 * wait for its next start-for-result request. They answer it by running the target screen (gallery
 * pick, uCrop, online picker, text screen) and passing that screen's result back through
 * receiveResult. They also synthesize multi-finger touch events and read a view's colour matrix or
 * the sticker view's current sticker. prepare resets the static fields the app's screens share, so
 * a value set in one test does not reach the next.
 */
package com.bralatro.kabaddiframes;

import static com.bralatro.kabaddiframes.HomeSupport.nextStarted;
import static com.bralatro.kabaddiframes.HomeSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bralatro.kabaddiframes.activity.AnilImagePlayActivity;
import com.bralatro.kabaddiframes.frameactivity.AnilAddTextActivity;
import com.bralatro.kabaddiframes.frameactivity.AnilFrameAllOnlineStickerActivity;
import com.bralatro.kabaddiframes.frameactivity.AnilImageEditingLandscapeActivity;
import com.bralatro.kabaddiframes.frameactivity.AnilImageEditingPortraitActivity;
import com.bralatro.kabaddiframes.frameactivity.AnilOnlineFrameListActivity;
import com.bralatro.kabaddiframes.stickerlib.DrawableSticker;
import com.bralatro.kabaddiframes.stickerlib.Sticker;
import com.bralatro.kabaddiframes.stickerlib.StickerView;
import com.bralatro.kabaddiframes.stickerlib.TextSticker;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.Prefs;
import com.bralatro.kabaddiframes.utils.ProgressDialogUtil;
import com.storage.cache.FileCache;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

/** Online frames (job 15) and the frame editors (job 16), on the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FramesTest {

    /**
     * Granted in prepare and denied again by the permission tests, which then hand the activity
     * grant results directly.
     */
    static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Server up, storage granted, the app's shared statics at their start values. */
    @Before
    public void prepare() {
        // Tests that need the server's base URL take it from their own start call, as the
        // failed-download test does.
        TestServer.start();
        // With both storage permissions granted, save and gallery actions in the editors go ahead
        // without a prompt unless a test denies them afterwards.
        shadowOf(app()).grantPermissions(READ, WRITE);
        AppConfig.reloadImageLists = 0;
        // Cleared so the crop-tile test can assert afterwards that no progress dialog was left
        // behind.
        ProgressDialogUtil.progressDialog = null;
        // The editors show this bitmap as the photo, as the first test checks by identity, so it
        // must not hold a bitmap from an earlier test.
        AnilOnlineFrameListActivity.selectedBitmap = null;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Writes a blank w by h PNG, creating missing parent folders and overwriting any existing
     * file, and returns f so calls can be chained. An IOException is rethrown unchecked so callers
     * inside lambdas need no throws clause.
     */
    static File write(File f, int w, int h) {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    /** A file in the app's folder on external storage. */
    static File appFile(String name) {
        // Resolves to the external storage root, then the app_name string as a folder, then name.
        // The save tests compare the viewer's path against this, and one test blocks the folder
        // with a plain file.
        return new File(Environment.getExternalStorageDirectory(), app().getString(R.string.app_name) + "/" + name);
    }

    /** The gallery's answer: a file Uri of a fresh picture. */
    static Intent picked() {
        // Each call rewrites the same 60x40 cache file, so every pick yields the same Uri with
        // fresh content.
        return new Intent().setData(Uri.fromFile(write(new File(app().getCacheDir(), "pick.png"), 60, 40)));
    }

    static Intent crop(Intent request) {
        // setup runs create, start and resume, so the crop screen's views exist before the click.
        Activity a = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // Taps the last child of the crop layout's root view, which this helper treats as the
        // confirm control, then returns whatever result the crop screen set.
        root.getChildAt(root.getChildCount() - 1).performClick();
        return shadowOf(a).getResultIntent();
    }

    /** Runs the online picker, taps the first entry of its first tab, returns its result. */
    static Intent pickOnline(Intent request) {
        Activity a = Robolectric.buildActivity(AnilFrameAllOnlineStickerActivity.class, request).setup().get();
        // A one-element array lets the waitUntil lambda assign the list, because a local captured
        // by a lambda must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil("picker listed", () -> (list[0] = a.findViewById(R.id.rvListing)) != null && list[0].getChildCount() > 0);
        list[0].getChildAt(0).performClick();
        // The click sets a result and finishes the picker, possibly after background work, so the
        // result is read only once isFinishing is true.
        waitUntil("picker closed", a::isFinishing);
        return shadowOf(a).getResultIntent();
    }

    /** The next activity started for a result (plain starts are passed over). */
    static IntentForResult request(Activity a) {
        IntentForResult[] r = new IntentForResult[1];
        waitUntil("started for a result", () -> {
            // Drains entries until one with a non-negative request code turns up or the queue is
            // empty; plain starts carry a negative code. For example, a queue holding a plain
            // start (-1) then a gallery pick (3) takes two turns and stops at 3. Any entry
            // consumed here is no longer in the queue.
            while ((r[0] == null || r[0].requestCode < 0) && (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null) {
            }
            // When the queue empties without a real request, false makes waitUntil try again, and
            // r[0] keeps its last entry for the next pass.
            return r[0] != null && r[0].requestCode >= 0;
        });
        return r[0];
    }

    /** Answers the activity's next request with what f makes of it; returns the request. */
    static IntentForResult reply(Activity a, Function<Intent, Intent> f) {
        IntentForResult r = request(a);
        // RESULT_OK with f's intent is delivered against the original request intent, so the
        // activity's onActivityResult receives that request's code.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, f.apply(r.intent));
        return r;
    }

    /** Presses a dialog button, android.R.id.button1 (positive) or button2 (negative). */
    static void press(Dialog d, int button) {
        d.findViewById(button).performClick();
        // Idling runs whatever the click posted to the main thread, such as a permission request
        // or the next screen, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void item(Activity a, int listId, int position) {
        ((AdapterView<?>) a.findViewById(listId)).performItemClick(null, position, position);
    }

    /** Fingers on the view at x1,y1, x2,y2, ..., at the clock's time. */
    static void touch(View v, int action, float... xy) {
        // One pointer for each x,y pair, with ids 0 to n-1; an odd trailing value is ignored. For
        // example, touch(v, ACTION_MOVE, 20, 20, 20, 60) moves two fingers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
            c[i].pressure = 1;
            c[i].size = 1;
        }
        // Down time and event time are both the current uptime. A pointer-down or pointer-up
        // action must already carry the pointer index shifted in, as the pinch in the portrait
        // test does.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, p, c, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    static float[] matrix(ImageView v) {
        // With no colour filter the identity matrix is returned, so an unfiltered photo reads as
        // identity. A filter of any other class than ColorMatrixColorFilter would fail the cast.
        ColorMatrix m = new ColorMatrix();
        if (v.getColorFilter() != null) {
            ((ColorMatrixColorFilter) v.getColorFilter()).getColorMatrix(m);
        }
        // The 20-entry array is ColorMatrix's 4x5 row-major layout, so index 4 is the additive
        // offset of the red channel.
        return m.getArray();
    }

    static Sticker current(Activity a) {
        return ((StickerView) a.findViewById(R.id.sticker_view)).getCurrentSticker();
    }

    @Test
    public void frameListDownloadsTheFrameAndOpensTheEditorOfItsOrientation() throws Exception {
        // Each row holds a category id, the is_portrait extra and the editor expected for it: 52
        // with 0 opens the landscape editor and 51 with 1 opens the portrait editor.
        Object[][] cases = {{"52", 0, AnilImageEditingLandscapeActivity.class}, {"51", 1, AnilImageEditingPortraitActivity.class}};
        for (Object[] c : cases) {
            Intent intent = new Intent(app(), AnilOnlineFrameListActivity.class).putExtra("type", AppConfig.frameImagesFolder)
                    .putExtra("catid", (String) c[0]).putExtra("is_portrait", (int) c[1]).putExtra("title", "Frames");
            AnilOnlineFrameListActivity a = Robolectric.buildActivity(AnilOnlineFrameListActivity.class, intent).setup().get();
            RecyclerView list = a.findViewById(R.id.rvListing);
            // The server's data for both categories lists exactly two frames, and rows appear only
            // once the background fetch is done.
            waitUntil("frames listed", () -> list.getChildCount() == 2);
            list.getChildAt(0).performClick();
            // The latest dialog must be the one the row click just opened.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue("each download shows its progress dialog", progress.isShowing());
            // cancel acts as the back key; the gallery request below shows the download still
            // finishes and moves on.
            progress.cancel(); // back: the download goes on
            // After the download the list asks the gallery for a photo with ACTION_PICK and
            // receives the picked file Uri.
            assertEquals(Intent.ACTION_PICK, reply(a, i -> picked()).intent.getAction());
            Intent editor = nextStarted(a);
            assertEquals(((Class<?>) c[2]).getName(), editor.getComponent().getClassName());
            File frame = new File(editor.getStringExtra("imagepath"));
            // The local frame file name is the served name with three characters in front, such as
            // 51_frame.png against frame.png, so dropping them finds the server's copy to compare
            // byte for byte.
            File served = new File("stubs/server/data/media", frame.getName().substring(3));
            assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(frame.toPath()));
            Activity edit = Robolectric.buildActivity((Class<Activity>) c[2], editor).setup().get();
            Bitmap photo = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.iv_img)).getDrawable()).getBitmap();
            // The editor shows the static bitmap itself, not a copy, so the list must have decoded
            // the picked photo into selectedBitmap before starting the editor.
            assertTrue(photo != null && photo == AnilOnlineFrameListActivity.selectedBitmap);
        }
    }

    @Test
    public void aFailedFrameOrStickerDownloadClosesItsDialogSaysSoAndKeepsNoFile() throws Exception {
        String base = TestServer.start();
        int closed;
        // Binding port 0 takes a free loopback port and closing it at once leaves nothing
        // listening, so a connection to it is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        String cut = TestServer.halfServed(new CountDownLatch(0), false, "cut.png");
        // Three failing downloads: a media path the server does not serve, the closed port, and
        // the URL from halfServed.
        String[] urls = {base + "media/gone.png", "http://127.0.0.1:" + closed + "/off.png", cut};
        for (String url : urls) {
            for (String cat : new String[]{"51", "61", "62"}) {
                // Categories 51, 61 and 62 each get a one-entry cached list whose thumbnail and
                // download both point at the failing URL, with an expiry set through Prefs, so
                // each screen shows that single entry.
                new FileCache(app()).write(app().getCacheDir() + "/" + cat + ".json",
                        "[{\"thumb_url\":\"" + url + "\",\"download_url\":\"" + url + "\"}]");
                new Prefs(app()).setExpiry(cat, 6f);
            }
            Activity[] screens = {
                    Robolectric.buildActivity(AnilOnlineFrameListActivity.class, new Intent().putExtra("catid", "51")).setup().get(),
                    Robolectric.buildActivity(AnilFrameAllOnlineStickerActivity.class, new Intent().putExtra("type", AppConfig.stickersFolder)).setup().get()};
            for (Activity a : screens) {
                RecyclerView[] list = new RecyclerView[1];
                waitUntil("listed", () -> (list[0] = a.findViewById(R.id.rvListing)) != null && list[0].getChildCount() > 0);
                // Reset so the latest toast stays null until the failure's toast appears, which is
                // what the wait below watches for.
                ShadowToast.reset();
                list[0].getChildAt(0).performClick();
                Dialog progress = ShadowDialog.getLatestDialog();
                assertTrue(progress.isShowing());
                waitUntil(url + " failed", () -> ShadowToast.getLatestToast() != null);
                assertEquals("Something wrong !", ShadowToast.getTextOfLatestToast());
                assertFalse(progress.isShowing());
                // A failed download must not ask the gallery or return a result: the screen stays
                // open with nothing started for a result.
                assertNull(shadowOf(a).getNextStartedActivityForResult());
                assertFalse(a.isFinishing());
            }
            for (String kept : app().getFilesDir().list()) {
                // Stored downloads end in an underscore and the URL's last path segment, such as
                // _gone.png, so a match would be a partial file left behind.
                assertFalse(kept, kept.endsWith("_" + url.substring(url.lastIndexOf('/') + 1)));
            }
        }
    }

    @Test
    public void aPickedPhotoThatCannotBeReadOpensNoEditor() {
        // A bitmap from an earlier pick is in place, so an editor opened now would show a stale
        // photo.
        AnilOnlineFrameListActivity.selectedBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888); // an earlier pick
        Intent intent = new Intent(app(), AnilOnlineFrameListActivity.class).putExtra("type", AppConfig.frameImagesFolder)
                .putExtra("catid", "52").putExtra("title", "Frames");
        AnilOnlineFrameListActivity a = Robolectric.buildActivity(AnilOnlineFrameListActivity.class, intent).setup().get();
        // onSelected is called directly with a local frame file, skipping the download, so the
        // next step is the gallery request.
        a.onSelected(write(new File(app().getFilesDir(), "52_frame.png"), 60, 40).getPath());
        reply(a, i -> new Intent()); // the gallery's answer holds no picture
        // Every started intent is drained; implicit ones such as the pick have no component, while
        // any editor start would.
        for (Intent started; (started = shadowOf(a).getNextStartedActivity()) != null; ) {
            assertNull("no editor", started.getComponent());
        }
        assertEquals("Something wrong !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void portraitEditorEditsThePhotoAddsStickersAndTextsAndSaves() {
        // A 600x800 frame and an 80x80 photo; the editor lays the frame out to fit the screen
        // qualifier in the class's Config annotation.
        File frame = write(new File(app().getFilesDir(), "51_frame.png"), 600, 800);
        AnilOnlineFrameListActivity.selectedBitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(app(), AnilImageEditingPortraitActivity.class).putExtra("imagepath", frame.getPath());
        AnilImageEditingPortraitActivity a = Robolectric.buildActivity(AnilImageEditingPortraitActivity.class, intent).setup().get();
        // Runs the layout and posted work of the editor's start so the views have their sizes
        // before the touches.
        shadowOf(Looper.getMainLooper()).idle();
        View main = a.findViewById(R.id.main_frm);
        ImageView photo = a.findViewById(R.id.iv_img);

        // move, then zoom and rotate with two fingers
        touch(main, MotionEvent.ACTION_DOWN, 10, 10);
        touch(main, MotionEvent.ACTION_MOVE, 30, 25);
        touch(main, MotionEvent.ACTION_UP, 30, 25);
        // The finger moved from x 10 to x 30, so the photo follows by 20.
        assertEquals(20f, photo.getTranslationX(), 0.5f);
        touch(main, MotionEvent.ACTION_DOWN, 20, 20);
        // The second finger goes down at 40,20, 20 to the right of the first. The move puts it at
        // 20,60, 40 below the first. The distance doubles from 20 to 40, so the scale passes 1.5.
        // The line between the fingers turns from the x axis to the y axis, a 90 degree rotation
        // whichever sign the view uses.
        touch(main, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 20, 40, 20);
        touch(main, MotionEvent.ACTION_MOVE, 20, 20, 20, 60);
        touch(main, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 20, 20, 60);
        touch(main, MotionEvent.ACTION_UP, 20, 20);
        assertTrue(photo.getScaleX() > 1.5f);
        assertEquals(90f, Math.abs(photo.getRotation()), 1f);

        // the 19 effects are 19 different filters on the photo; brightness shifts its channels
        click(a, R.id.iv_effect);
        Set<String> effects = new HashSet<>();
        for (int i = 0; i < 19; i++) {
            item(a, R.id.hvEffect, i);
            effects.add(Arrays.toString(matrix(photo)));
        }
        // A duplicate matrix would collapse in the set, so 19 distinct entries means no two
        // effects share a filter.
        assertEquals(19, effects.size());
        click(a, R.id.iv_brightness);
        ((SeekBar) a.findViewById(R.id.seek_brightness)).setProgress(55);
        // At progress 55 the brightness filter adds -100 to the red channel, read at matrix index
        // 4.
        assertEquals(-100f, matrix(photo)[4], 0f);

        // two bundled stickers, the second tapped just after the first, then a gallery picture
        // cropped square and cut to a shape
        click(a, R.id.iv_sticker);
        shadowOf(Looper.getMainLooper()).idle();
        tap(a.findViewById(R.id.grid_Sticker), 2);
        Sticker first = current(a);
        // Only 100 ms pass between the two taps, and the second must still add its own sticker, a
        // different instance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(a.findViewById(R.id.grid_Sticker), 3);
        assertTrue(first instanceof DrawableSticker && current(a) instanceof DrawableSticker && first != current(a));
        // Tile 0 asks the gallery with request code 3, and the pick is then answered by the crop
        // screen's result.
        item(a, R.id.grid_Sticker, 0);
        assertEquals(3, reply(a, i -> picked()).requestCode);
        reply(a, FramesTest::crop);
        DrawableSticker cut = (DrawableSticker) current(a);
        Object before = cut.getDrawable();
        // The cropped picture becomes a bitmap sticker and the shape grid appears for cutting it.
        assertTrue(cut.getBitmap() != null && a.findViewById(R.id.grid_shape).isShown());
        item(a, R.id.grid_shape, 1);
        // Shape 1 replaces the sticker's drawable rather than changing it in place.
        assertNotSame(before, cut.getDrawable());

        // an online sticker
        item(a, R.id.grid_Sticker, 1);
        assertEquals(AppConfig.stickersFolder, reply(a, FramesTest::pickOnline).intent.getStringExtra("type"));
        // The online sticker's drawable has a real width, so the downloaded picture decoded.
        assertTrue(((DrawableSticker) current(a)).getDrawable().getIntrinsicWidth() > 0);

        // an online text, then a typed text with font and colour, edited by a double tap
        click(a, R.id.iv_text);
        item(a, R.id.grid_text, 1);
        assertEquals(AppConfig.textStatusType, reply(a, FramesTest::pickOnline).intent.getStringExtra("type"));
        // The picker's first text entry becomes the sticker; longer than ten characters shows it
        // is the server's text and not a placeholder.
        assertTrue(((TextSticker) current(a)).getText().length() > 10);
        item(a, R.id.grid_text, 0);
        reply(a, i -> typeText(i, "Raid!"));
        TextSticker text = (TextSticker) current(a);
        assertEquals("Raid!", text.getText());
        // Font grid position 3 picked in typeText maps to this file name, and colour position 5 to
        // entry 5 of the palette.
        assertEquals("font25.ttf", text.getTypefacePath());
        assertEquals(AnilAddTextActivity.buildColorPalette().get(5), text.getTextColor());
        // A double tap on the text sticker's centre asks whether to edit it, and the positive
        // button opens the text screen again.
        doubleTap(a.findViewById(R.id.sticker_view), text);
        press(ShadowDialog.getLatestDialog(), android.R.id.button1);
        IntentForResult edit = reply(a, i -> typeText(i, "All out"));
        // The edit request carries the sticker's current text and font so the text screen starts
        // from them.
        assertEquals("Raid!", edit.intent.getStringExtra("edittext"));
        assertEquals("font25.ttf", edit.intent.getStringExtra("type_face_path"));
        assertEquals("All out", text.getText());
        // The edit changes the existing sticker, which stays selected, instead of adding a new
        // one.
        assertTrue(text == current(a));

        // save: frame_NNNN.jpg in the app's folder, opened in the viewer
        click(a, R.id.ivSave);
        // Saving finishes after posted delays, so the clock is advanced 600 ms before the viewer
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent viewer = nextStarted(a);
        assertEquals(AnilImagePlayActivity.class.getName(), viewer.getComponent().getClassName());
        File saved = new File(viewer.getStringExtra("imagePath"));
        // The saved name is frame_ followed by one to four digits and .jpg, in the app's folder on
        // external storage.
        assertTrue(saved.getName().matches("frame_\\d{1,4}\\.jpg"));
        assertEquals(appFile(saved.getName()), saved);
        assertSavedIsTheFrame(a, saved.getPath());
        // The viewer must also open on the saved file.
        Robolectric.buildActivity(AnilImagePlayActivity.class, viewer).setup();
    }

    /** A finger's tap on a panel's tile. */
    static void tap(ViewGroup panel, int position) {
        View tile = panel.getChildAt(position);
        // The x is the tile's centre moved by the panel's scroll, and the y takes the tile's top
        // to be the panel's top.
        float x = (tile.getLeft() + tile.getRight()) / 2f - panel.getScrollX(), y = tile.getHeight() / 2f;
        touch(panel, MotionEvent.ACTION_DOWN, x, y);
        touch(panel, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * The saved picture is the frame as drawn on screen: main_frm, the frame's drawn bounds, the
     * photo behind it and the sticker view on it all have the saved picture's size.
     */
    static void assertSavedIsTheFrame(Activity a, String path) {
        ImageView frame = a.findViewById(R.id.iv_frm);
        // The drawable's bounds mapped through the image matrix give the rectangle the frame
        // occupies on screen.
        RectF drawn = new RectF(frame.getDrawable().getBounds());
        frame.getImageMatrix().mapRect(drawn);
        Bitmap saved = BitmapFactory.decodeFile(path);
        String size = saved.getWidth() + "x" + saved.getHeight();
        // Both sizes are rounded to whole pixels before comparing, so a fitted size such as 359.6
        // counts as 360.
        assertEquals(size, Math.round(drawn.width()) + "x" + Math.round(drawn.height()));
        for (int id : new int[]{R.id.main_frm, R.id.iv_img, R.id.sticker_view}) {
            View v = a.findViewById(id);
            assertEquals(size, v.getWidth() + "x" + v.getHeight());
        }
        View main = a.findViewById(R.id.main_frm);
        // main_frm must end within its parent's height, so no part of the saved frame lies below
        // the screen.
        assertTrue("whole on screen", main.getBottom() <= ((View) main.getParent()).getHeight());
    }

    /** Types a text on the text screen, picks font 4 and colour 6, returns the result. */
    static Intent typeText(Intent request, String s) {
        Activity t = Robolectric.buildActivity(AnilAddTextActivity.class, request).setup().get();
        // The text screen takes input in a dialog, so the edit field and the grids are found in
        // the latest dialog and not in the activity.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edittext)).setText(s);
        ((GridView) d.findViewById(R.id.gvfontlist)).performItemClick(null, 3, 3);
        ((GridView) d.findViewById(R.id.gvcolorlist)).performItemClick(null, 5, 5);
        // The done button sets the result with the text, font path and colour and closes the
        // screen.
        d.findViewById(R.id.iv_done).performClick();
        return shadowOf(t).getResultIntent();
    }

    static void doubleTap(View v, Sticker s) {
        // The sticker's centre in its own coordinates is mapped through its matrix to the sticker
        // view's coordinates, so the taps land on the sticker wherever it was moved.
        float[] c = {s.getWidth() / 2f, s.getHeight() / 2f};
        s.getMatrix().mapPoints(c);
        // Two down-up pairs at the same point make the double tap.
        for (int i = 0; i < 2; i++) {
            touch(v, MotionEvent.ACTION_DOWN, c[0], c[1]);
            touch(v, MotionEvent.ACTION_UP, c[0], c[1]);
        }
    }

    @Test
    public void backgroundsAndDpImagesComeFromTheOnlinePicker() {
        // An empty image path with is_photo_frame 0 makes the editor start on a bundled background
        // instead of a downloaded frame.
        Intent intent = new Intent(app(), AnilImageEditingPortraitActivity.class).putExtra("imagepath", "")
                .putExtra("is_photo_frame", 0);
        AnilImageEditingPortraitActivity a = Robolectric.buildActivity(AnilImageEditingPortraitActivity.class, intent).setup().get();
        ImageView frame = a.findViewById(R.id.iv_frm);
        assertTrue("a bundled background", frame.getDrawable() != null);
        click(a, R.id.iv_gallery);
        assertEquals(View.VISIBLE, a.findViewById(R.id.grid_bg).getVisibility());
        // Background tile 3 opens the online picker for background images and tile 2 opens it for
        // status images; each pick replaces the frame's drawable.
        String[][] tiles = {{"3", AppConfig.bgImagesFolder}, {"2", AppConfig.statusImagesFolder}};
        for (String[] tile : tiles) {
            Object before = frame.getDrawable();
            item(a, R.id.grid_bg, Integer.parseInt(tile[0]));
            assertEquals(tile[1], reply(a, FramesTest::pickOnline).intent.getStringExtra("type"));
            assertNotSame(before, frame.getDrawable());
        }
        // the crop tile when the gallery takes no copy (insertImage gives null here): no crash
        item(a, R.id.grid_bg, 1);
        // Tile 1 starts a crop that needs the gallery's copy of the picture. With no copy the
        // editor must carry on without crashing and leave no progress dialog in the static.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(ProgressDialogUtil.progressDialog);
    }

    @Test
    public void permissionGrantsResumeTheActionThatAskedForThem() {
        Intent intent = new Intent(app(), AnilImageEditingLandscapeActivity.class).putExtra("imagepath", "");
        AnilImageEditingLandscapeActivity a = Robolectric.buildActivity(AnilImageEditingLandscapeActivity.class, intent).setup().get();
        // Denied after the editor starts, so the next save has to ask.
        shadowOf(app()).denyPermissions(READ, WRITE);
        click(a, R.id.ivSave);
        // Save asks for storage with request code 8 and starts no save.
        assertEquals(8, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(WRITE);
        // Delivering the grant resumes the save itself, with no second tap on save.
        a.onRequestPermissionsResult(8, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent viewer = nextStarted(a);
        assertEquals(AnilImagePlayActivity.class.getName(), viewer.getComponent().getClassName());
        String saved = viewer.getStringExtra("imagePath");
        assertTrue(saved.contains("frame_"));
        assertSavedIsTheFrame(a, saved);

        click(a, R.id.iv_sticker);
        item(a, R.id.grid_Sticker, 0);
        assertEquals(6, shadowOf(a).getLastRequestedPermission().requestCode);
        // READ stays denied in the shadow, so the gallery request below comes only from the grant
        // results handed to the activity with code 6.
        a.onRequestPermissionsResult(6, new String[]{READ}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The resumed action is the gallery pick, request code 3.
        assertEquals(3, request(a).requestCode);
    }

    @Test
    public void aRefusedReadPermissionIsAskedForAgainOnlyWhenTheUserConfirms() {
        // Both editors handle the background tile's READ request the same way.
        for (Class<? extends Activity> c : Arrays.asList(AnilImageEditingLandscapeActivity.class, AnilImageEditingPortraitActivity.class)) {
            Activity a = Robolectric.buildActivity(c, new Intent(app(), c).putExtra("imagepath", "")).setup().get();
            shadowOf(app()).denyPermissions(READ);
            // Background tile 0 needs READ and asks with request code 5.
            item(a, R.id.grid_bg, 0);
            PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            assertEquals(5, asked.requestCode);
            // Empty arrays mean the request was cancelled; the activity must not ask again.
            a.onRequestPermissionsResult(5, new String[0], new int[0]); // the request was cancelled
            a.onRequestPermissionsResult(5, new String[]{READ}, new int[]{PackageManager.PERMISSION_DENIED}); // don't ask again
            // With the rationale flag false a denial is treated as final: no new request object
            // appears.
            assertSame(asked, shadowOf(a).getLastRequestedPermission());
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
            // With the rationale flag true a denial shows an explanation dialog instead of asking
            // at once.
            a.onRequestPermissionsResult(5, new String[]{READ}, new int[]{PackageManager.PERMISSION_DENIED});
            assertSame(asked, shadowOf(a).getLastRequestedPermission());
            press(ShadowDialog.getLatestDialog(), android.R.id.button1);
            assertEquals(5, shadowOf(a).getLastRequestedPermission().requestCode);
            // Pressing the dialog's positive button asks again, so the latest request is a new
            // object with code 5.
            assertNotSame(asked, shadowOf(a).getLastRequestedPermission());
            // Reset so the next editor class starts with the rationale flag false.
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        }
    }

    @Test
    public void aSaveThatCannotBeWrittenOpensNoViewer() throws Exception {
        File folder = appFile("x").getParentFile();
        // With a file in the folder's place, the app cannot create its folder and the saved frame
        // cannot be written.
        write(folder, 1, 1); // a file where the app's folder belongs: no frame can be written
        for (Class<? extends Activity> c : Arrays.asList(AnilImageEditingLandscapeActivity.class, AnilImageEditingPortraitActivity.class)) {
            Activity a = Robolectric.buildActivity(c, new Intent(app(), c).putExtra("imagepath", "")).setup().get();
            click(a, R.id.ivSave);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // No viewer starts, and the toast reports the failure.
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals("Something wrong !", ShadowToast.getTextOfLatestToast());
        }
        // Removing the file lets later tests create the app's folder.
        folder.delete();
    }
}
