/*
 * Covers push messaging both ways: launching the app must create a registration token, keep it in
 * preferences and post it to the in-process test server, and a delivered message must post a
 * notification whose tap target depends on its extras. Messages are fed as MESSAGING_EVENT intents
 * straight to AppFirebaseMessagingService, and network work finishes on other threads, so every
 * check waits with waitUntil. AppConfig is saved before and restored after each test because a
 * launch applies the server's settings to its static fields.
 */
package com.bralatro.kabaddiframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.bralatro.kabaddiframes.activity.AnilWebActivity;
import com.bralatro.kabaddiframes.activity.SplashScreen;
import com.bralatro.kabaddiframes.utils.AppFirebaseMessagingService;
import com.bralatro.kabaddiframes.utils.Prefs;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void save() {
        HomeSupport.saveConfig();
    }

    @After
    public void restore() {
        HomeSupport.restoreConfig();
    }

    /**
     * Scans the token posts recorded by TestServer for the one with this push_token; it returns
     * null until that post has arrived, which is what the wait polls for.
     */
    private static Map<String, String> sent(String token) {
        for (Map<String, String> entry : TestServer.pushTokens()) {
            if (token.equals(entry.get("push_token"))) {
                return entry;
            }
        }
        return null;
    }

    @Test
    public void aPushTokenIsMadeKeptAndSentToTheContentServer() {
        MainActivity home = HomeSupport.launch();
        // The token is kept under regId in the fm_firebase preferences.
        String token = home.getSharedPreferences("fm_firebase", Context.MODE_PRIVATE).getString("regId", null);
        assertNotNull(token);
        HomeSupport.waitUntil("token sent", () -> sent(token) != null);
        Map<String, String> entry = sent(token);
        assertEquals("com.bralatro.kabaddiframes", entry.get("name"));
        // The post also names the package and carries the device's SDK string; the session refresh
        // flag reads "1" afterwards.
        assertEquals(Build.VERSION.SDK, entry.get("sdk_version"));
        assertEquals("1", new Prefs(home).getString("is_app_session_refresh"));
    }

    @Test
    public void aPushMessagePostsItsNotificationAndItsUrlOpensOnTheNextStart() {
        String base = TestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName())
                .putExtra("title", "Final tonight").putExtra("content", "Patna against Puneri")
                .putExtra("imageUrl", base + "media/status_1.png").putExtra("noti_Url", base + "media/page.html?final");
        // Resolving the action within the package checks that the manifest routes it to
        // AppFirebaseMessagingService.
        ResolveInfo service = context.getPackageManager().resolveService(message, 0);
        assertEquals(AppFirebaseMessagingService.class.getName(), service.serviceInfo.name);
        ServiceController<AppFirebaseMessagingService> controller =
                Robolectric.buildService(AppFirebaseMessagingService.class, message).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // The wait also covers fetching imageUrl from the server; the EXTRA_PICTURE check below
        // shows the picture was attached.
        HomeSupport.waitUntil("notification posted", () -> notifications.size() == 1);
        controller.destroy();
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Final tonight", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Patna against Puneri", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(posted.extras.get(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // With noti_Url set, the tap reopens the app through the splash rather than opening the
        // page directly.
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());

        MainActivity home = HomeSupport.launch();
        // The next launch hands the URL to AnilWebActivity as mainUrl and leaves no noti_Url in
        // Prefs.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(AnilWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(base + "media/page.html?final", web.getStringExtra("mainUrl"));
        assertNull(new Prefs(home).getString("noti_Url"));
    }

    @Test
    public void aMessageWithALinkOpensTheLinkWhenTapped() {
        // A linkUrl message builds a view intent for the link instead; this intent goes to the
        // service directly, so no package is set.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Schedule").putExtra("linkUrl", "https://example.org/schedule");
        Robolectric.buildService(AppFirebaseMessagingService.class, message).create().startCommand(0, 1);
        Context context = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        HomeSupport.waitUntil("notification posted", () -> notifications.size() == 1);
        Intent tap = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.org/schedule", tap.getDataString());
    }
}
