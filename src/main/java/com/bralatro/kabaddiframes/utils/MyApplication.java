/*
 * Sets up process-wide services at launch and serves as the shared entry point that screens use
 * for ads, external links and the app locale. Each native, banner or full-screen request advances
 * the rotation index in AppConfig to pick a mode. It then either loads an Audience Network ad into
 * the caller's layout or builds a card from a random affiliate ad read from a cached JSON list.
 * Full-screen ads are throttled by the static canShowAd flag and one CountDownTimer: several paths
 * clear the flag and start the timer, and the timer's finish sets the flag again. onCreate must
 * run before anything else, because the context, cache, prefs, analytics and timer fields it fills
 * are used without null checks.
 */
package com.bralatro.kabaddiframes.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.activity.AnilAdLoadingActivity;
import com.bralatro.kabaddiframes.activity.AnilAffiliateAdActivity;
import com.bralatro.kabaddiframes.model.AffiliateAd;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class MyApplication extends Application {

    /**
     * Gate for full-screen ads: false from launch until the first countdown ends, and cleared
     * again whenever a full-screen path restarts adTimer.
     */
    public static boolean canShowAd = true;
    private static MyApplication instance = null;
    /**
     * Last list parsed by pickAffiliateAd, kept between calls, so a cache file that later reads as
     * empty or fails to parse still leaves the earlier list in use.
     */
    ArrayList<AffiliateAd> affiliateAds = null;
    /**
     * Replaced by loadInterstitialAd only when it is absent, not loaded or invalidated.
     */
    InterstitialAd interstitialAd;
    Prefs prefs;
    CountDownTimer adTimer;
    com.storage.cache.FileCache cacheHelper;
    /**
     * Card from the last successful native load; a later failed load removes it from the layout
     * passed to that load.
     */
    private CardView nativeAdCard;
    private CardView bannerAdCard;
    /**
     * Latest banner request; onAdLoaded compares this field with the ad that loaded, so callbacks
     * from older requests are ignored.
     */
    private NativeBannerAd nativeBannerAd;
    private static Context appContext;
    private static Tracker tracker;
    private static GoogleAnalytics analytics;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    private void showAffiliateBannerAd(final String fromWhere, final View holdingView, final Context context, final LinearLayout holdingLayout, int adTurn) {
        // Passes the fixed "banner" tag so the compact affiliate layout is used, whatever the
        // caller's tag.
        showAffiliateNativeAd("banner",holdingView,context,holdingLayout,0);
    }

    public void showRateDialog(Activity mainActivity) {
        new d.e_2.a_2()
                .a(false)
                .a(getResources().getString(R.string.app_name_title))
                .c(Color.parseColor("#ED6C15"))
                .d(Color.parseColor("#ED6C15"))
                .e(Color.parseColor("#ED6C15"))
                .b(4)
                .a(2)
                .a()
                .a(mainActivity);
    }

    /**
     * Advances the shared rotation once. Modes 1 and 2 both call loadFacebookNativeAd with turn 0,
     * so a failed load still falls back to an affiliate card; any other mode shows an affiliate
     * card directly.
     */
    public void showNativeAd(String fromWhere,View holdingView, Context context, LinearLayout holdingLayout) {
        int nextAdMode = getNextNativeAdMode();
        if (nextAdMode==1) {
            loadFacebookNativeAd(fromWhere, holdingView, context, holdingLayout,0);
        } else if (nextAdMode==2) {
            loadFacebookNativeAd(fromWhere,holdingView, context, holdingLayout,0);
        } else {
            showAffiliateNativeAd(fromWhere,holdingView, context, holdingLayout,0);
        }
    }

    /**
     * Returns without touching the layout when offline, when no affiliate ad is cached or when
     * affiliateNativeEnabled is 0, so whatever the layout showed stays in place.
     */
    public void showAffiliateNativeAd(String fromWhere, View holdingView, final Context context, LinearLayout holdingLayout, int adTurn) {
        if (!isNetworkAvailable()) {
            return;
        }

        final AffiliateAd affiliateAd=pickAffiliateAd();
        if (affiliateAd==null) {
            return;
        }

        if (AppConfig.affiliateNativeEnabled==0) {
            return;
        }

        // A "banner" tag selects the compact layout; any other value, including null, uses the
        // full card.
        int adLayoutId=R.layout.anil_affi_native_ad;
        if (fromWhere!=null && fromWhere.equals("banner")) {
            adLayoutId=R.layout.anil_affi_native_banner_ad;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, so the layout's old content can be cleared and the card
        // added in one step at the end.
        CardView adCard=(CardView) inflater.inflate(adLayoutId, holdingLayout, false);

        ImageView appIcon = adCard.findViewById(R.id.ad_app_icon);
        if (isNonEmpty(affiliateAd.getIconImage())) {
            com.bumptech.glide.Glide.with(appContext)
                    .load(affiliateAd.getIconImage())
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                    .into(appIcon);
        }

        final TextView headlineText = adCard.findViewById(R.id.ad_headline);
        if (isNonEmpty(affiliateAd.getTitle())) {
            headlineText.setText(affiliateAd.getTitle());
        } else {
            headlineText.setText("");
        }

        final TextView advertiserNameText = adCard.findViewById(R.id.ad_advertiser);
        if (isNonEmpty(affiliateAd.getPublisherName())) {
            advertiserNameText.setText("Sponsored By " + affiliateAd.getPublisherName());
        } else {
            advertiserNameText.setText("Sponsored");
        }

        final TextView bodyText = adCard.findViewById(R.id.ad_body);
        if (isNonEmpty(affiliateAd.getMessage())) {
            bodyText.setText(affiliateAd.getMessage());
        } else {
            bodyText.setText("");
        }

        final ImageView mediaView = adCard.findViewById(R.id.ad_media);
        if (isNonEmpty(affiliateAd.getBannerImage())) {
            com.bumptech.glide.Glide.with(appContext)
                    .load(affiliateAd.getBannerImage())
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                    .into(mediaView);
        }

        RelativeLayout priceContainer=adCard.findViewById(R.id.ad_price_con);
        TextView priceText = adCard.findViewById(R.id.ad_price);
        TextView offerText = adCard.findViewById(R.id.ad_offer);

        // The price row shows when either value exists, with the missing one left blank; with
        // neither, the whole row is hidden. Example: a price with no offer shows the price and an
        // empty offer label.
        if (isNonEmpty(affiliateAd.getPrice()) || isNonEmpty(affiliateAd.getOffer())) {
            if (isNonEmpty(affiliateAd.getPrice())) {
                priceText.setText(affiliateAd.getPrice());
            } else {
                priceText.setText("");
            }
            if (isNonEmpty(affiliateAd.getOffer())) {
                offerText.setText(affiliateAd.getOffer());
            } else {
                offerText.setText("");
            }
        } else {
            priceContainer.setVisibility(View.GONE);
        }

        final Button ctaButton = adCard.findViewById(R.id.ad_call_to_action);
        // Without a button name, the button keeps the label from its layout.
        if (isNonEmpty(affiliateAd.getButtonName())) {
            ctaButton.setText(affiliateAd.getButtonName());
        }

        LinearLayout mainContainer=adCard.findViewById(R.id.ad_con_main);
        // The card body and the button both open the ad's link through openUrl, which does nothing
        // when offline or when the link is empty.
        mainContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1F, 0.8F));
                openUrl(affiliateAd.getLink());
            }
        });

        ctaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1F, 0.8F));
                openUrl(affiliateAd.getLink());
            }
        });

        // Replaces whatever the layout held, then hides the caller's placeholder view if one was
        // passed.
        holdingLayout.removeAllViews();
        holdingLayout.addView(adCard);
        if (holdingView != null) {
            holdingView.setVisibility(View.GONE);
        }
    }

    /**
     * Advances the shared rotation through the interstitial picker. In modes 1 and 2 it returns
     * what loadInterstitialAd returns. That is true only when a new load was started, and false
     * when no id is set or a valid ad is already loaded. In any other mode it returns true only if
     * affiliateAdEnabled is 1.
     */
    public boolean isAdAllowed(int adTurn) {
        int nextAdMode = getNextInterstitialAdMode();
        if (nextAdMode==1) {
            return loadInterstitialAd(adTurn);
        } else if (nextAdMode==2) {
            return loadInterstitialAd(adTurn);
        } else {
            if (AppConfig.affiliateAdEnabled==1) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isNonEmpty(String strFrom) {
        if (strFrom==null || strFrom.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * With no saved language code the system locale stays; otherwise the code becomes the locale
     * in the application context's resource configuration.
     */
    public void applyLanguage() {
        String appLang=prefs.getString("app_lang");
        if (appLang==null || appLang.isEmpty() || appLang.equals("")) {
            return;
        }

        Locale locale = new Locale(appLang);
        Resources resources = appContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    /**
     * Uses the banner rotation: modes 1 and 2 load a native banner, and other modes show the
     * compact affiliate card.
     */
    public void showFacebookNativeAd(String fromWhere,View holdingView, Context context, LinearLayout holdingLayout) {
        int nextAdMode = getNextBannerAdMode();
        if (nextAdMode==1) {
            loadFacebookBannerAd(fromWhere, holdingView, context, holdingLayout,0);
        } else if (nextAdMode==2) {
            loadFacebookBannerAd(fromWhere,holdingView, context, holdingLayout,0);
        } else {
            showAffiliateBannerAd(fromWhere,holdingView, context, holdingLayout,0);
        }
    }

    /**
     * The card is built only in onAdLoaded, after the asynchronous load. adTurn controls what
     * happens on failure: turn 0 falls back to an affiliate card with turn 1, turn 1 to one with
     * turn 2, and any other turn shows nothing.
     */
    public void loadFacebookNativeAd(String fromWhere,final View holdingView, final Context context, final LinearLayout holdingLayout, int adTurn) {
        if (!isNetworkAvailable()) {
            return;
        }

        // An unset placement id skips the SDK and shows an affiliate card straight away.
        if (AppConfig.nativePlacementId==null || AppConfig.nativePlacementId.isEmpty()) {
            showAffiliateNativeAd(fromWhere,holdingView, context, holdingLayout,2);
            return;
        }

        final NativeAd nativeAd = new NativeAd(context, AppConfig.nativePlacementId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Removes a card left by an earlier successful load before falling back.
                if (nativeAdCard != null) {
                    holdingLayout.removeView(nativeAdCard);
                }
                if (adTurn == 0) {
                    showAffiliateNativeAd(fromWhere,holdingView, context, holdingLayout,1);
                } else if (adTurn == 1) {
                    showAffiliateNativeAd(fromWhere,holdingView, context, holdingLayout,2);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd != null) {
                    // Clears any earlier view registration of this ad before its new views are
                    // registered below.
                    nativeAd.unregisterView();
                }
                if (holdingView != null) {
                    holdingView.setVisibility(View.GONE);
                }

                int layoutResId=R.layout.anil_facebook_native_ad;
                // "home" selects the home layout; "btn" and every other tag keep the default
                // layout.
                if (fromWhere!=null && fromWhere.equals("home")) {
                    layoutResId=R.layout.anil_facebook_native_ad_home;
                } else if (fromWhere!=null && fromWhere.equals("btn")) {
                }

                LayoutInflater inflater = LayoutInflater.from(context);
                nativeAdCard = (CardView) inflater.inflate(layoutResId, holdingLayout, false);
                // Unlike the affiliate path, the layout's existing children are not removed here.
                holdingLayout.addView(nativeAdCard);

                AdIconView nativeAdIcon = nativeAdCard.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = nativeAdCard.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = nativeAdCard.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = nativeAdCard.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = nativeAdCard.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = nativeAdCard.findViewById(R.id.native_ad_call_to_action);
                TextView sponsoredLabel = nativeAdCard.findViewById(R.id.native_ad_sponsored_label);
                NativeAdLayout nativeAdLayout = nativeAdCard.findViewById(R.id.native_ad_container);

                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                LinearLayout adChoicesContainer = nativeAdCard.findViewById(R.id.ad_choices_container);
                // The options view needs the ad and its NativeAdLayout; the container is emptied
                // first so only one options view is in it.
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are clickable; the whole holding
                // layout is registered as the ad's view, together with the media and icon views.
                nativeAd.registerViewForInteraction(holdingLayout, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        nativeAd.loadAd();

    }

    /**
     * The result says whether a new load began, not whether an ad is ready to show.
     */
    public boolean loadInterstitialAd(final int adTurn) {

        if (AppConfig.interstitialPlacementId==null || AppConfig.interstitialPlacementId.isEmpty()) {
            return false;
        }

        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            return false;
        }

        interstitialAd = new InterstitialAd(this, AppConfig.interstitialPlacementId);
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The dismissed ad is destroyed before the gate below is checked.
                interstitialAd.destroy();

                // canShowInterstitial advances the rotation and may start another load; the gate
                // closes only if it returns true.
                if (canShowInterstitial()) {
                    canShowAd = false;
                    adTimer.start();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (adTurn == 0) {
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        return true;

    }

    public boolean openUrl(String appUrl) {

        // Without a network or a link there is nothing to open.
        if (!isNetworkAvailable() || !isNonEmpty(appUrl)) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        // Started from the application context, so a new task is required
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        return true;
    }

    /**
     * Creates the tracker from the XML config on first use; this relies on analytics having been
     * set in onCreate.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    /**
     * Does nothing during the cool-down. Both branches try the affiliate screen and then ask
     * canShowInterstitial, which advances the rotation and may start an interstitial load. The
     * gate is closed and the timer restarted only when that call returns true.
     */
    public void showAdIfAllowed(int adTurn) {

        if (canShowAd) {

            if (interstitialAd!=null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                showAffiliateAd();
                if (canShowInterstitial()) {
                    canShowAd = false;
                    adTimer.start();
                }
            } else {
                showAffiliateAd();
                if (canShowInterstitial()) {
                    canShowAd = false;
                    adTimer.start();
                }
            }

        }
    }

    /**
     * Unlike the native loader, this does not check the network first. On failure it uses the same
     * turn scheme, except that turn 0 passes a null tag, which showAffiliateBannerAd ignores
     * anyway.
     */
    public void loadFacebookBannerAd(String fromWhere,final View holdingView, final Context context, final LinearLayout holdingLayout, int adTurn) {

        if (AppConfig.nativeBannerPlacementId==null || AppConfig.nativeBannerPlacementId.isEmpty()) {
            showAffiliateBannerAd(fromWhere,holdingView, context, holdingLayout,2);
            return;
        }

        nativeBannerAd = new NativeBannerAd(this, AppConfig.nativeBannerPlacementId);

        nativeBannerAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (adTurn == 0) {
                    showAffiliateBannerAd(null,holdingView, context, holdingLayout,1);
                } else if (adTurn == 1) {
                    showAffiliateBannerAd(fromWhere,holdingView, context, holdingLayout,2);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
               // Only the newest request may fill the layout; a callback for a request replaced by
               // a later call stops here.
               if (nativeBannerAd==null || nativeBannerAd!=ad) {
                   return;
               }
                if (nativeBannerAd != null) {
                    nativeBannerAd.unregisterView();
                }
                if (holdingView != null) {
                    holdingView.setVisibility(View.GONE);
                }

                LayoutInflater inflater = LayoutInflater.from(context);
                bannerAdCard = (CardView) inflater.inflate(R.layout.anil_facebook_native_banner_ad, holdingLayout, false);
                holdingLayout.addView(bannerAdCard);

                // Add the AdOptionsView
                NativeAdLayout nativeAdLayout = bannerAdCard.findViewById(R.id.native_banner_ad_container);
                RelativeLayout adChoicesContainer = bannerAdCard.findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = bannerAdCard.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = bannerAdCard.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = bannerAdCard.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = bannerAdCard.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = bannerAdCard.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                nativeAdCallToAction.setVisibility(
                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Here the inflated card itself, not the caller's layout, is registered as the
                // ad's view.
                nativeBannerAd.registerViewForInteraction(bannerAdCard, nativeAdIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        nativeBannerAd.loadAd();
    }

    // Cycles through the three configured modes, one step per call.
    public int getNextInterstitialAdMode() {
        // Example: starting from 0, three calls return the first, second and third modes and leave
        // the index at 0. A native or banner pick in between shifts which mode comes next.
        AppConfig.adRotationIndex = AppConfig.adRotationIndex + 1;

        int resultMode=AppConfig.firstInterstitialAdMode;
        if (AppConfig.adRotationIndex==1) {
            resultMode = AppConfig.firstInterstitialAdMode;
        } else if (AppConfig.adRotationIndex==2) {
            resultMode = AppConfig.secondInterstitialAdMode;
        } else if (AppConfig.adRotationIndex==3) {
            resultMode = AppConfig.thirdInterstitialAdMode;
        }

        if (AppConfig.adRotationIndex==3) {
            AppConfig.adRotationIndex=0;
        }

        return resultMode;
    }

    /**
     * Does nothing during the cool-down. When an interstitial is shown, the gate is closed in its
     * dismiss callback rather than here. With a launch mode other than 0, the loading screen opens
     * first and a Handler on the calling thread's looper shows the ad 1200 ms later.
     */
    public void showInterstitial() {

        if (!canShowAd) {
            return;
        }

        if (interstitialAd!=null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            if (AppConfig.interstitialLaunchMode==0) {
                interstitialAd.show();
            } else {
                Intent intent = new Intent(appContext, AnilAdLoadingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.show();
                    }
                }, 1200);
            }
        } else {
            // With no ready interstitial, the affiliate screen is tried, and the rotation then
            // decides whether the gate closes.
            showAffiliateAd();
            if (canShowInterstitial()) {
                canShowAd = false;
                adTimer.start();
            }
        }

    }

    /**
     * Opens the affiliate screen only when online, when affiliateAdEnabled is 1 and when a cached
     * affiliate ad exists. The chosen ad is not put in the intent; picking it only confirms that
     * one is available. This method closes the gate and starts the timer itself.
     */
    public void showAffiliateAd() {

        if (!isNetworkAvailable()) {
            return;
        }

        if (AppConfig.affiliateAdEnabled!=1) {
            return;
        }

        AffiliateAd affiliateAd=pickAffiliateAd();
        if (affiliateAd==null) {
            return;
        }

        Intent intent = new Intent(appContext, AnilAffiliateAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        canShowAd = false;
        adTimer.start();
    }

    public boolean canShowInterstitial() {
        // Each call advances the shared rotation and may start a load, so calling it changes the
        // answer of later calls.
        return isAdAllowed(0);
    }

    // Cycles through the three configured modes, one step per call.
    public int getNextNativeAdMode() {
        // Same rotation as the interstitial picker, reading the native modes; the index is shared
        // with it.
        AppConfig.adRotationIndex = AppConfig.adRotationIndex + 1;

        int resultMode=AppConfig.firstNativeAdMode;
        if (AppConfig.adRotationIndex==1) {
            resultMode = AppConfig.firstNativeAdMode;
        } else if (AppConfig.adRotationIndex==2) {
            resultMode = AppConfig.secondNativeAdMode;
        } else if (AppConfig.adRotationIndex==3) {
            resultMode = AppConfig.thirdNativeAdMode;
        }

        if (AppConfig.adRotationIndex==3) {
            AppConfig.adRotationIndex=0;
        }

        return resultMode;
    }

    /**
     * Reads affi_ad_list.json from the cache directory, parses it with Gson and returns the first
     * element after shuffling, which gives a random ad. A missing file returns null at once. A
     * file holding "null", empty text or "[]", or one that fails to parse, leaves the list from
     * the previous call in use. The list is shuffled in place, so its order changes on every call.
     */
    public AffiliateAd pickAffiliateAd() {

        try {
            String cacheFilePath=cacheHelper.getDirPath()+"/affi_ad_list.json";
            if (!cacheHelper.exists(cacheFilePath)) {
                return null;
            }

            String jsonStr=cacheHelper.read(cacheFilePath);
            if (jsonStr != null && !jsonStr.equals("null") && jsonStr.length() > 0 && !jsonStr.equals("[]")) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // Going through JSONArray first means text that is not a JSON array throws and is
                // caught below.
                JSONArray jsonArray = new JSONArray(jsonStr);
                Type listType = new com.google.gson.reflect.TypeToken<ArrayList<AffiliateAd>>() {
                }.getType();
                affiliateAds = gson.fromJson(jsonArray.toString(), listType);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        if (affiliateAds!=null && affiliateAds.size()>0) {
            Collections.shuffle(affiliateAds);
            Collections.shuffle(affiliateAds);
            return affiliateAds.get(0);
        }

        return null;
    }

    // Cycles through the three configured modes, one step per call.
    public int getNextBannerAdMode() {
        // Shares the index with the other pickers.
        AppConfig.adRotationIndex = AppConfig.adRotationIndex + 1;

        int resultMode=AppConfig.firstBannerAdMode;
        if (AppConfig.adRotationIndex==1) {
            resultMode = AppConfig.firstBannerAdMode;
        } else if (AppConfig.adRotationIndex==2) {
            resultMode = AppConfig.secondBannerAdMode;
        } else if (AppConfig.adRotationIndex==3) {
            resultMode = AppConfig.thirdBannerAdMode;
        }

        if (AppConfig.adRotationIndex==3) {
            AppConfig.adRotationIndex=0;
        }

        return resultMode;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting also counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because the ad, link and affiliate paths all read appContext
        // and instance.
        appContext = getApplicationContext();
        instance = this;

        d.e_2.a(appContext);
        cacheHelper = new com.storage.cache.FileCache(getApplicationContext());
        prefs=new Prefs(getApplicationContext());
        analytics = GoogleAnalytics.getInstance(this);

        if (AppConfig.feedbackEmail != null) {
            AppConfig.feedbackEmail.isEmpty();
        }

        // The Audience Network SDK is initialized before isAdAllowed below can create the first ad
        // object.
        AudienceNetworkAds.initialize(this);

        // The ticks do nothing; only the finish matters, and it reopens the gate.
        adTimer=new CountDownTimer(AppConfig.adTimerMillis, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                canShowAd = true;
            }
        };
        // The gate starts closed, so no full-screen ad appears until the first countdown after
        // launch has finished.
        canShowAd = false;
        adTimer.start();

        // Advances the rotation once and, in modes 1 or 2, starts loading the first interstitial,
        // so an ad can be ready by the time the gate opens.
        isAdAllowed(0);
    }

}
