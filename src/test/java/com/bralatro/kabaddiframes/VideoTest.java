/*
 * Tests the video list and player screens against the test content server, with Wi-Fi reported as
 * the active network. The first test plays a listed video from its server URL, favourites it,
 * downloads it while the "showSpeed" sheet reaches "100 %", and then finds the local copy is
 * played instead. Later tests cover sharing and deleting a saved copy, two failed downloads, and a
 * download cut short when its screen is destroyed. Failures are staged with TestServer.halfServed,
 * which announces 8000 bytes, sends 4000 and then waits on a latch. The download helper waits for
 * either outcome, whether the sheet closes or the file is scanned.
 */
package com.bralatro.kabaddiframes;

import static com.bralatro.kabaddiframes.ContentScreens.forgetFileProviderRoots;
import static com.bralatro.kabaddiframes.ContentScreens.row;
import static com.bralatro.kabaddiframes.ContentScreens.rows;
import static com.bralatro.kabaddiframes.ContentScreens.start;
import static com.bralatro.kabaddiframes.HomeSupport.nextStarted;
import static com.bralatro.kabaddiframes.HomeSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bralatro.kabaddiframes.activity.AnilVideoStatusListActivity;
import com.bralatro.kabaddiframes.activity.AnilVideoStatusPlayActivity;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.FavoriteStore;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the video list and the player (play, favourite, download, share, delete). */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * The server base URL, used to check which URL the player was given.
     */
    private String server;
    /**
     * The folder downloads are written to; copies are named after the video id plus ".mp4".
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "Kabaddi Frames");

    @Before
    public void setUp() throws Exception {
        // forgetFileProviderRoots runs in both setUp and tearDown, so it runs before and after
        // every test.
        forgetFileProviderRoots();
        server = TestServer.start();
        // on Wi-Fi, so that the player starts without asking about mobile data
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_WIFI network, set as the active network.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        forgetFileProviderRoots();
    }

    /**
     * Asserts the player reached STATE_PREPARING, meaning playback began, and returns the URL it
     * is preparing; tests use it to tell a server URL from a local path.
     */
    private static String playing(AnilVideoStatusPlayActivity player) {
        JzvdStd video = player.findViewById(R.id.videoplayer);
        assertEquals(Jzvd.STATE_PREPARING, video.state);
        return video.jzDataSource.getCurrentUrl().toString();
    }

    @Test
    public void aListedVideoPlaysIsFavouritedAndDownloadedWithProgressThenFoundAgain() throws Exception {
        AnilVideoStatusListActivity list = start(AnilVideoStatusListActivity.class,
                new Intent().putExtra("type", "videostatus").putExtra("catid", "12").putExtra("title", "Team Anthems"));
        RecyclerView videos = list.findViewById(R.id.rvListing);
        waitUntil("videos listed", () -> rows(videos) > 0);
        // Category 12 is expected to list exactly two videos.
        assertEquals(2, rows(videos));
        row(videos, 0).performClick();
        Intent play = nextStarted(list);
        // The videoid extra names the download, so this id decides the copy's file name and its
        // favourite entry.
        String id = play.getStringExtra("videoid");

        AnilVideoStatusPlayActivity player = start(AnilVideoStatusPlayActivity.class, play);
        assertEquals(server + "media/clip.mp4", playing(player));

        player.findViewById(R.id.btnFavoriteStatus).performClick();
        assertEquals(1, new FavoriteStore(player).getFavouriteState(id));
        ImageView heart = player.findViewById(R.id.action_fav);
        assertEquals(R.drawable.fav_sel, shadowOf(heart.getDrawable()).getCreatedFromResId());

        player.findViewById(R.id.btnDownloadStatus).performClick();
        File copy = new File(saved, id + ".mp4");
        // Progress shows in the txtSize field of the "showSpeed" sheet, which may not exist yet,
        // hence the null checks.
        waitUntil("download at 100 %", () -> {
            Fragment sheet = player.getSupportFragmentManager().findFragmentByTag("showSpeed");
            return sheet != null && sheet.getView() != null
                    && "100 %".equals(((TextView) sheet.getView().findViewById(R.id.txtSize)).getText().toString());
        });
        // the last bytes are written, and the file scanned, after the 100 % is posted
        waitUntil("download scanned", () -> ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
        // The reference file is read relative to the working directory from the folder the test
        // server serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/media/clip.mp4").toPath()),
                Files.readAllBytes(copy.toPath()));

        player.findViewById(R.id.btnDownloadStatus).performClick();
        // A second download tap with the copy present must only report "Already saved".
        assertEquals("Already saved", ShadowToast.getTextOfLatestToast());
        // A fresh player started from the same intent now plays the local copy's path, not the
        // server URL.
        assertEquals(copy.getPath(), playing(start(AnilVideoStatusPlayActivity.class, play)));
    }

    @Test
    public void aSavedCopyIsSharedUnderItsVideoIdAndALocalVideoIsDeleted() throws Exception {
        // A copy named after video id 111 exists before the player opens, so share can use it
        // directly.
        saved.mkdirs();
        File copy = new File(saved, "111.mp4");
        Files.write(copy.toPath(), new byte[]{1, 2, 3});
        AnilVideoStatusPlayActivity player = start(AnilVideoStatusPlayActivity.class, new Intent()
                .putExtra("videoPath", server + "media/clip.mp4").putExtra("videoid", "111").putExtra("title", "Video"));

        player.findViewById(R.id.btnShareStatus).performClick();
        // Sharing a video that is already saved opens no download sheet.
        assertNull(player.getSupportFragmentManager().findFragmentByTag("showSpeed"));
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        // The stream URI ends in the saved file's name, so the share goes by video id.
        assertEquals("111.mp4", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // the saved tab opens a local file by its path
        AnilVideoStatusPlayActivity local = start(AnilVideoStatusPlayActivity.class,
                new Intent().putExtra("videoPath", copy.getPath()).putExtra("title", "Saved"));
        shadowOf(local).clickMenuItem(R.id.action_delete);
        // Idling lets the confirm dialog appear before its positive button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(copy.exists());
        assertTrue(local.isFinishing());
        // The delete sets reloadVideoLists to 1, the flag the saved video tab checks to reload on
        // resume.
        assertEquals(1, AppConfig.reloadVideoLists);
    }

    /**
     * Builds an explicit player intent for any URL or path, so the failure tests can point it at a
     * half-served URL.
     */
    private static Intent video(String path, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), AnilVideoStatusPlayActivity.class)
                .putExtra("videoPath", path).putExtra("videoid", id).putExtra("title", "Video");
    }

    /** Taps download and waits until the sheet has closed or the downloaded file is shared. */
    private static void download(AnilVideoStatusPlayActivity player, File copy) {
        player.findViewById(R.id.btnDownloadStatus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The wait ends on either outcome: the sheet gone, after a failure, or the copy scanned,
        // after a success.
        waitUntil("download ended", () -> player.getSupportFragmentManager().findFragmentByTag("showSpeed") == null
                || ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndClosesItsSheetWithAMessage() throws Exception {
        // the connection drops halfway
        File copy = new File(saved, "333.mp4");
        // A latch with count 0 lets the server go on at once, and with rest false it drops the
        // connection after 4000 of the 8000 announced bytes.
        download(start(AnilVideoStatusPlayActivity.class, video(TestServer.halfServed(new CountDownLatch(0), false, "clip.mp4"), "333")), copy);
        assertEquals("Something wrong !", ShadowToast.getTextOfLatestToast());
        // The half-written file must be removed, not left in the folder.
        assertFalse(copy.exists());

        // the app's folder is a file, so the video cannot be written
        ShadowToast.reset();
        // File.delete removes a directory only when it is empty, so this also requires the first
        // failure to have left nothing behind.
        assertTrue(saved.delete());
        Files.write(saved.toPath(), new byte[]{1});
        // With a plain file where the folder should be, the copy cannot be created even though the
        // full video is served.
        download(start(AnilVideoStatusPlayActivity.class, video(server + "media/clip.mp4", "444")), copy);
        assertEquals("Something wrong !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadWhoseScreenClosesStopsAndLeavesNoFile() throws Exception {
        // Count 1 keeps the server holding the second half until the test releases it.
        CountDownLatch gate = new CountDownLatch(1);
        ActivityController<AnilVideoStatusPlayActivity> player =
                Robolectric.buildActivity(AnilVideoStatusPlayActivity.class, video(TestServer.halfServed(gate, true, "clip.mp4"), "555")).setup();
        player.get().findViewById(R.id.btnDownloadStatus).performClick();
        File copy = new File(saved, "555.mp4");
        // Waiting for a non-empty file proves the first 4000 bytes reached disk before the screen
        // closes.
        waitUntil("first half written", () -> copy.length() > 0);
        player.pause().stop().destroy();
        // The rest is released only after destroy, so the download is still running when the
        // screen goes away.
        gate.countDown();
        // Destroying the screen must end with the partial copy deleted.
        waitUntil("partial file deleted", () -> !copy.exists());
    }
}
