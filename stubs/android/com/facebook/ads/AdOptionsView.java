// Stand-in for Facebook Audience Network (an ad service, not usable here): nothing is ever loaded,
// every load ends in the listener's onError with a no-fill AdError, and its views are plain views.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {

    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
