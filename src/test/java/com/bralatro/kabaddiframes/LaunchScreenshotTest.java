/*
 * Launches through HomeSupport, waits until the home screen has cached both downloaded settings
 * files, logs the labels of the tiles on screen and renders the decor view into a PNG. AppConfig
 * is saved first and restored at the end because applying the settings changes its static fields.
 */
package com.bralatro.kabaddiframes;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the content server stand-in in-process, the launcher from the manifest, the splash,
 * then the home screen once its settings are applied; prints the visible tiles and draws the
 * screen into target/screenshots/home.png. Run with: mvn -B test -Dtest=LaunchScreenshotTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreenshotTest {

    @Test
    public void startTheAppAndDrawTheHomeScreen() throws Exception {
        HomeSupport.saveConfig();
        MainActivity home = HomeSupport.launch();
        HomeSupport.waitUntil("settings applied", () -> HomeSupport.read(HomeSupport.cacheFile("appsetting.json")).length() > 0
                && HomeSupport.read(HomeSupport.cacheFile("affi_ad_list.json")).length() > 0);
        StringBuilder tiles = new StringBuilder("home screen tiles:");
        for (int id : HomeSupport.TILES) {
            View tile = home.findViewById(id);
            // isShown is false if the tile or any parent is hidden, so the log lists only the
            // tiles the settings left visible.
            if (tile.isShown()) {
                tiles.append(" [").append(HomeSupport.label(tile)).append(']');
            }
        }
        System.out.println(tiles);
        View root = home.getWindow().getDecorView();
        // The bitmap matches the laid-out decor view, which the NATIVE graphics mode draws with
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/home.png");
        // The folder is created before writing; mkdirs returns false when it already exists, and
        // that result is ignored.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        HomeSupport.restoreConfig();
        assertTrue(out.length() > 0);
        System.out.println("home screen picture: " + out.getAbsolutePath() + " " + root.getWidth() + "x" + root.getHeight());
    }
}
