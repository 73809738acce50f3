/*
 * Holds the app's settings as public static fields that any code can overwrite at run time: server
 * and sharing links, storage paths, ad placement ids, content folder and type keys, and integer
 * switches for ads. MyApplication reads the placement ids, the per-slot ad modes, the shared
 * rotation index and the affiliate flags on each ad request, so changing them affects the next
 * request without a restart. The timer length is different: it is read only once, when the
 * application starts.
 */
package com.bralatro.kabaddiframes.utils;

public class AppConfig {

    public static String serverBaseUrl = "http://statuscontent.example/";
    public static String stickerImagesUrl = "http://statuscontent.example/AppSetting/uploadimages/stickersimages/";
    public static String appLinkUrl = "";
    public static String appStoreUrl = "";
    public static String moreAppsUrl = "";
    public static String shareMessage = "Enjoy Kabaddi live score & schedule, Video And Status!. Using this app!";
    public static String privacyPolicyUrl = "https://privacy.example/p/privacy-policy_25.html";
    public static String feedbackEmail = "";
    public static String feedbackSubject = "";
    public static String feedbackBody = "";

     public static String whatsAppStickersPath = "/WhatsApp/Media/WhatsApp Stickers/";
     public static String whatsAppBusinessStickersPath = "/WhatsApp Business/Media/WhatsApp Business Stickers/";
     public static String whatsAppStatusesPath = "/WhatsApp/Media/.Statuses";
     public static String whatsAppBusinessStatusesPath = "/WhatsApp Business/Media/.Statuses/";

     /**
      * A null or empty native id makes loadFacebookNativeAd show an affiliate card instead, an
      * empty banner id does the same in loadFacebookBannerAd, and an empty interstitial id makes
      * loadInterstitialAd return false without loading.
      */
     public static String nativeBannerPlacementId = "YOUR_NATIVE_BANNER_PLACEMENT_ID";
     public static String nativePlacementId = "YOUR_NATIVE_PLACEMENT_ID";
     public static String interstitialPlacementId = "YOUR_INTERSTITIAL_PLACEMENT_ID";

     public static String stickersFolder = "stickers";
     public static String frameStickersFolder = "framestickers";
     public static String frameImagesFolder = "frameimages";
     public static String statusImagesFolder = "statusimages";
     public static String quotesImagesFolder = "quotesimages";
     public static String bgImagesFolder = "bgimages";

     public static String packageName = "com.bralatro.kabaddiframes";
     public static String textStatusType = "textstatus";
     public static String textQuotesType = "textquotes";
     public static String textJokesType = "textjokes";
     public static String textShayariType = "textshayari";
     public static String textStoryType = "textstory";
     public static String textLinkServiceType = "textlinkservice";
     public static String videoStatusType = "videostatus";

     public static int reloadImageLists = 0;
     public static int reloadVideoLists = 0;
     /**
      * Three modes for each ad kind, one per rotation step; MyApplication treats 1 and 2 alike as
      * an Audience Network request and any other value as an affiliate ad. Example:
      * secondNativeAdMode set to 3 makes a native request that lands on step 2 show an affiliate
      * card.
      */
     public static int firstNativeAdMode = 2;
     public static int secondNativeAdMode = 2;
     public static int thirdNativeAdMode = 2;
     public static int firstInterstitialAdMode = 2;
     public static int secondInterstitialAdMode = 2;
     public static int thirdInterstitialAdMode = 2;
     public static int firstBannerAdMode = 2;
     public static int secondBannerAdMode = 2;
     public static int thirdBannerAdMode = 2;
     /**
      * Rotation step shared by the native, banner and interstitial pickers: each pick raises it to
      * 1, 2 or 3 and resets it to 0 after 3, so a banner pick shifts which step the next native or
      * interstitial pick gets.
      */
     public static int adRotationIndex = 0;

     public static int adDisplayCount = 0;
     public static int nativeAdStyle = 1;
     public static int bannerAdStyle = 0;
     public static int interstitialAdStyle = 1;
     public static int appOpenAdEnabled = 1;
     public static int rewardAdEnabled = 1;

     public static int adClickCount = 0;
     public static int adImpressionCount = 0;
     public static int adLoadCount = 0;
     public static int adFailCount = 0;
     /**
      * 0 shows a loaded interstitial at once; any other value first opens the loading screen and
      * shows the ad 1200 ms later.
      */
     public static int interstitialLaunchMode = 1;

     /**
      * affiliateNativeEnabled equal to 0 blocks every affiliate native and banner card;
      * affiliateAdEnabled must be exactly 1 for the full-screen affiliate screen to open and for
      * an affiliate-mode turn to count as allowed.
      */
     public static int affiliateNativeEnabled = 0;
     public static int affiliateAdEnabled = 0;
     /**
      * Pause between full-screen ads, read once in MyApplication.onCreate to build the countdown;
      * with 15000 and its 1000 ms tick, canShowAd becomes true again 15 seconds after each start.
      */
     public static int adTimerMillis = 15000;

     /**
      * Settings from getAppSetting that have no declared twin above; the IS_* flags show (1) or
      * hide (any other value) their home sections.
      */
     public static int TT2 = 0;
     public static String ADMOB_INTERSTITIAL_AD = "";
     public static String ADMOB_NATIVE_AD = "";
     public static int OPEN_IN_BROWSER_APP = 0;
     public static String APP_IMAGE_URL = "";
     public static int IS_STATUS_SAVER = 1;
     public static int IS_STATUS_MENU_IMAGES = 1;
     public static int IS_STATUS_MENU_TEXT = 1;
     public static int IS_STATUS_VIDEO_MENU = 1;
     public static int IS_FRAME_MAIN_MENU = 1;
     public static int IS_MENU_LINK = 0;
     public static String MENU_LINK = "";
     public static String MENU_LINK_NAME = "";
     public static int IS_TEXT_STORY_MENU = 1;
     public static int IS_LINK_SERVICES_MENU = 1;
}
