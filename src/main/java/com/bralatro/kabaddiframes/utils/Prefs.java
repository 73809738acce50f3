package com.bralatro.kabaddiframes.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App preferences: plain string values, and expiry times for cached data (a key is expired when
 * it has no expiry or its time has passed).
 */
public class Prefs {

    private static final String EXPIRY_PREFIX = "expiry_";
    private final SharedPreferences preferences;

    public Prefs(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /** Null when the key has no value. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    /** A null value removes the key. */
    public void setString(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    /** The key stays fresh for the given number of hours from now. */
    public void setExpiry(String key, float hours) {
        long expiresAt = System.currentTimeMillis() + (long) (hours * 3600000.0);
        preferences.edit().putLong(EXPIRY_PREFIX + key, expiresAt).apply();
    }

    public boolean isExpired(String key) {
        long expiresAt = preferences.getLong(EXPIRY_PREFIX + key, 0L);
        return expiresAt == 0L || System.currentTimeMillis() > expiresAt;
    }
}
