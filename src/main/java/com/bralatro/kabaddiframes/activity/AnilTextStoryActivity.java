/*
 * Shows one text story, passed as HTML in the "msg" extra, in a scrollable TextView titled from
 * the "title" extra or a default string. onCreate also asks the application to place a native ad
 * in banner_container and to show its rating dialog. The share action sends the title, the story
 * as plain text and a store URL built from the package name.
 */
package com.bralatro.kabaddiframes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.utils.MyApplication;

public class AnilTextStoryActivity extends AppCompatActivity {
    MyApplication app;
    @BindView(R.id.banner_container)
    LinearLayout banner_container;
    /**
     * Defaults to empty so Html.fromHtml gets a non-null string when the extra is missing.
     */
    String msg = "";
    @BindView(R.id.story_con)
    RelativeLayout story_con;
    @BindView(R.id.text_story_msg)
    TextView text_story_msg;
    /**
     * Stays empty when there is no "title" extra, even though the toolbar then shows the default
     * title, so the shared text starts with an empty line.
     */
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.anil_activity_text_story);
        ButterKnife.bind(this);
        this.app = (MyApplication) getApplication();
        this.app.applyLanguage();
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (getIntent().hasExtra("title") && getIntent().getStringExtra("title") != null) {
            this.title = getIntent().getStringExtra("title");
            toolbar.setTitle(this.title);
        } else {
            toolbar.setTitle(getResources().getString(R.string.menu_text_story));
        }
        if (getIntent().hasExtra("msg") && getIntent().getStringExtra("msg") != null) {
            this.msg = getIntent().getStringExtra("msg");
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes directly rather than going through onBackPressed.
                    AnilTextStoryActivity.this.finish();
                }
            });
        }
        // Html.fromHtml turns the markup into styled text; sharing parses msg again rather than
        // reusing this result.
        Spanned span = Html.fromHtml(this.msg);
        this.text_story_msg.setText(span);
        // Lets the TextView scroll its own content.
        this.text_story_msg.setMovementMethod(new ScrollingMovementMethod());
        this.app.showFacebookNativeAd(null, null, this, this.banner_container);
        this.app.showRateDialog(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.anil_story_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; every other item, home included, goes to the
        // superclass.
        if (item.getItemId() != R.id.action_share) {
            return super.onOptionsItemSelected(item);
        }
        Spanned span = Html.fromHtml(this.msg);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "share");
        // Concatenating the Spanned into a String keeps only its plain text and drops the styling.
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.title + "\n" + span + "\n\n" + shareBody);
        startActivity(Intent.createChooser(shareIntent, "Share With"));
        return true;
    }
}
