/*
 * Robolectric tests for the home screen: settings fetched from the server and cached, then shown
 * as menu sections and written into AppConfig. They also cover the caching of more apps and
 * campaigns, the screen each tile and menu item opens, language switching and the exit dialog.
 * save and restore keep AppConfig's statics from carrying one test's fetched settings into
 * another. homeWithSettings waits until the cached settings file holds the link name, which marks
 * the fetch as done. assertOpens and assertViews each take the next started intent, so every click
 * must be checked before the next one.
 */
package com.bralatro.kabaddiframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bralatro.kabaddiframes.activity.AnilAllCategoryActivity;
import com.bralatro.kabaddiframes.activity.AnilDisclaimerActivity;
import com.bralatro.kabaddiframes.activity.AnilFavoriteMainActivity;
import com.bralatro.kabaddiframes.activity.AnilMoreAppActiity;
import com.bralatro.kabaddiframes.activity.AnilSavedStatusActivityMain;
import com.bralatro.kabaddiframes.activity.AnilWAStatusActivityMain;
import com.bralatro.kabaddiframes.activity.AnilWebActivity;
import com.bralatro.kabaddiframes.frameactivity.AnilMyCreationActivity;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.Prefs;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Rate and share actions must carry this store page, either as the view's data or inside the
     * shared text.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.bralatro.kabaddiframes";

    @Before
    public void save() {
        HomeSupport.saveConfig();
    }

    @After
    public void restore() {
        HomeSupport.restoreConfig();
    }

    private static MainActivity homeWithSettings() {
        MainActivity home = HomeSupport.launch();
        // The cached settings file contains the link name only once the fetch has been written, so
        // later checks see applied settings.
        HomeSupport.waitUntil("settings fetched", () -> HomeSupport.read(HomeSupport.cacheFile("appsetting.json")).contains("Kabaddi News"));
        return home;
    }

    private static void assertOpens(Activity home, Class<?> screen, String type) {
        Intent intent = HomeSupport.nextStarted(home);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Resolving the intent fails for any screen not declared in the manifest, even though the
        // class exists.
        assertNotNull("in the manifest", home.getPackageManager().resolveActivity(intent, 0));
        // Screens opened without a category pass null for type.
        assertEquals(type, intent.getStringExtra("type"));
    }

    private static void assertViews(Activity home, String url) {
        Intent intent = HomeSupport.nextStarted(home);
        // Sharing starts a chooser wrapping the real intent, whose text holds the URL. Rating and
        // the privacy link start a plain view of the URL.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        } else {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString(), intent.getDataString().contains(url));
        }
    }

    @Test
    public void settingsAreFetchedCachedAndApplied() {
        MainActivity home = homeWithSettings();
        // A completed fetch marks the appsetting entry as not expired.
        assertFalse(new Prefs(home).isExpired("appsetting"));
        int[] sections = {R.id.statussaver_main_menu, R.id.status_menu_video, R.id.status_menu_images, R.id.status_menu_text,
                R.id.frame_main_menu, R.id.status_menu_link, R.id.status_menu_story, R.id.status_menu_link_services};
        for (int section : sections) {
            assertEquals(View.VISIBLE, home.findViewById(section).getVisibility());
        }
        assertEquals("Kabaddi News", ((TextView) home.findViewById(R.id.btnlinktext)).getText().toString());
        // The fetched settings also set these AppConfig statics, which restore puts back after the
        // test.
        assertEquals("placeholder-native", AppConfig.nativePlacementId);
        assertEquals(1, AppConfig.affiliateNativeEnabled);
        assertEquals(0, AppConfig.interstitialLaunchMode);
        home.findViewById(R.id.btnlink).performClick();
        Intent link = HomeSupport.nextStarted(home);
        assertEquals(AnilWebActivity.class.getName(), link.getComponent().getClassName());
        // The link button opens the in-app web screen with the URL and name from the settings.
        assertEquals(AppConfig.serverBaseUrl + "media/page.html", link.getStringExtra("mainUrl"));
        assertEquals("Kabaddi News", link.getStringExtra("title"));
    }

    @Test
    public void cachedFlagsHideSectionsAndTheLinkNeedsItsUrl() throws Exception {
        MainActivity home = homeWithSettings();
        // Overwrites the cache with flags: 0 hides a section, and is_status_video_menu 2 hides the
        // video section too. The link is enabled but its URL and name are empty.
        Files.write(HomeSupport.cacheFile("appsetting.json").toPath(), ("{\"is_status_saver\":0,\"is_frame_main_menu\":0,"
                + "\"is_status_video_menu\":2,\"is_menu_link\":1,\"Menu_Link\":\"\",\"Menu_Link_Name\":\"\"}").getBytes());
        // Called directly, so the sections follow the file's new contents and not a fresh fetch.
        home.applyAppSettings();
        assertEquals(View.GONE, home.findViewById(R.id.statussaver_main_menu).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.frame_main_menu).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.status_menu_video).getVisibility());
        // An enabled link with an empty URL is hidden, and its label keeps the earlier text
        // instead of becoming empty.
        assertEquals(View.GONE, home.findViewById(R.id.status_menu_link).getVisibility());
        // The text section has no key in the new file and stays visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.status_menu_text).getVisibility());
        assertEquals("Kabaddi News", ((TextView) home.findViewById(R.id.btnlinktext)).getText().toString());
    }

    @Test
    public void moreAppsAndCampaignsAreCached() {
        HomeSupport.launch();
        HomeSupport.waitUntil("more apps cached", () -> HomeSupport.read(HomeSupport.cacheFile("moreappdata.json")).contains("org.example.raidscore"));
        HomeSupport.waitUntil("campaigns cached", () -> HomeSupport.read(HomeSupport.cacheFile("affi_ad_list.json")).contains("Raid Score"));
        // The campaigns are cached as a JSON array.
        assertTrue(HomeSupport.read(HomeSupport.cacheFile("affi_ad_list.json")).startsWith("["));
    }

    @Test
    public void tilesAndMenusOpenTheirScreens() {
        MainActivity home = homeWithSettings();
        // Each category tile opens the all-category screen with its own type; the photo-frame tile
        // uses the frame images folder.
        Object[][] categories = {{R.id.btnvideo, AppConfig.videoStatusType}, {R.id.btndp, AppConfig.statusImagesFolder},
                {R.id.btndpquotes, AppConfig.quotesImagesFolder}, {R.id.btndpbackgraound, AppConfig.bgImagesFolder},
                {R.id.btntext, AppConfig.textStatusType}, {R.id.btntextquotes, AppConfig.textQuotesType},
                {R.id.btntextjokes, AppConfig.textJokesType}, {R.id.btntextshyari, AppConfig.textShayariType},
                {R.id.btnstory, AppConfig.textStoryType}, {R.id.btnlinkservices, AppConfig.textLinkServiceType},
                {R.id.btnphotoframe, AppConfig.frameImagesFolder}};
        for (Object[] tile : categories) {
            home.findViewById((Integer) tile[0]).performClick();
            assertOpens(home, AnilAllCategoryActivity.class, (String) tile[1]);
        }
        Object[][] screens = {{R.id.btnstatussaver, AnilWAStatusActivityMain.class}, {R.id.btnsaved, AnilSavedStatusActivityMain.class},
                {R.id.btnFavorite, AnilFavoriteMainActivity.class}, {R.id.btnmycreation, AnilMyCreationActivity.class},
                {R.id.btnMoreapp, AnilMoreAppActiity.class}};
        for (Object[] tile : screens) {
            home.findViewById((Integer) tile[0]).performClick();
            assertOpens(home, (Class<?>) tile[1], null);
        }
        home.findViewById(R.id.btnRateus).performClick();
        assertViews(home, STORE);
        home.findViewById(R.id.btnShareapp).performClick();
        assertViews(home, STORE);

        shadowOf(home).clickMenuItem(R.id.action_more_app);
        assertOpens(home, AnilMoreAppActiity.class, null);
        shadowOf(home).clickMenuItem(R.id.action_rate_us);
        assertViews(home, STORE);
        shadowOf(home).clickMenuItem(R.id.action_share);
        assertViews(home, STORE);
        shadowOf(home).clickMenuItem(R.id.action_privacy);
        // Privacy opens the server's page with a privacy query.
        assertViews(home, AppConfig.serverBaseUrl + "media/page.html?privacy");
        shadowOf(home).clickMenuItem(R.id.action_disclaimer);
        assertOpens(home, AnilDisclaimerActivity.class, null);

        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_favorite, 0);
        assertOpens(home, AnilFavoriteMainActivity.class, null);
        nav.getMenu().performIdentifierAction(R.id.more_app, 0);
        assertOpens(home, AnilMoreAppActiity.class, null);
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertViews(home, STORE);
        nav.getMenu().performIdentifierAction(R.id.rate_us, 0);
        assertViews(home, STORE);

        Activity disclaimer = Robolectric.buildActivity(AnilDisclaimerActivity.class).setup().get();
        // The disclaimer screen must show the disclaimer text itself.
        assertNotNull(HomeSupport.findByText(disclaimer.getWindow().getDecorView(), disclaimer.getString(R.string.disclaimer_text)));
    }

    @Test
    public void languageSwitchStoresTheLocaleAndRestartsHome() {
        MainActivity home = HomeSupport.launch();
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.lang_hi, 0);
        // Choosing Hindi stores the code, closes home and starts it again.
        assertEquals("hi", new Prefs(home).getString("app_lang"));
        assertTrue(home.isFinishing());
        Intent again = HomeSupport.nextStarted(home);
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        MainActivity hindi = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        // The restarted home shows the toolbar title from the Hindi resources.
        assertEquals("कबड्डी फ्रेम्स", ((Toolbar) hindi.findViewById(R.id.toolbar)).getTitle().toString());
        nav = hindi.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.lang_en, 0);
        // Switching back to English stores an empty code rather than removing the entry.
        assertEquals("", new Prefs(home).getString("app_lang"));
        MainActivity english = Robolectric.buildActivity(MainActivity.class, HomeSupport.nextStarted(hindi)).setup().get();
        assertEquals("Kabaddi Frames", ((Toolbar) english.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void backShowsTheExitDialogRateOrExitClearingTheCache() {
        MainActivity home = homeWithSettings();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertNotNull(HomeSupport.findByText(root, home.getString(R.string.msg_exit_app_message)));
        // Rate in the exit dialog opens the store page and leaves home open.
        HomeSupport.click(HomeSupport.findByText(root, home.getString(R.string.rate_us)));
        assertViews(home, STORE);
        assertFalse(home.isFinishing());

        home.onBackPressed();
        root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        HomeSupport.click(HomeSupport.findByText(root, home.getString(R.string.exit_app)));
        // Exit closes home and empties the cache folder, taking the cached settings with it.
        assertTrue(home.isFinishing());
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        assertFalse(HomeSupport.cacheFile("appsetting.json").exists());
        assertTrue(cache.list() == null || cache.list().length == 0);
        // Exit also removes the session-refresh preference.
        assertNull(new Prefs(home).getString("is_app_session_refresh"));
    }
}
