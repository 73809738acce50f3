// Stand-in for Google Analytics (play-services-analytics, not usable beside Firebase here): the
// tracker takes the calls and keeps the last hit; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId is the tracker's XML configuration (res/xml). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
