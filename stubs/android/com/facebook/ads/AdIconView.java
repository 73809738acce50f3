// Stand-in for Facebook Audience Network (an ad service, not usable here): nothing is ever loaded,
// every load ends in the listener's onError with a no-fill AdError, and its views are plain views.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {

    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
