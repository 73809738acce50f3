/*
 * Drives MyApplication's ad paths under Robolectric: a campaign list is written as JSON to
 * affi_ad_list.json in the cache directory, either from TestServer's getCampaignList reply or from
 * literal JSON, and the tests then call showNativeAd, showInterstitial and pickAffiliateAd and
 * check the views, started intents and finishing state that follow. Queued main-looper work runs
 * only when idle() or idleFor() is called, and idleFor also moves the clock, which is how the
 * cool-down is stepped through. The AppConfig switches and ad modes are static, so setUp and
 * tearDown set them to known values around every test.
 */
package com.bralatro.kabaddiframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatro.kabaddiframes.activity.AnilAdLoadingActivity;
import com.bralatro.kabaddiframes.activity.AnilAffiliateAdActivity;
import com.bralatro.kabaddiframes.activity.AnilAllCategoryActivity;
import com.bralatro.kabaddiframes.model.AffiliateAd;
import com.bralatro.kabaddiframes.model.CampaignList;
import com.bralatro.kabaddiframes.retrolib.APIService;
import com.bralatro.kabaddiframes.retrolib.RetrofitClient2;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.MyApplication;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** Jobs 21-23: the native-ad slot, the interstitial path with its cool-down, the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Minimal campaigns with only a title and a link; cacheCampaigns joins such objects inside one
     * DATA array.
     */
    private static final String PASS = "{\"title\":\"Season Pass\",\"link\":\"https://league.example/pass\"}";
    private static final String CAP = "{\"title\":\"Team Cap\",\"link\":\"https://league.example/cap\"}";

    /**
     * The running application cast to MyApplication; every test calls its ad methods directly.
     */
    private MyApplication app;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        idle(); // the interstitial preload of MyApplication.onCreate ends in no fill
        // All three getNext*AdMode methods advance this one counter, so starting at 0 makes the
        // first call return the first mode.
        AppConfig.adRotationIndex = 0;
        AppConfig.affiliateNativeEnabled = 1;
        AppConfig.affiliateAdEnabled = 1;
    }

    @After
    public void tearDown() {
        // These fields are static, so a test that changes them would otherwise leave its values
        // for the next test.
        AppConfig.adRotationIndex = 0;
        AppConfig.affiliateNativeEnabled = 0;
        AppConfig.affiliateAdEnabled = 0;
        // Each mode goes back to 2, undoing the 11 to 33 values that
        // adModesRotateOverOneSharedIndex sets.
        AppConfig.firstNativeAdMode = AppConfig.secondNativeAdMode = AppConfig.thirdNativeAdMode = 2;
        AppConfig.firstBannerAdMode = AppConfig.secondBannerAdMode = AppConfig.thirdBannerAdMode = 2;
        AppConfig.firstInterstitialAdMode = AppConfig.secondInterstitialAdMode = AppConfig.thirdInterstitialAdMode = 2;
    }

    private static void idle() {
        // Runs every task already due on the main looper without advancing the clock, so delayed
        // work such as the cool-down is left waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fetches getCampaignList from the content server stand-in and caches it as MainActivity does. */
    private List<AffiliateAd> cacheServerCampaigns() throws IOException {
        // execute() makes the call synchronously on the test thread, so the list is cached before
        // the test goes on.
        APIService api = RetrofitClient2.createService(APIService.class, TestServer.start());
        List<AffiliateAd> campaigns = api.getCampaignList().execute().body().getData();
        writeCache(new Gson().toJson(campaigns));
        return campaigns;
    }

    /**
     * contentEquals compares the TextView's CharSequence with the title character by character, so
     * a styled headline still matches; a headline that is not in the list fails the test with its
     * text.
     */
    private static AffiliateAd byTitle(List<AffiliateAd> campaigns, CharSequence title) {
        for (AffiliateAd campaign : campaigns) {
            if (campaign.getTitle().contentEquals(title)) {
                return campaign;
            }
        }
        throw new AssertionError("not a cached campaign: " + title);
    }

    /** Caches a getCampaignList reply the way MainActivity.fetchAffiliateAds does. */
    private void cacheCampaigns(String... campaigns) throws IOException {
        // Wrapping in DATA lets Gson read it as CampaignList, as the server reply is read; for
        // PASS the input is {"DATA":[{"title":"Season Pass",...}]}, and only the inner list is
        // written back out.
        CampaignList reply = new Gson().fromJson("{\"DATA\":[" + String.join(",", campaigns) + "]}", CampaignList.class);
        writeCache(new Gson().toJson(reply.getData()));
    }

    private void writeCache(String json) throws IOException {
        // Closing the writer before returning puts the whole JSON on disk before pickAffiliateAd
        // reads the file.
        try (FileWriter out = new FileWriter(new File(app.getCacheDir(), "affi_ad_list.json"))) {
            out.write(json);
        }
    }

    private Intent nextStarted() {
        // Each call takes the oldest recorded start off the queue and returns null once none is
        // left, so every call consumes one start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void nativeSlotShowsAffiliateCardWhenTheNetworkAdHasNoFill() throws IOException {
        List<AffiliateAd> campaigns = cacheServerCampaigns();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout slot = new LinearLayout(activity);
        TextView loading = new TextView(activity);

        // The network native ad gets no fill here, so after idle() the slot's only child is the
        // affiliate card; the picked campaign is unknown in advance and is found by its headline.
        app.showNativeAd("home", loading, activity, slot);
        idle();

        assertEquals(1, slot.getChildCount());
        View card = slot.getChildAt(0);
        AffiliateAd shown = byTitle(campaigns, ((TextView) card.findViewById(R.id.ad_headline)).getText());
        assertEquals("Sponsored By " + shown.getPublisherName(), ((TextView) card.findViewById(R.id.ad_advertiser)).getText().toString());
        assertEquals(shown.getOffer(), ((TextView) card.findViewById(R.id.ad_offer)).getText().toString());
        assertEquals(View.GONE, loading.getVisibility());

        // The call-to-action button opens the campaign link with ACTION_VIEW.
        card.findViewById(R.id.ad_call_to_action).performClick();
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(shown.getLink(), opened.getDataString());
    }

    @Test
    public void nativeSlotStaysEmptyWithAffiliateAdsOffOrNoCampaign() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout slot = new LinearLayout(activity);
        TextView loading = new TextView(activity);

        // With no cached list there is nothing to fall back on, so the slot stays empty.
        app.showNativeAd("home", loading, activity, slot); // no campaign cached
        idle();
        assertEquals(0, slot.getChildCount());

        cacheCampaigns(PASS);
        // With a cached campaign but the affiliate native switch off, the slot stays empty and the
        // loading view is left visible.
        AppConfig.affiliateNativeEnabled = 0;
        app.showNativeAd("home", loading, activity, slot);
        idle();
        assertEquals(0, slot.getChildCount());
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void interstitialOpensAffiliateScreenWhoseButtonOpensTheLink() throws IOException {
        List<AffiliateAd> campaigns = cacheServerCampaigns();
        // The start opens a cool-down; advancing the clock by adTimerMillis ends it so the next
        // call may show an ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.adTimerMillis)); // the start's cool-down

        app.showInterstitial();
        Intent started = nextStarted();
        assertEquals(AnilAffiliateAdActivity.class.getName(), started.getComponent().getClassName());

        // The screen is built from the very intent showInterstitial started, then the headline
        // identifies which campaign it shows.
        AnilAffiliateAdActivity screen = Robolectric.buildActivity(AnilAffiliateAdActivity.class, started).setup().get();
        assertFalse(screen.isFinishing());
        AffiliateAd shown = byTitle(campaigns, ((TextView) screen.findViewById(R.id.ad_headline)).getText());
        assertEquals(shown.getButtonName(), ((TextView) screen.findViewById(R.id.ad_call_to_action)).getText().toString());
        screen.findViewById(R.id.ad_call_to_action).performClick();
        assertEquals(shown.getLink(), nextStarted().getDataString());
        screen.findViewById(R.id.ad_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAffiliateCampaignWithoutALinkOpensNothingWhenTapped() throws IOException {
        cacheCampaigns("{\"title\":\"Team Cap\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout slot = new LinearLayout(activity);
        app.showNativeAd("home", null, activity, slot);
        idle();
        slot.getChildAt(0).findViewById(R.id.ad_call_to_action).performClick();
        // Built without an intent, this screen still shows a campaign because one is cached;
        // contrast the next test, where nothing is cached and it finishes at once.
        AnilAffiliateAdActivity screen = Robolectric.buildActivity(AnilAffiliateAdActivity.class).setup().get();
        screen.findViewById(R.id.ad_call_to_action).performClick();
        // Neither tap, in the card or on the screen, started an activity, since the campaign has
        // no link.
        assertNull(nextStarted());
    }

    @Test
    public void affiliateScreenClosesAtOnceWithoutCampaign() {
        AnilAffiliateAdActivity screen = Robolectric.buildActivity(AnilAffiliateAdActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadingScreenIgnoresBackAndClosesAfterItsDelay() {
        AnilAdLoadingActivity screen = Robolectric.buildActivity(AnilAdLoadingActivity.class).setup().get();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // Back did not close the screen; the close runs as delayed work within 1200 ms of clock
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nextAdWaitsForTheCoolDown() throws IOException {
        cacheCampaigns(PASS);
        // Right after the start the cool-down is still running, so nothing is started.
        app.showInterstitial();
        assertNull("no ad in the cool-down that the start begins", nextStarted());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.adTimerMillis));
        app.showInterstitial();
        assertNotNull(nextStarted());

        app.showInterstitial();
        assertNull("no second ad during the cool-down", nextStarted());

        // With T as adTimerMillis, only T - 2000 ms have passed since the last ad, so it is still
        // blocked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.adTimerMillis - 2000));
        app.showInterstitial();
        assertNull(nextStarted());

        // Now T + 1000 ms have passed since the last ad, so the affiliate screen opens again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        app.showInterstitial();
        assertEquals(AnilAffiliateAdActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(instrumentedPackages = "d")
    public void rateDialogIsOfferedAfterEnoughLaunchesAndDays() {
        for (int i = 0; i < 3; i++) {
            d.e_2.a(app); // three more app starts, as MyApplication.onCreate counts them
        }
        // The launch count and two days of clock time together make the next screen offer the rate
        // dialog.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        TestServer.start();
        ContentScreens.start(AnilAllCategoryActivity.class, new Intent().putExtra("type", AppConfig.textStatusType).putExtra("title", "Tile"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void adModesRotateOverOneSharedIndex() {
        AppConfig.firstNativeAdMode = 11;
        AppConfig.secondNativeAdMode = 12;
        AppConfig.thirdNativeAdMode = 13;
        AppConfig.firstBannerAdMode = 21;
        AppConfig.secondBannerAdMode = 22;
        AppConfig.thirdBannerAdMode = 23;
        AppConfig.firstInterstitialAdMode = 31;
        AppConfig.secondInterstitialAdMode = 32;
        AppConfig.thirdInterstitialAdMode = 33;

        // The shared index moves through 0, 1, 2 for native, then 3, 4, 5, 6 for the others; taken
        // mod 3 these give banner first (21), interstitial second (32), banner third (23),
        // interstitial first (31).
        assertEquals(11, app.getNextNativeAdMode());
        assertEquals(12, app.getNextNativeAdMode());
        assertEquals(13, app.getNextNativeAdMode());
        assertEquals(21, app.getNextBannerAdMode());
        assertEquals(32, app.getNextInterstitialAdMode());
        assertEquals(23, app.getNextBannerAdMode());
        assertEquals(31, app.getNextInterstitialAdMode());
    }

    @Test
    public void affiliatePickFollowsTheCachedList() throws IOException {
        // With no cache file there is nothing to pick.
        assertNull("nothing cached", app.pickAffiliateAd());

        cacheCampaigns(PASS);
        assertEquals("Season Pass", app.pickAffiliateAd().getTitle());

        cacheCampaigns(CAP);
        assertEquals("a new list replaces the old one", "Team Cap", app.pickAffiliateAd().getTitle());

        writeCache("[]");
        // An empty list written to the file does not replace the last list that was read.
        assertEquals("an empty reply keeps the last list", "Team Cap", app.pickAffiliateAd().getTitle());

        new File(app.getCacheDir(), "affi_ad_list.json").delete();
        // Once the file is deleted the remembered list is gone as well.
        assertNull("cache cleared on exit", app.pickAffiliateAd());
    }
}
