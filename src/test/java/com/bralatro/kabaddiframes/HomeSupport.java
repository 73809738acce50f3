package com.bralatro.kabaddiframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralatro.kabaddiframes.activity.AnilAdLoadingActivity;
import com.bralatro.kabaddiframes.activity.AnilAffiliateAdActivity;
import com.bralatro.kabaddiframes.activity.SplashScreen;
import com.bralatro.kabaddiframes.utils.AppConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does, and small helpers that the tests share. */
final class HomeSupport {
    /** Every home tile, in layout order. */
    static final int[] TILES = {R.id.btnvideo, R.id.btndp, R.id.btndpquotes, R.id.btndpbackgraound,
            R.id.btntext, R.id.btntextquotes, R.id.btntextjokes, R.id.btntextshyari, R.id.btnstory,
            R.id.btnlinkservices, R.id.btnphotoframe, R.id.btnmycreation, R.id.btnstatussaver,
            R.id.btnsaved, R.id.btnlink, R.id.btnFavorite, R.id.btnMoreapp, R.id.btnRateus, R.id.btnShareapp};

    /** The screens an interstitial starts after the screen a navigation opens. */
    private static final List<String> AD_SCREENS = Arrays.asList(AnilAffiliateAdActivity.class.getName(),
            AnilAdLoadingActivity.class.getName());

    private static final Map<Field, Object> savedConfig = new HashMap<>();

    private HomeSupport() {
    }

    /** The content server stand-in, then the manifest's launcher, then the home screen it opens. */
    static MainActivity launch() {
        TestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> first;
        try {
            first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        assertEquals(SplashScreen.class, first);
        Activity splash = Robolectric.buildActivity(first, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_MILLIS));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, home).setup().get();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    static void waitUntil(String what, BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // The clock moves too: Picasso's dispatcher thread batches its results with a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The next started screen, past the two ad screens that an interstitial may put after it. */
    static Intent nextStarted(Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() != null && AD_SCREENS.contains(next.getComponent().getClassName()));
        assertNotNull(next);
        return next;
    }

    static File cacheFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A click on a dialog button, whose handler runs from the main looper. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String label(View tile) {
        return ((TextView) ((ViewGroup) tile).getChildAt(0)).getText().toString();
    }

    /** The first view under root that shows this text. */
    static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** AppConfig is static and outlives a test: the settings a test applies are undone after it. */
    static void saveConfig() {
        try {
            for (Field f : AppConfig.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    savedConfig.put(f, f.get(null));
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void restoreConfig() {
        try {
            for (Map.Entry<Field, Object> e : savedConfig.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
