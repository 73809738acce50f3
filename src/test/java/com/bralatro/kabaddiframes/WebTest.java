/*
 * Runs one Robolectric scenario on AnilWebActivity, started with a test-server page and a title.
 * Each check reads state that the earlier steps leave on the same activity and its ShadowWebView,
 * such as the last loaded URL, the reload and back counts, and the history flag set just before
 * each back press. So the steps must stay in this order.
 */
package com.bralatro.kabaddiframes;

import static com.bralatro.kabaddiframes.ContentScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.bralatro.kabaddiframes.activity.AnilWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Job 13: the web screen loads, keeps links inside, refreshes, goes back, shares the link. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Test
    public void pageLoadsKeepsLinksRefreshesGoesBackAndSharesItsLink() {
        String page = TestServer.start() + "media/page.html?rules";
        AnilWebActivity web = start(AnilWebActivity.class, new Intent().putExtra("mainUrl", page).putExtra("title", "Rules"));
        WebView view = web.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(page, shadow.getLastLoadedUrl());
        assertEquals("Rules", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle());

        // Only the query changes, so the link stays on the same test server.
        String link = page.replace("rules", "scores");
        // True means the client kept the link and loaded it in this WebView instead of handing it
        // to another app.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, link));
        assertEquals(link, shadow.getLastLoadedUrl());

        shadowOf(web).clickMenuItem(R.id.action_refresh);
        assertEquals(1, shadow.getReloadInvocations());

        // With history present, back steps the WebView back once and leaves the activity open.
        shadow.setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());

        web.findViewById(R.id.fab).performClick();
        // Idling the main looper runs the posted work, so the dialog exists before its button is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text must start with the current page URL and a
        // blank line.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(page + "\n\n"));

        // Without history, back falls through and finishes the activity.
        shadow.setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
