/*
 * Drives the home screen: binds the menu views, applies server-driven settings, starts three
 * background fetches, and routes button, drawer and options-menu taps to other screens, most
 * followed by app.showInterstitial(). Settings take two steps: a cached appsetting.json is applied
 * first, then a fresh copy is fetched, written to the same file and applied again. Parsed values
 * go into static AppConfig fields, and the menu sections are shown or hidden from them. onCreate
 * has to bind the menu views and create fileCache and prefs before loadAppSettings runs, because
 * applyAppSettings reads the file and sets those views' visibility. Push-token registration and a
 * pending notification URL kept in prefs are handled at the end of onCreate.
 */
package com.bralatro.kabaddiframes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import okhttp3.ResponseBody;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.github.javiersantos.appupdater.AppUpdater;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.bralatro.kabaddiframes.adapter.MoreAppsAdapter;
import com.bralatro.kabaddiframes.activity.AnilAllCategoryActivity;
import com.bralatro.kabaddiframes.activity.AnilDisclaimerActivity;
import com.bralatro.kabaddiframes.activity.AnilFavoriteMainActivity;
import com.bralatro.kabaddiframes.activity.AnilMoreAppActiity;
import com.bralatro.kabaddiframes.activity.AnilSavedStatusActivityMain;
import com.bralatro.kabaddiframes.activity.AnilWAStatusActivityMain;
import com.bralatro.kabaddiframes.activity.AnilWebActivity;
import com.bralatro.kabaddiframes.frameactivity.AnilMyCreationActivity;
import com.bralatro.kabaddiframes.model.AppItem;
import com.bralatro.kabaddiframes.model.CampaignList;
import com.bralatro.kabaddiframes.retrolib.APIService;
import com.bralatro.kabaddiframes.retrolib.RetrofitClient2;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.MyApplication;
import com.bralatro.kabaddiframes.utils.Prefs;
import com.bralatro.kabaddiframes.utils.ProgressDialogUtil;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;
import com.storage.cache.FileCache;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the drawer's item listener; onCreate registers it on the NavigationView, so drawer
 * taps arrive in onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Text category buttons; each click handler below opens the shared category list with its own
     * AppConfig type and title.
     */
    LinearLayout textButton, textQuotesButton, textJokesButton, textShayariButton;
    LinearLayout linkButton, storyButton, linkServicesButton;
    /**
     * Label of the custom link entry; applyAppSettings replaces its layout text only when
     * Menu_Link_Name is non-empty.
     */
    TextView linkTextView;
    LinearLayout rateUsButton, shareAppButton, moreAppButton;

    /**
     * Created in onCreate; the cache files appsetting.json, moreappdata.json and affi_ad_list.json
     * are built from its getDirPath().
     */
    FileCache fileCache;
    /**
     * Created in onCreate; holds is_app_session_refresh, app_lang, noti_Url and the appsetting
     * expiry used by this class.
     */
    Prefs prefs;


    /**
     * Null until the first successful fetchMoreApps; then replaced by the shuffled server list.
     */
    ArrayList<AppItem> moreApps;
    /**
     * Rebuilt from moreApps on each successful fetchMoreApps response.
     */
    MoreAppsAdapter moreAppsAdapter;

    /**
     * Set in onCreate from getApplication(); supplies the native ad, interstitials and the
     * analytics tracker.
     */
    MyApplication app;
    Tracker tracker;

    /**
     * Reassigned with a newly created service by each method that makes a network call.
     */
    APIService apiService;

    /**
     * Container and loading label handed to app.showNativeAd for the home placement.
     */
    LinearLayout nativeAdContainer;
    TextView adLoadingText;

    /**
     * Menu sections whose visibility applyAppSettings sets; they must be bound before it runs or
     * the setVisibility calls get null views.
     */
    LinearLayout statusSaverMenu, statusVideoMenu, statusImagesMenu, statusTextMenu,
            frameMainMenu, statusLinkMenu, statusStoryMenu, statusLinkServicesMenu;

    LinearLayout videoButton, statusSaverButton, savedButton, favoriteButton, photoFrameButton,
            myCreationButton, dpButton, dpQuotesButton, dpBackgroundButton;

    /**
     * Any exception from the recursive delete is swallowed, and its boolean result is dropped, so
     * exitApp goes on to leave the screen either way.
     */
    public static void clearCache(Context context) {
        try {
            MainActivity.deleteRecursive(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory: every child goes
     * first, then the directory itself. For a directory a holding file b, b is deleted, and if
     * that returns true, a is deleted next.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            // list() returns bare names, so each is joined back to its parent on the next line
            // before recursing.
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                // Stops at the first child that cannot be deleted; later children and the parent
                // are left in place and false travels up.
                if (!success) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }
        // Reached for null or for a path that is neither a directory nor a file, such as one that
        // doesn't exist.
        return false;
    }

    /**
     * Sends the token with a device id, the API level and the package name. The session flag is
     * set first, so registerFirebaseToken will not send again until exitApp clears it, even if
     * this request fails.
     */
    private void registerPushToken(String regId) {
        // Written before the network call, so a failed or dropped request still marks this session
        // as registered.
        prefs.setString("is_app_session_refresh", "1");
        try {
            // The API level in string form, for example "29".
            String strVersion = Build.VERSION.SDK;
            // The server files the token under the app's package name (query "name").
            String packageName = getPackageName();
            String androidId = android.provider.Settings.Secure.getString(MainActivity.this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // Joins the secure ANDROID_ID and the device codename with an underscore, for example
            // "a1b2c3_generic_x86".
            String deviceId = androidId + "_" + Build.DEVICE;
            apiService = RetrofitClient2.createService(APIService.class, AppConfig.serverBaseUrl);
            // enqueue runs the call off the main thread; Retrofit on Android delivers both
            // callbacks on the main thread.
            apiService.addAppPushToken(regId, deviceId, strVersion, packageName).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // string() reads the body to its end, which also closes it; the returned text
                    // is not kept.
                    if (response.isSuccessful()) {
                        try {
                            response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the token under "regId" in the "fm_firebase" preferences that registerFirebaseToken
     * reads. commit writes synchronously, so the value is on disk when this returns.
     */
    private void saveRegId(String regId) {
        // Store new regId
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("fm_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("regId", regId);
        editor.commit();
    }

    /**
     * Applies the last cached settings at once, so the menu reflects them before the network
     * answers, then always asks the server for a fresh copy.
     */
    public void loadAppSettings() {
        String filePath = fileCache.getDirPath() + "/appsetting.json";
        prefs.isExpired("appsetting");
        // On first launch there is no file yet; the menu keeps its layout-defined visibility until
        // fetchAppSettings succeeds.
        if (fileCache.exists(filePath)) {
            applyAppSettings();
        }
        // Runs whether or not a cached copy exists; a successful response overwrites the file and
        // applies it again.
        fetchAppSettings();
    }

    /**
     * Saves the choice, switches this activity's resources to the new locale and restarts the
     * screen. "en" is saved as an empty value and any other code as given; "hi" saves "hi" and
     * builds Locale("hi").
     */
    public void setLanguage(String lang) {
        if (lang.equals("en")) {
            prefs.setString("app_lang", "");
        } else {
            prefs.setString("app_lang", lang);
        }
        Locale locale = new Locale(lang);
        Resources res = this.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        // Starting a fresh instance re-inflates the layout with strings for the new locale; finish
        // removes the old instance from the back stack.
        startActivity(new Intent(MainActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Maps drawer item ids to actions; ids not listed do nothing but still close the drawer.
     * Returning true marks the item as handled, including after setLanguage has already finished
     * this instance.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_favorite) {
            Intent favoriteActivity = new Intent(MainActivity.this, AnilFavoriteMainActivity.class);
            startActivity(favoriteActivity);
            app.showInterstitial();
        } else if (id == R.id.more_app) {
            openMoreApps();
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.rate_us) {
            rateApp();
        } else if (id == R.id.lang_en) {
            setLanguage("en");
        } else if (id == R.id.lang_hi) {
            setLanguage("hi");
        }

        // Closes the drawer after every branch, including unmatched ids.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * On success the raw body overwrites appsetting.json, the cache age is set to 12.0 through
     * setExpiry, and the settings are applied again. A failed or unsuccessful response leaves
     * the earlier cached file in place.
     */
    public void fetchAppSettings() {
        // The progress dialog is shown before the request and dismissed in both callbacks, so it
        // closes on failure as well as success.
        ProgressDialogUtil.showProgress(MainActivity.this, true);
        apiService = RetrofitClient2.createService(APIService.class, AppConfig.serverBaseUrl);
        apiService.getAppSetting().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ProgressDialogUtil.dismissProgress(MainActivity.this.getApplicationContext());
                if (response.isSuccessful()) {
                    try {
                        // If reading the body throws, nothing is written and the old cached file
                        // stays as it was.
                        String res = response.body().string();
                        String filePath = fileCache.getDirPath() + "/appsetting.json";
                        // Written to disk before applyAppSettings, which reads the settings back
                        // from this file rather than from the response string.
                        fileCache.write(filePath, res);
                        prefs.setExpiry("appsetting", 12.0F);
                        applyAppSettings();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProgressDialogUtil.dismissProgress(MainActivity.this.getApplicationContext());
            }
        });
    }

    /**
     * Fetches the promoted-apps list. On success it shuffles the list, keeps it in moreApps,
     * caches it as JSON and rebuilds the adapter. Failures are ignored and any earlier list stays.
     */
    public void fetchMoreApps() {
        apiService = RetrofitClient2.createService(APIService.class, AppConfig.serverBaseUrl);
        apiService.getMoreApps().enqueue(new Callback<ArrayList<AppItem>>() {
            @Override
            public void onResponse(Call<ArrayList<AppItem>> call, Response<ArrayList<AppItem>> response) {
                if (response.isSuccessful()) {
                    ArrayList<AppItem> appData = response.body();
                    // Shuffles in place, so the order changes per fetch and the cached file stores
                    // the shuffled order.
                    Collections.shuffle(appData);
                    moreApps = appData;
                    String filePath = fileCache.getDirPath() + "/moreappdata.json";
                    // Gson writes the list as a JSON array of AppItem objects into
                    // moreappdata.json.
                    Gson gson = new Gson();
                    String json = gson.toJson(moreApps);
                    fileCache.write(filePath, json);
                    moreAppsAdapter = new MoreAppsAdapter(MainActivity.this, moreApps);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AppItem>> call, Throwable t) {

            }
        });
    }

    /**
     * Reads appsetting.json and copies each key that is present into its AppConfig field; absent
     * keys leave the earlier value. Visibility is then set from the AppConfig value, so a section
     * follows the previous setting when its key is missing. A JSONException, from a malformed file
     * or a value of the wrong type, stops the method at that point and leaves later fields and
     * views untouched.
     */
    public void applyAppSettings() {
        JSONObject output = null;
        String filePath = fileCache.getDirPath() + "/appsetting.json";
        try {
            if (fileCache.exists(filePath)) {
                String jsonString = fileCache.read(filePath);
                // A missing, null or empty read leaves output null, and then nothing is applied.
                if (jsonString != null && !jsonString.isEmpty()) {
                    output = new JSONObject(jsonString);
                }
            }
            if (output != null) {
                if (output.has("tt2")) {
                    // getInt throws JSONException when the value can't be read as a number, which
                    // skips every key after this one.
                    AppConfig.TT2 = output.getInt("tt2");
                }

                if (output.has("pc_link")) {
                    AppConfig.privacyPolicyUrl = output.getString("pc_link");
                }
                if (output.has("admob_interstitial_ad")) {
                    AppConfig.ADMOB_INTERSTITIAL_AD = output.getString("admob_interstitial_ad");
                }
                if (output.has("admob_native_ad")) {
                    AppConfig.ADMOB_NATIVE_AD = output.getString("admob_native_ad");
                }
                if (output.has("facebook_native_ad_id")) {
                    AppConfig.nativePlacementId = output.getString("facebook_native_ad_id");
                }
                if (output.has("facebook_native_banner_ad_id")) {
                    AppConfig.nativeBannerPlacementId = output.getString("facebook_native_banner_ad_id");
                }
                if (output.has("facebook_interstitial_ad_id")) {
                    AppConfig.interstitialPlacementId = output.getString("facebook_interstitial_ad_id");
                }
                // Placement mode numbers are stored as given; this method does not interpret them.
                if (output.has("ad_n_p_1")) {
                    AppConfig.firstNativeAdMode = output.getInt("ad_n_p_1");
                }
                if (output.has("ad_n_p_2")) {
                    AppConfig.secondNativeAdMode = output.getInt("ad_n_p_2");
                }
                if (output.has("ad_n_p_3")) {
                    AppConfig.thirdNativeAdMode = output.getInt("ad_n_p_3");
                }
                if (output.has("ad_nb_p_1")) {
                    AppConfig.firstBannerAdMode = output.getInt("ad_nb_p_1");
                }
                if (output.has("ad_nb_p_2")) {
                    AppConfig.secondBannerAdMode = output.getInt("ad_nb_p_2");
                }
                if (output.has("ad_nb_p_3")) {
                    AppConfig.thirdBannerAdMode = output.getInt("ad_nb_p_3");
                }
                if (output.has("ad_i_p_1")) {
                    AppConfig.firstInterstitialAdMode = output.getInt("ad_i_p_1");
                }
                if (output.has("ad_i_p_2")) {
                    AppConfig.secondInterstitialAdMode = output.getInt("ad_i_p_2");
                }
                if (output.has("ad_i_p_3")) {
                    AppConfig.thirdInterstitialAdMode = output.getInt("ad_i_p_3");
                }
                if (output.has("openinbrowserapp")) {
                    AppConfig.OPEN_IN_BROWSER_APP = output.getInt("openinbrowserapp");
                }
                if (output.has("fb_inter_show_type")) {
                    AppConfig.interstitialLaunchMode = output.getInt("fb_inter_show_type");
                }
                if (output.has("is_affiliate_ad")) {
                    AppConfig.affiliateNativeEnabled = output.getInt("is_affiliate_ad");
                }
                if (output.has("is_affiliate_inter_ad")) {
                    AppConfig.affiliateAdEnabled = output.getInt("is_affiliate_inter_ad");
                }
                if (output.has("APP_IMAGE_URL")) {
                    AppConfig.APP_IMAGE_URL = output.getString("APP_IMAGE_URL");
                }
                if (output.has("is_status_saver")) {
                    AppConfig.IS_STATUS_SAVER = output.getInt("is_status_saver");
                }
                // Only the value 1 shows the section; 0, 2 or any other number hides it with GONE,
                // which also frees its layout space.
                if (AppConfig.IS_STATUS_SAVER == 1) {
                    statusSaverMenu.setVisibility(View.VISIBLE);
                } else {
                    statusSaverMenu.setVisibility(View.GONE);
                }
                if (output.has("is_status_menu_images")) {
                    AppConfig.IS_STATUS_MENU_IMAGES = output.getInt("is_status_menu_images");
                }
                // Same rule as above: the images section is visible only for 1.
                if (AppConfig.IS_STATUS_MENU_IMAGES == 1) {
                    statusImagesMenu.setVisibility(View.VISIBLE);
                } else {
                    statusImagesMenu.setVisibility(View.GONE);
                }
                if (output.has("is_status_menu_text")) {
                    AppConfig.IS_STATUS_MENU_TEXT = output.getInt("is_status_menu_text");
                }
                if (AppConfig.IS_STATUS_MENU_TEXT == 1) {
                    statusTextMenu.setVisibility(View.VISIBLE);
                } else {
                    statusTextMenu.setVisibility(View.GONE);
                }
                if (output.has("is_status_video_menu")) {
                    AppConfig.IS_STATUS_VIDEO_MENU = output.getInt("is_status_video_menu");
                }
                if (AppConfig.IS_STATUS_VIDEO_MENU == 1) {
                    statusVideoMenu.setVisibility(View.VISIBLE);
                } else {
                    statusVideoMenu.setVisibility(View.GONE);
                }
                if (output.has("is_frame_main_menu")) {
                    AppConfig.IS_FRAME_MAIN_MENU = output.getInt("is_frame_main_menu");
                }
                if (AppConfig.IS_FRAME_MAIN_MENU == 1) {
                    frameMainMenu.setVisibility(View.VISIBLE);
                } else {
                    frameMainMenu.setVisibility(View.GONE);
                }
                if (output.has("is_menu_link")) {
                    AppConfig.IS_MENU_LINK = output.getInt("is_menu_link");
                }
                // Link, label and flag are read separately, and the visibility check below
                // combines them.
                if (output.has("Menu_Link")) {
                    AppConfig.MENU_LINK = output.getString("Menu_Link");
                }
                if (output.has("Menu_Link_Name")) {
                    AppConfig.MENU_LINK_NAME = output.getString("Menu_Link_Name");
                }

                // An empty or absent label keeps whatever text the layout already shows.
                if (AppConfig.MENU_LINK_NAME != null && !AppConfig.MENU_LINK_NAME.isEmpty()) {
                    linkTextView.setText(AppConfig.MENU_LINK_NAME);
                }

                // Needs both the flag and a non-empty link. is_menu_link 1 with Menu_Link "" hides
                // the section, and so does a valid link with is_menu_link 0.
                if (AppConfig.IS_MENU_LINK == 1 && AppConfig.MENU_LINK != null && !AppConfig.MENU_LINK.isEmpty()) {
                    statusLinkMenu.setVisibility(View.VISIBLE);
                } else {
                    statusLinkMenu.setVisibility(View.GONE);
                }
                if (output.has("is_text_story_menu")) {
                    AppConfig.IS_TEXT_STORY_MENU = output.getInt("is_text_story_menu");
                }
                if (AppConfig.IS_TEXT_STORY_MENU == 1) {
                    statusStoryMenu.setVisibility(View.VISIBLE);
                } else {
                    statusStoryMenu.setVisibility(View.GONE);
                }
                if (output.has("is_link_services_menu")) {
                    AppConfig.IS_LINK_SERVICES_MENU = output.getInt("is_link_services_menu");
                }
                // Last toggle in the method; a JSONException earlier in the object leaves this
                // section as it was.
                if (AppConfig.IS_LINK_SERVICES_MENU == 1) {
                    statusLinkServicesMenu.setVisibility(View.VISIBLE);
                } else {
                    statusLinkServicesMenu.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; fields and views set before the failing key keep
            // their new values.
            e.printStackTrace();
        }
    }

    /**
     * Fetches the campaign list and caches its data part in affi_ad_list.json. A failed call, or a
     * response whose data is null, leaves the earlier file.
     */
    public void fetchAffiliateAds() {
        apiService = RetrofitClient2.createService(APIService.class, AppConfig.serverBaseUrl);
        apiService.getCampaignList().enqueue(new Callback<CampaignList>() {
            @Override
            public void onResponse(Call<CampaignList> call, Response<CampaignList> response) {
                if (response.isSuccessful()) {
                    CampaignList apiResponse = response.body();
                    Gson gson = new Gson();
                    // Gson.toJson(null) returns the text "null", which is what the check below
                    // compares against.
                    String json = gson.toJson(apiResponse.getData());
                    String filePath = fileCache.getDirPath() + "/affi_ad_list.json";
                    // Skips the write when the data serialised to "null", so a null data field
                    // never overwrites a good list.
                    if (json != null && !json.equals("null")) {
                        fileCache.write(filePath, json);
                    }
                }
            }

            @Override
            public void onFailure(Call<CampaignList> call, Throwable t) {
            }
        });
    }

    /**
     * Clears the cache directory and the session flag, then leaves. With the flag cleared, the
     * next launch sends the stored token again.
     */
    public void exitApp() {
        clearCache(MainActivity.this);
        prefs.setString("is_app_session_refresh", null);
        // Calls the superclass's back handling directly, because this class's own onBackPressed
        // would only open the exit dialog again.
        super.onBackPressed();
    }

    /**
     * Opens the store listing for this package with ACTION_VIEW; the link is built from
     * getPackageName(), so it follows the installed package id.
     */
    public void rateApp() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.app.goo.gl/?link=https://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    /**
     * Uses the URL last set in AppConfig, which the pc_link setting replaces when present.
     */
    public void openPrivacyPolicy() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(AppConfig.privacyPolicyUrl)));
    }

    /**
     * The interstitial is requested after startActivity, so the new screen is already launching
     * when the ad is asked for.
     */
    public void openDisclaimer() {
        startActivity(new Intent(MainActivity.this, AnilDisclaimerActivity.class));
        app.showInterstitial();
    }

    public void openMoreApps() {
        startActivity(new Intent(MainActivity.this, AnilMoreAppActiity.class));
        app.showInterstitial();
    }

    /**
     * Shares text plus the app logo. The subject is the share message plus " \n", and the text is
     * that subject, a newline and a store link carrying this package name.
     */
    public void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        String subject = AppConfig.shareMessage + " \n";
        String body = "https://play.app.goo.gl/?link=https://play.google.com/store/apps/details?id=" + getPackageName() + "&ddl=1&pcampaignid=web_ddl_1";

        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, subject + "\n" + body);

        // Decodes the launcher logo; insertImage then adds it to the shared image store, and a new
        // entry is added on each share.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
        String pathofBmp =
                MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
        // insertImage gives null when the gallery cannot take the logo; the text is shared alone.
        if (pathofBmp != null) {
            Uri imageUri = Uri.parse(pathofBmp);
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
        }

        // Wraps the intent in a chooser so the user picks the target app each time.
        startActivity(Intent.createChooser(share, "Share With"));

    }

    /**
     * Gets a push token from Firebase when none is stored; otherwise resends the stored one only
     * when the session flag is unset. First launch: no regId, so a token is fetched, sent and
     * saved. Relaunch without exitApp: flag is "1", so nothing is sent. After exitApp: the flag is
     * null, so the stored token is sent again.
     */
    public void registerFirebaseToken() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("fm_firebase", Context.MODE_PRIVATE);
        String regId = null;
        if (sharedPreferences != null) {
            regId = sharedPreferences.getString("regId", null);
        }

        if (regId == null || regId.isEmpty() || regId.length() == 0) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // On failure the reason is logged and nothing is saved, so the next launch
                    // asks Firebase again.
                    if (!task.isSuccessful()) {
                        Log.w("-", "getInstanceId failed", task.getException());
                        return;
                    }
                    // Get new Instance ID token
                    try {
                        InstanceIdResult res = task.getResult();
                        String token = res.getToken();
                        // Sends the token before saving it; registerPushToken catches its own
                        // errors, so saveRegId still runs.
                        registerPushToken(token);
                        saveRegId(token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // A stored token is resent only when exitApp cleared the flag or it was never set.
            if (prefs.getString("is_app_session_refresh") == null) {
                registerPushToken(regId);
            }
        }
    }

    /**
     * Back first closes an open drawer. Otherwise it opens a dialog whose positive button rates
     * the app and whose negative button exits. The dialog is cancellable, so dismissing it keeps
     * the app open. getString on a colour id returns its hex text for parseColor, and the lint
     * suppression covers passing a colour id to getString.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            new FancyAlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.msg_rate_up_message))
                    .setBackgroundColor(Color.parseColor(getString(R.color.colorPrimary))) // rate us dialog header color
                    .setMessage(getResources().getString(R.string.msg_exit_app_message))
                    .setNegativeBtnText(getResources().getString(R.string.exit_app))
                    .setPositiveBtnBackground(Color.parseColor(getString(R.color.colorPrimaryDark)))
                    .setPositiveBtnText(getResources().getString(R.string.rate_us))
                    .setNegativeBtnBackground(Color.parseColor(getString(R.color.color_7A7A7A)))
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.mipmap.ic_logo, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            // Rating does not close the app; the user stays on the home screen
                            // after returning from the store.
                            rateApp();
                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            // The only path in this class that finishes the home screen through
                            // back handling.
                            exitApp();
                        }
                    })
                    .build();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is set to fullscreen before setContentView, so the layout is inflated with
        // the status bar already hidden.
        super.onCreate(savedInstanceState);
        // maximize layout size
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.anil_activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name_title));
        // The toolbar must be the support action bar before the drawer toggle below attaches to
        // it.
        setSupportActionBar(toolbar);

        // Needed before showNativeAd and getTracker further down.
        app = (MyApplication) getApplication();
        statusSaverMenu = findViewById(R.id.statussaver_main_menu);
        statusVideoMenu = findViewById(R.id.status_menu_video);
        statusImagesMenu = findViewById(R.id.status_menu_images);
        statusTextMenu = findViewById(R.id.status_menu_text);
        frameMainMenu = findViewById(R.id.frame_main_menu);
        statusLinkMenu = findViewById(R.id.status_menu_link);
        statusStoryMenu = findViewById(R.id.status_menu_story);
        statusLinkServicesMenu = findViewById(R.id.status_menu_link_services);
        videoButton = findViewById(R.id.btnvideo);
        dpButton = findViewById(R.id.btndp);
        dpQuotesButton = findViewById(R.id.btndpquotes);
        dpBackgroundButton = findViewById(R.id.btndpbackgraound);
        textButton = findViewById(R.id.btntext);
        textQuotesButton = findViewById(R.id.btntextquotes);
        textJokesButton = findViewById(R.id.btntextjokes);
        textShayariButton = findViewById(R.id.btntextshyari);
        statusSaverButton = findViewById(R.id.btnstatussaver);
        savedButton = findViewById(R.id.btnsaved);
        favoriteButton = findViewById(R.id.btnFavorite);
        photoFrameButton = findViewById(R.id.btnphotoframe);
        myCreationButton = findViewById(R.id.btnmycreation);
        linkButton = findViewById(R.id.btnlink);
        linkTextView = findViewById(R.id.btnlinktext);
        storyButton = findViewById(R.id.btnstory);
        linkServicesButton = findViewById(R.id.btnlinkservices);
        rateUsButton = findViewById(R.id.btnRateus);
        shareAppButton = findViewById(R.id.btnShareapp);
        moreAppButton = findViewById(R.id.btnMoreapp);

        nativeAdContainer = findViewById(R.id.native_ad_container);
        adLoadingText = findViewById(R.id.ad_loading);

        // Starts loading the native ad for the "home" placement into the container, with the
        // loading label passed alongside.
        app.showNativeAd("home", adLoadingText, this, nativeAdContainer);
        // Records one screen view per onCreate, named by the app_name string.
        tracker = app.getTracker();
        tracker.setScreenName(getResources().getString(R.string.app_name));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Ties the toolbar's navigation icon to the drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Both must exist before loadAppSettings, which reads the cache file and prefs and then
        // sets the menu views bound above.
        fileCache = new FileCache(getApplicationContext());
        prefs = new Prefs(this);
        // apply app settings
        loadAppSettings();
        // These two fetches run at the same time as the settings request; their results reach only
        // cache files and fields, not the visible menu.
        fetchMoreApps();
        fetchAffiliateAds();

        // The update check runs in the background and does not block the rest of onCreate.
        new AppUpdater(this).start();


        // define onclick events
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Category buttons like this one open the shared category list with a "type" extra
                // from AppConfig and a localized "title", then request an interstitial.
                Intent videoActivity = new Intent(MainActivity.this, AnilAllCategoryActivity.class);
                videoActivity.putExtra("type", AppConfig.videoStatusType);
                videoActivity.putExtra("title", getResources().getString(R.string.activity_video_cat_title));
                startActivity(videoActivity);
                app.showInterstitial();
            }
        });

        dpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dpActivity = new Intent(MainActivity.this, AnilAllCategoryActivity.class);
                dpActivity.putExtra("type", AppConfig.statusImagesFolder);
                dpActivity.putExtra("title", getResources().getString(R.string.activity_dp_cat_title));
                startActivity(dpActivity);
                app.showInterstitial();
            }
        });

        dpQuotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dpQuotesActivity = new Intent(MainActivity.this, AnilAllCategoryActivity.class);
                dpQuotesActivity.putExtra("type", AppConfig.quotesImagesFolder);
                dpQuotesActivity.putExtra("title", getResources().getString(R.string.activity_quotes_cat_title));
                startActivity(dpQuotesActivity);
                app.showInterstitial();
            }
        });

        dpBackgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dpBackgroundActivity = new Intent(MainActivity.this, AnilAllCategoryActivity.class);
                dpBackgroundActivity.putExtra("type", AppConfig.bgImagesFolder);
                dpBackgroundActivity.putExtra("title", getResources().getString(R.string.activity_bg_cat_title));
                startActivity(dpBackgroundActivity);
                app.showInterstitial();
            }
        });


        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent textCategoryActivity = new Intent(MainActivity.this, AnilAllCategoryActivity.class);
                textCategoryActivity.putExtra("type", AppConfig.textStatusType);
                textCategoryActivity.putExtra("title", getResources().getString(R.string.activity_textstatus_cat_title));
                startActivity(textCategoryActivity);
                app.showInterstitial();
            }
        });


        textQuotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent textQuotesCategoryActivity = new Intent(MainActivity.this, AnilAllCategoryActivity.class);
                textQuotesCategoryActivity.putExtra("type", AppConfig.textQuotesType);
                textQuotesCategoryActivity.putExtra("title", getResources().getString(R.string.activity_textquotes_cat_title));
                startActivity(textQuotesCategoryActivity);
                app.showInterstitial();
            }
        });

        textJokesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent textJokesCategoryActivity = new Intent(MainActivity.this, AnilAllCategoryActivity.class);
                textJokesCategoryActivity.putExtra("type", AppConfig.textJokesType);
                textJokesCategoryActivity.putExtra("title", getResources().getString(R.string.activity_textjoke_cat_title));
                startActivity(textJokesCategoryActivity);
                app.showInterstitial();
            }
        });


        textShayariButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent textShayariCategoryActivity = new Intent(MainActivity.this, AnilAllCategoryActivity.class);
                textShayariCategoryActivity.putExtra("type", AppConfig.textShayariType);
                textShayariCategoryActivity.putExtra("title", getResources().getString(R.string.activity_textshayari_cat_title));
                startActivity(textShayariCategoryActivity);
                app.showInterstitial();
            }
        });

        storyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent storyCategoryActivity = new Intent(MainActivity.this, AnilAllCategoryActivity.class);
                storyCategoryActivity.putExtra("type", AppConfig.textStoryType);
                storyCategoryActivity.putExtra("title", getResources().getString(R.string.menu_text_story));
                startActivity(storyCategoryActivity);
                app.showInterstitial();
            }
        });

        linkServicesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent linkServicesCategoryActivity = new Intent(MainActivity.this, AnilAllCategoryActivity.class);
                linkServicesCategoryActivity.putExtra("type", AppConfig.textLinkServiceType);
                linkServicesCategoryActivity.putExtra("title", getResources().getString(R.string.menu_text_link_services));
                startActivity(linkServicesCategoryActivity);
                app.showInterstitial();
            }
        });


        statusSaverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status saver, saved items, favourites and my-creation open their own screens
                // with no extras.
                Intent statusActivity = new Intent(MainActivity.this, AnilWAStatusActivityMain.class);
                startActivity(statusActivity);
                app.showInterstitial();
            }
        });


        savedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent savedActivity = new Intent(MainActivity.this, AnilSavedStatusActivityMain.class);
                startActivity(savedActivity);
                app.showInterstitial();
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent favoriteActivity = new Intent(MainActivity.this, AnilFavoriteMainActivity.class);
                startActivity(favoriteActivity);
                app.showInterstitial();
            }
        });


        photoFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent frameCategoryActivity = new Intent(MainActivity.this, AnilAllCategoryActivity.class);
                // The photo frame entry reuses the category list, told apart only by the frame
                // folder type.
                frameCategoryActivity.putExtra("type", AppConfig.frameImagesFolder);
                frameCategoryActivity.putExtra("title", getResources().getString(R.string.activity_frame_cat_title));
                startActivity(frameCategoryActivity);
                app.showInterstitial();
            }
        });

        myCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myCreationActivity = new Intent(MainActivity.this, AnilMyCreationActivity.class);
                startActivity(myCreationActivity);
                app.showInterstitial();
            }
        });

        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no link set, the tap does nothing; applyAppSettings also hides this section
                // when the link is empty.
                if (AppConfig.MENU_LINK != null && !AppConfig.MENU_LINK.isEmpty()) {
                    Intent linkActivity = new Intent(MainActivity.this, AnilWebActivity.class);
                    // The web screen gets the configured label as its title and the link as
                    // "mainUrl".
                    linkActivity.putExtra("title", AppConfig.MENU_LINK_NAME);
                    linkActivity.putExtra("mainUrl", AppConfig.MENU_LINK);
                    startActivity(linkActivity);
                    app.showInterstitial();
                }
            }
        });


        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rate, share and more-apps here call the same methods as the options menu and the
                // drawer.
                rateApp();
            }
        });

        shareAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        moreAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreApps();
            }
        });
        // Runs after prefs is created, because the token logic reads the session flag from it.
        registerFirebaseToken();
        // A pending noti_Url is used once: it is cleared before the web screen opens, so a later
        // onCreate does not open it again.
        String notiUrl = prefs.getString("noti_Url");
        if (notiUrl != null) {
            prefs.setString("noti_Url", null);
            // open url
            Intent linkActivity = new Intent(getApplicationContext(), AnilWebActivity.class);
            linkActivity.putExtra("mainUrl", notiUrl);
            // The app title is used because no title is stored with the URL.
            linkActivity.putExtra("title", getResources().getString(R.string.app_name_title));
            startActivity(linkActivity);

        }
    }

    /**
     * Returning true makes the inflated menu appear in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Handled ids return true; any other id, such as the drawer toggle's home button, goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_more_app) {
            openMoreApps();
            return true;
        } else if (id == R.id.action_rate_us) {
            rateApp();
            return true;
        } else if (id == R.id.action_share) {
            shareApp();
            return true;
        } else if (id == R.id.action_privacy) {
            // The privacy page opens whatever URL AppConfig holds when the item is tapped, so it
            // reflects the latest applied settings.
            openPrivacyPolicy();
            return true;
        } else if (id == R.id.action_disclaimer) {
            openDisclaimer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
