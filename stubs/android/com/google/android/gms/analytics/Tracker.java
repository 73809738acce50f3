// Stand-in for Google Analytics (play-services-analytics, not usable beside Firebase here): the
// tracker takes the calls and keeps the last hit; nothing is sent anywhere.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private String screenName;
    private Map<String, String> lastHit;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        lastHit = new HashMap<>(hit);
        lastHit.put("&cd", screenName);
    }
}
