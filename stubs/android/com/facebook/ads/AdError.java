// Stand-in for Facebook Audience Network (an ad service, not usable here): nothing is ever loaded,
// every load ends in the listener's onError with a no-fill AdError, and its views are plain views.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
