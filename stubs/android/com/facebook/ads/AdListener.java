// Stand-in for Facebook Audience Network (an ad service, not usable here): nothing is ever loaded,
// every load ends in the listener's onError with a no-fill AdError, and its views are plain views.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
