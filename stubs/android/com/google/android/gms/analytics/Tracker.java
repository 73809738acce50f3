// Stand-in for Google Analytics (play-services-analytics, not usable beside Firebase here): the
// tracker takes the calls; nothing is kept or sent anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
