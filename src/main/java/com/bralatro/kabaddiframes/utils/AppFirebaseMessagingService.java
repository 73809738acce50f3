/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived creates Prefs
 * and hands the message to handleMessageData, which copies the data fields into the static
 * PushMessage fields and saves any notification URL. It then posts to the main thread, where
 * Picasso loads the big picture into imageTarget, and that target calls showNotification. If there
 * is no picture, showNotification runs at once. A separate icon load fills iconBitmap through
 * iconTarget, and showNotification uses whatever iconBitmap holds at the moment it runs.
 */
package com.bralatro.kabaddiframes.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.activity.SplashScreen;

import java.util.Map;
import java.util.Random;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Stays null until iconTarget loads an icon, and keeps that bitmap across later messages
     * handled by this service instance.
     */
    Bitmap iconBitmap = null;
    /**
     * Assigned in onMessageReceived before handleMessageData uses it.
     */
    Prefs prefs;

    // Loads the big picture and then posts the notification
    Target imageTarget = new Target() {
        @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            showNotification(bitmap);
        }

        // A failed picture load still posts the notification, just without the big picture.
        @Override public void onBitmapFailed(Drawable errorDrawable) {
            showNotification(null);
        }

        @Override public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Title, text and link are read from PushMessage, so handleMessageData must fill them first. A
     * null title or text shows as empty.
     */
    private void showNotification(Bitmap bitmap) {

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        if (bitmap != null) {
            style.bigPicture(bitmap);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent;
        // A null or empty link opens SplashScreen; for example, linkUrl "" goes to SplashScreen,
        // while any other value is parsed as a URI and opened with ACTION_VIEW.
        if (PushMessage.linkUrl == null || (PushMessage.linkUrl.isEmpty()) || (PushMessage.linkUrl.length() == 0)) {
          intent = new Intent(getApplicationContext(), SplashScreen.class);
        } else {
          intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PushMessage.linkUrl));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
            0);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel id "101" must match the id given to the builder below. Android ignores a
            // changed importance once the channel exists.
            int importance = NotificationManager.IMPORTANCE_MAX;
            NotificationChannel channel = new NotificationChannel("101", "Notification", importance);
            channel.setDescription("Notifications");
            // Configure the notification channel.
            channel.enableLights(true);
            // Timings are in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_round);
        // The app logo is the fallback when no icon has loaded yet.
        Bitmap largeIcon = (iconBitmap != null) ? iconBitmap : icon;

        NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(this,"101")
                .setSmallIcon(R.mipmap.ic_logo_round)
                .setContentTitle((PushMessage.title != null) ? PushMessage.title : "")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentText((PushMessage.content != null) ? PushMessage.content : "")
                .setContentIntent(pendingIntent)
                .setStyle(style)
                .setLargeIcon(largeIcon)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // nextInt(60) gives 0..59, so IDs fall in 20..79. When two notifications draw the same ID,
        // the later one replaces the earlier.
        notificationManager.notify(new Random().nextInt(60) + 20 /* ID of notification */, notificationBuilder.build());
    }

    private void handleMessageData(RemoteMessage remoteMessage) {
        Map<String, String> params = remoteMessage.getData();
        // A key missing from the data map leaves its field null; the keys are matched exactly,
        // including "noti_Url" and "iconurl".
        PushMessage.title = params.get("title");
        PushMessage.content = params.get("content");
        PushMessage.imageUrl = params.get("imageUrl");
        PushMessage.linkUrl = params.get("linkUrl");
        PushMessage.notificationUrl = params.get("noti_Url");
        PushMessage.iconUrl = params.get("iconurl");

        // Only a non-empty URL overwrites the stored value, so an earlier saved URL survives
        // messages that lack one.
        if (PushMessage.notificationUrl != null && !PushMessage.notificationUrl.isEmpty()) {
          prefs.setString("noti_Url", PushMessage.notificationUrl);
        }

        if (remoteMessage.getData() != null) {
            // Picasso's into() must be called on the main thread, and this callback runs off it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    if (PushMessage.imageUrl != null && !PushMessage.imageUrl.isEmpty()) {
                        // Picasso holds targets weakly, so imageTarget is kept as a field to stay
                        // reachable until the load ends.
                        Picasso.with(getApplicationContext()).load(PushMessage.imageUrl).into(imageTarget);
                    } else {
                        showNotification(null);
                    }

                    // The icon load starts after the picture decision. When there is no picture,
                    // the notification is already posted before this icon arrives.
                    if (PushMessage.iconUrl != null && !PushMessage.iconUrl.isEmpty()) {
                        Picasso.with(getApplicationContext()).load(PushMessage.iconUrl).into(iconTarget);
                    }
                }
            });
        }
    }

    @Override public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        prefs = new Prefs(getApplicationContext());
        if (remoteMessage.getData() != null) {
            handleMessageData(remoteMessage);
        }
    }

    // Keeps the loaded icon for use as the notification's large icon
    Target iconTarget = new Target() {
        @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Only stores the icon for later notifications; it does not repost the current one.
            iconBitmap = bitmap;
        }

        // A failed icon load leaves any earlier iconBitmap in place.
        @Override public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
}
