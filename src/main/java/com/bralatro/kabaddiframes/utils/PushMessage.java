package com.bralatro.kabaddiframes.utils;

/**
 * The last push message's fields, filled by AppFirebaseMessagingService before it shows the
 * notification.
 */
public class PushMessage {

    public static String title;
    public static String content;
    public static String imageUrl;
    public static String linkUrl;
    public static String notificationUrl;
    public static String iconUrl;
}
