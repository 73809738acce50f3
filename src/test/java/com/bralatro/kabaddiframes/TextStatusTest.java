/*
 * Tests the text-status list screen against the test content server: open starts the list with
 * type, catid and is_portrait extras, then waits until rows have loaded. The first test covers the
 * buttons on a card: copy to the clipboard, share through a chooser, toggling a favourite in
 * FavoriteStore, and editing in the portrait editor. The second opens a story row in the reader
 * and shares it from its menu. The third shows that a link-service row opens the in-app web screen
 * when is_portrait is 0 and a plain ACTION_VIEW when it is 1.
 */
package com.bralatro.kabaddiframes;

import static com.bralatro.kabaddiframes.ContentScreens.row;
import static com.bralatro.kabaddiframes.ContentScreens.rows;
import static com.bralatro.kabaddiframes.ContentScreens.start;
import static com.bralatro.kabaddiframes.ContentScreens.text;
import static com.bralatro.kabaddiframes.HomeSupport.nextStarted;
import static com.bralatro.kabaddiframes.HomeSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralatro.kabaddiframes.activity.AnilTextStatusListActivity;
import com.bralatro.kabaddiframes.activity.AnilTextStoryActivity;
import com.bralatro.kabaddiframes.utils.FavoriteStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: the text lists (copy, share, favourite, edit), the story reader and the link services. */
@RunWith(RobolectricTestRunner.class)
public class TextStatusTest {

    /**
     * The base URL from TestServer.start; link checks use it as the prefix that page URLs must
     * start with.
     */
    private String server;

    @Before
    public void setUp() {
        // start also sets AppConfig.serverBaseUrl, so it must run before any screen loads its
        // list.
        server = TestServer.start();
    }

    private static RecyclerView open(String type, String catId, int portrait) {
        AnilTextStatusListActivity screen = start(AnilTextStatusListActivity.class, new Intent().putExtra("type", type)
                .putExtra("catid", catId).putExtra("is_portrait", portrait).putExtra("title", "List"));
        RecyclerView list = screen.findViewById(R.id.rvListing);
        // Rows arrive asynchronously from the server, so the helper blocks until at least one is
        // bound before returning.
        waitUntil("texts listed", () -> rows(list) > 0);
        return list;
    }

    /**
     * Share actions are expected to be wrapped in a chooser; this asserts that and returns the
     * wrapped send intent.
     */
    private static Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aStatusIsCopiedSharedFavouritedAndEdited() {
        RecyclerView list = open("textjokes", "36", 0);
        AnilTextStatusListActivity screen = (AnilTextStatusListActivity) list.getContext();
        assertEquals(2, rows(list));
        View card = row(list, 0);
        String status = text(card, R.id.textView);
        // Row order is not fixed, so the favourite id is picked from the text: a status starting
        // with "The" is taken as id 361, otherwise 362.
        String id = status.startsWith("The") ? "361" : "362";

        card.findViewById(R.id.list_item_quote_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy must put exactly the card's text on the clipboard.
        assertEquals(status, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        card.findViewById(R.id.list_item_quote_share).performClick();
        String sent = shared(nextStarted(screen)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the status, a blank line, then a link ending with the app's store id.
        assertTrue(sent, sent.startsWith(status + "\n\n") && sent.endsWith("details?id=com.bralatro.kabaddiframes"));

        card.findViewById(R.id.list_item_quote_like).performClick();
        // One tap stores a count of 1 and switches the heart to fav_sel; a second tap brings the
        // count back to 0.
        assertEquals(1, new FavoriteStore(screen).getFavoriteCount(id));
        ImageView heart = card.findViewById(R.id.list_item_quote_like_imageview);
        assertEquals(R.drawable.fav_sel, shadowOf(heart.getDrawable()).getCreatedFromResId());
        card.findViewById(R.id.list_item_quote_like).performClick();
        assertEquals(0, new FavoriteStore(screen).getFavoriteCount(id));

        card.findViewById(R.id.list_item_edit).performClick();
        Intent editor = nextStarted(screen);
        assertEquals(".frameactivity.AnilImageEditingPortraitActivity", editor.getComponent().getShortClassName());
        assertEquals(status, editor.getStringExtra("default_text"));
        // The default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, editor.getIntExtra("is_photo_frame", -1));
    }

    @Test
    public void aStoryOpensInTheReaderWhichSharesIt() {
        RecyclerView list = open("textstory", "42", 0);
        row(list, 0).performClick();
        Intent open = nextStarted((AnilTextStatusListActivity) list.getContext());
        String title = open.getStringExtra("title");
        // Either of the two stories may be first, because row order is not fixed.
        assertTrue(title.equals("Down by twelve") || title.equals("Last raider"));

        // The reader is started with the row's own intent, so its text must equal that intent's
        // msg extra.
        AnilTextStoryActivity reader = start(AnilTextStoryActivity.class, open);
        String story = text(reader.findViewById(R.id.story_con), R.id.text_story_msg);
        assertEquals(open.getStringExtra("msg"), story);
        shadowOf(reader).clickMenuItem(R.id.action_share);
        // Story shares join title, a newline, the story, a blank line and the full store link.
        assertEquals(title + "\n" + story + "\n\nhttps://play.google.com/store/apps/details?id=com.bralatro.kabaddiframes",
                shared(shadowOf(reader).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLinkServiceOpensInTheWebScreenOrOutsideWhenItsCategoryIsMarkedPortrait() {
        // With is_portrait 0, the row opens AnilWebActivity with a mainUrl that points at the test
        // server's page.html.
        RecyclerView list = open("textlinkservice", "43", 0);
        row(list, 0).performClick();
        Intent web = nextStarted((AnilTextStatusListActivity) list.getContext());
        assertEquals(".activity.AnilWebActivity", web.getComponent().getShortClassName());
        assertTrue(web.getStringExtra("mainUrl").startsWith(server + "media/page.html?"));

        // The same row type in a category opened with is_portrait 1 must leave the app through
        // ACTION_VIEW on the same kind of URL.
        list = open("textlinkservice", "44", 1);
        row(list, 0).performClick();
        Intent outside = nextStarted((AnilTextStatusListActivity) list.getContext());
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertTrue(outside.getDataString().startsWith(server + "media/page.html?"));
    }
}
