// Stand-in for Facebook Audience Network (an ad service, not usable here): nothing is ever loaded,
// every load ends in the listener's onError with a no-fill AdError, and its views are plain views.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** What every ad shares: the listener, and a load that reports no fill on the main thread. */
abstract class AdBase<L extends AdListener> implements Ad {

    private L listener;

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    /** The error is posted, so a listener set right after loadAd() still receives it. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(AdBase.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
