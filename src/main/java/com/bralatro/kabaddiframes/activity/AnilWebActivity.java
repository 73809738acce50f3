/*
 * Shows the web page from the "mainUrl" extra in a WebView with JavaScript enabled, keeps every
 * link inside that view and shows a progress bar while a page loads. The floating button opens a
 * dialog that either shares the link as text or captures the WebView as a JPEG and shares that
 * through the FileProvider. captureScreen opens a progress dialog, which shareImage closes on
 * success and captureScreen's catch closes on failure. Back steps through page history first and
 * leaves, after a possible ad, only when no history remains.
 */
package com.bralatro.kabaddiframes.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.utils.MyApplication;
import com.bralatro.kabaddiframes.utils.ProgressDialogUtil;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class AnilWebActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;
    /**
     * Page to open, from the "mainUrl" extra; both share choices also put it in the shared text.
     */
    String url;
    String title;
    MyApplication app;
    FloatingActionButton fab;
    LinearLayout bannerContainer;

    /**
     * Colours come from colour resources read with getString and parsed by Color.parseColor, which
     * the lint suppression covers; the positive button captures the screen and the negative one
     * sends the link.
     */
    @SuppressLint("ResourceType")
    private void showShareDialog() {
        new FancyAlertDialog.Builder(AnilWebActivity.this)
                .setTitle("Share this Screen")
                .setBackgroundColor(Color.parseColor(getString(R.color.colorPrimary)))
                .setMessage("You can share this link.\n or \n Capture screen.")
                .setNegativeBtnText("Share Link")
                .setPositiveBtnBackground(Color.parseColor(getString(R.color.colorPrimaryDark)))
                .setPositiveBtnText("Share Screen")
                .setNegativeBtnBackground(Color.parseColor(getString(R.color.color_7A7A7A)))
                .setAnimation(Animation.POP)
                .isCancellable(true)
                .setIcon(R.drawable.share, Icon.Visible)
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        captureScreen();
                    }
                })
                .OnNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The shared text is the current url, a blank line, and the store address
                        // for this package.
                        String shareBodyText = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        intent.putExtra(Intent.EXTRA_SUBJECT, "share");
                        intent.putExtra(Intent.EXTRA_TEXT, url + "\n\n" + shareBodyText);
                        startActivity(Intent.createChooser(intent, "Share With"));
                    }
                })
                .build();
    }

    /**
     * Saves what the WebView currently shows, at the view's size, as a JPEG in the root of
     * external storage and passes the file to shareImage.
     */
    private void captureScreen() {
        Date now = new Date();
        // The file name is the formatted date, without spaces or colons.
        CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
        ProgressDialogUtil.showProgress(AnilWebActivity.this, false);
        try {
            // image naming and path  to include sd card  appending name you choose for file
            String imagePath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";
            // The drawing cache is switched on only around the capture; getDrawingCache can return
            // null when the view cannot be drawn, and createBitmap then throws into the catch
            // below.
            webView.setDrawingCacheEnabled(true);
            Bitmap screenshot = Bitmap.createBitmap(webView.getDrawingCache());
            webView.setDrawingCacheEnabled(false);

            File imageFile = new File(imagePath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // 100 is the highest JPEG quality, the least lossy setting.
            int quality = 100;
            screenshot.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            shareImage(imageFile);
        } catch (Throwable e) {
            ProgressDialogUtil.dismissProgress(AnilWebActivity.this);
            e.printStackTrace();
            Toast.makeText(this, "Something wrong !", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void setupWebView() {

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        webView = findViewById(R.id.webview);
        // Both clients are set before loadUrl, so the first page load already drives the progress
        // bar.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new AppWebChromeClient(this));
        webView.setWebViewClient(new AppWebViewClient());
        webView.loadUrl(url);
    }

    /**
     * Shares the image with the page url and the store link as text, then closes the progress
     * dialog that captureScreen opened; only captureScreen's success path calls it.
     */
    public void shareImage(File file) {

        Uri contentUri = FileProvider.getUriForFile(this, "com.bralatro.kabaddiframes.provider", file);

        String shareText = url + "\n\n https://play.google.com/store/apps/details?id=" + getPackageName();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        startActivity(Intent.createChooser(sharingIntent, "Share"));

        ProgressDialogUtil.dismissProgress(AnilWebActivity.this);

    }

    @Override
    public void onBackPressed() {
        // Each press goes back one page while history remains.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            app.showAdIfAllowed(1);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anil_activity_web_form);
        Toolbar toolbar = findViewById(R.id.toolbar);
        try {
            // With no extras, url stays null and the title falls back to "Web View" below.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                url = extras.getString("mainUrl");
                title = extras.getString("title");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title goes on the Toolbar before setSupportActionBar; set after it, the activity's
        // label replaces it when the screen starts.
        toolbar.setTitle((title == null) ? "Web View" : title);
        setSupportActionBar(toolbar);

        app = (MyApplication) getApplication();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Up navigation also offers the ad before finishing, as back does when no
                    // history is left.
                    app.showAdIfAllowed(1);
                    finish();
                }
            });
        }

        fab = findViewById(R.id.fab);
        bannerContainer = findViewById(R.id.banner_container);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        setupWebView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.anil_web_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Refresh reloads whichever page is showing now, which after navigation is no longer the
        // first url.
        if (menuItem.getItemId() == R.id.action_refresh) {
            if (webView != null)
                webView.reload();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Overrides no callbacks, so the view gets the default WebChromeClient behaviour; the context
     * is only stored.
     */
    private class AppWebChromeClient extends WebChromeClient {

        Context context;

        public AppWebChromeClient(Context context) {
            this.context = context;
        }
    }

    private class AppWebViewClient extends WebViewClient {

        /**
         * Loading the url here and returning true keeps every link in this WebView instead of
         * handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at the start of each page load, including links followed inside the view.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Hides the bar when a load fails, so it does not stay visible after an error.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            progressBar.setVisibility(View.GONE);
        }
    }
}
