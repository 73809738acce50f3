/*
 * Tests the status saver screen, which reads two folders under external storage whose paths come
 * from AppConfig: the statuses folder and the business statuses folder. Images from both folders
 * are expected in tab 0 and videos in tab 1, with entries that are not media left out. Opening an
 * image row starts the image viewer, whose download button copies the file byte for byte into the
 * app's "Kabaddi Frames" folder. The second test makes each folder path a plain file, and both
 * tabs must then show the empty state.
 */
package com.bralatro.kabaddiframes;

import static com.bralatro.kabaddiframes.SavedTest.listShown;
import static com.bralatro.kabaddiframes.SavedTest.open;
import static com.bralatro.kabaddiframes.SavedTest.rows;
import static com.bralatro.kabaddiframes.SavedTest.tab;
import static com.bralatro.kabaddiframes.SavedTest.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import com.bralatro.kabaddiframes.activity.AnilImagePlayActivity;
import com.bralatro.kabaddiframes.activity.AnilWAStatusActivityMain;
import com.bralatro.kabaddiframes.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Job 20: the status saver lists WhatsApp's statuses, shows them and saves them. */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * The external storage root that both WhatsApp paths and the app's own folder are resolved
     * against.
     */
    File root;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        // Both storage permissions are granted before any activity is built, so the screen reads
        // the folders straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void statusesAreListedShownAndSavedIntoTheAppFolder() throws Exception {
        File statuses = new File(root, AppConfig.whatsAppStatusesPath);
        File image = write(statuses, "s1.jpg");
        File video = write(statuses, "s2.mp4");
        write(statuses, ".nomedia");
        // Neither .nomedia nor a name with no extension is expected in either tab.
        write(statuses, "abc"); // no extension
        File business = write(new File(root, AppConfig.whatsAppBusinessStatusesPath), "b1.png");
        AnilWAStatusActivityMain saver = Robolectric.buildActivity(AnilWAStatusActivityMain.class).setup().get();

        // Only s2.mp4 is a video, so the video tab has exactly one row.
        assertEquals(Arrays.asList(video.getAbsolutePath()), rows(saver, tab(saver, 1), "videoPath"));
        // Images are expected in folder order: the statuses folder's s1.jpg first, then the
        // business folder's b1.png.
        assertEquals(Arrays.asList(image.getAbsolutePath(), business.getAbsolutePath()),
                rows(saver, tab(saver, 0), "imagePath"));

        // Row 0 of the image tab is s1.jpg, by the order asserted just above.
        Intent show = open(saver, tab(saver, 0), 0);
        assertEquals(AnilImagePlayActivity.class.getName(), show.getComponent().getClassName());
        AnilImagePlayActivity viewer = Robolectric.buildActivity(AnilImagePlayActivity.class, show).setup().get();
        viewer.findViewById(R.id.btnDownloadStatus).performClick();
        // The saved copy keeps the status's file name inside the app folder.
        File saved = new File(root, "Kabaddi Frames/s1.jpg");
        assertTrue(saved.exists());
        // The copy must match the source byte for byte, which is why write puts real bytes into
        // each file.
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aStatusesFolderThatCannotBeListedGivesTheEmptyState() throws Exception {
        for (String path : new String[]{AppConfig.whatsAppStatusesPath, AppConfig.whatsAppBusinessStatusesPath}) {
            File statuses = new File(root, path);
            // write makes the parent directories and then a file named like the folder, so the
            // path exists but is not a directory.
            write(statuses.getParentFile(), statuses.getName()); // it exists, but listFiles() gives null
        }
        AnilWAStatusActivityMain saver = Robolectric.buildActivity(AnilWAStatusActivityMain.class).setup().get();
        // Both tabs must fall back to the empty state instead of listing anything.
        assertFalse(listShown(tab(saver, 0)));
        assertFalse(listShown(tab(saver, 1)));
    }
}
