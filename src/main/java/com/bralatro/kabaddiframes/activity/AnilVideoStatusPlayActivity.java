/*
 * Plays one status video given by an intent path and offers favourite, save, share and delete on
 * it; any path containing "http" counts as remote, anything else as a local file. onCreate binds
 * the views and creates the FavoriteStore before playVideo runs, because playVideo reads both.
 * playVideo prefers a copy already saved in the app-named folder on external storage. download and
 * share both go through saveToGallery, which copies a local file into that folder or hands a
 * remote link to DownloadDialogVideoFragment, and shares only once a copy exists. videoId joins
 * the favourite entry to the saved file name.
 */
package com.bralatro.kabaddiframes.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JzvdStd;

import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.fragments.DownloadDialogVideoFragment;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.FavoriteStore;
import com.bralatro.kabaddiframes.utils.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AnilVideoStatusPlayActivity extends AppCompatActivity {

    MyApplication app;
    @BindView(R.id.video_layout)
    View mVideoLayout;
    @BindView(R.id.banner_container)
    LinearLayout banner_container;
    @BindView(R.id.btnFavoriteStatus)
    LinearLayout btnFavoriteStatus;
    @BindView(R.id.btnShareStatus)
    LinearLayout btnShareStatus;
    @BindView(R.id.btnDownloadStatus)
    LinearLayout btnDownloadStatus;
    /**
     * Found with findViewById in onCreate rather than bound, and must be set before playVideo
     * runs.
     */
    JzvdStd videoPlayer;
    /**
     * Path or link from the "videoPath" extra; whether it contains "http" decides remote or local
     * handling in save, share and delete.
     */
    String videoPath;
    @BindView(R.id.action_fav)
    ImageView action_fav;
    /**
     * Key in the favourite store and stem of the saved file name; taken from the "videoid" extra,
     * or derived from the path by playVideo when that extra is absent.
     */
    String videoId;
    FavoriteStore favourites;
    /**
     * Set from the "position" extra only when that extra is non-zero, so a missing extra and an
     * explicit 0 look the same.
     */
    int position = 0;
    /**
     * Carried across recreation through the saved-state bundle under "SEEK_POSITION_KEY".
     */
    private int seekPosition;

    /**
     * Guesses a file name for the link and keeps only the text before its first dot; for a guessed
     * name "clip.v1.mp4" the split with limit 2 gives ["clip", "v1.mp4"], and "clip" is returned.
     */
    public String getFileNameStem(String link) {
        String fileNameStem = URLUtil.guessFileName(link, null, null);
        return fileNameStem != null ? "" + fileNameStem.split("\\.", 2)[0] : fileNameStem;
    }

    /**
     * Treats state 1 as favourited and flips it; the icon and toast change only when the store
     * reports success, so a failed add or remove leaves the screen as it was.
     */
    public void toggleFavourite() {

        // Update the icon to reflect the "current" state

        if (favourites.getFavouriteState(videoId) == 1) {

            if (!favourites.removeFavourite(videoId)) {
                return;
            }
            action_fav.setImageResource(R.drawable.fav);

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_removed_from_favourite),
                    Toast.LENGTH_SHORT).show();

        } else {

            if (!favourites.addFavourite(videoPath, videoId, "1")) {
                return;
            }
            action_fav.setImageResource(R.drawable.fav_sel);

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_added_to_favourite),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void shareFile(File file, Boolean image) {

        Uri contentUri = FileProvider.getUriForFile(this, "com.bralatro.kabaddiframes.provider", file);
        String storeUrl = "https://play.google.com/store/apps/details?id=" + AppConfig.packageName.toLowerCase(Locale.ENGLISH);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType((image) ? "image/*" : "video/*");

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Status App");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, storeUrl);

        sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        startActivity(Intent.createChooser(sharingIntent, "Share Video Status"));
    }

    public void playVideo(String path, Boolean share) {

        mVideoLayout.setVisibility(View.VISIBLE);

        // A path containing "http" is streamed as given; any other path becomes an absolute file
        // path.
        String playFilePath = (path.indexOf("http") > -1) ? path : new File(path).getAbsolutePath();

        // With a known id, a copy already saved in the app folder is played instead of the
        // original, so a downloaded remote video plays from storage.
        if (videoId != null) {

            File dir = new File(Environment.getExternalStorageDirectory() + "/"
                    + getResources().getString(R.string.app_name));
            File fileNew = new File(dir, videoId + ".mp4");
            if (fileNew.exists()) {
                playFilePath = fileNew.getAbsolutePath();
            }
        } else {
            // Without an id, the file name stem becomes the id used for favourites and saving.
            videoId = getFileNameStem(path);
        }

        btnFavoriteStatus.setVisibility(View.VISIBLE);
        // The icon shows the stored state on open; toggleFavourite keeps it in step afterwards.
        if (favourites.getFavouriteState(videoId) == 1) {
            action_fav.setImageResource(R.drawable.fav_sel);

        } else {
            action_fav.setImageResource(R.drawable.fav);
        }

        videoPlayer.setVisibility(View.VISIBLE);

        videoPlayer.setUp(playFilePath, "", JzvdStd.SCREEN_NORMAL);

        // These are static fields of the player class, so they apply to every JzvdStd player in
        // the process, not only this one.
        JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        JzvdStd.SAVE_PROGRESS = false;

        // Clicking the start button in code begins playback right after setUp, with no tap from
        // the user.
        videoPlayer.startButton.performClick();
    }

    @SuppressLint("LongLogTag")
    public void saveToGallery(String path, boolean image, boolean share) {

        File myFile = new File(path);
        File dir = new File(Environment.getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.app_name));
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // A remote video is saved by DownloadDialogVideoFragment as "<videoId>.mp4", the name
        // playVideo looks for; a local one keeps its own name.
        File file = new File(dir, (path.indexOf("http") > -1) ? videoId + ".mp4" : myFile.getName());
        File sourceFile = new File(path);

        if (!file.exists()) {
            InputStream in = null;
            OutputStream out = null;
            try {

                if (path.indexOf("http") > -1) {

                    // The download runs in the dialog, so this call cannot share a remote video:
                    // the target file does not exist yet when the check below runs.
                    DownloadDialogVideoFragment downloadDialogFragment = DownloadDialogVideoFragment.newInstance(path, videoId, 0);
                    downloadDialogFragment.setCancelable(true);
                    downloadDialogFragment.show(getSupportFragmentManager(), "showSpeed");

                } else {

                    in = new FileInputStream(sourceFile);
                    out = new FileOutputStream(file);

                    // Plain read/write loop; if an IOException stops it, the partial file is
                    // removed, the streams are closed below and nothing is shared.
                    byte[] buf = new byte[9024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    Toast.makeText(AnilVideoStatusPlayActivity.this,
                            getResources().getString(R.string.msg_saved_in_gallery), Toast.LENGTH_SHORT).show();
                    in.close();
                    out.flush();
                    out.close();
                }

            } catch (FileNotFoundException e) {
                // A missing source or a target that cannot be opened leaves no file, which the
                // existence check below reports.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            } finally {
                // Closing again here covers the exception paths; on success the streams are
                // already closed, and closing a file stream a second time has no effect.
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only a local copy is checked here, since a remote download may still be in progress.
            if (path.indexOf("http") == -1 && !file.exists()) {
                Toast.makeText(this, "Something wrong !", Toast.LENGTH_SHORT).show();
                return;
            }

        } else {

            if (!share) {
                Toast.makeText(AnilVideoStatusPlayActivity.this,
                        getResources().getString(R.string.msg_already_saved), Toast.LENGTH_SHORT).show();
            }
        }

        // For a remote path the share goes ahead only when the downloaded file is already present,
        // e.g. on a second tap after the dialog has finished; for a local path the share flag
        // alone decides.
        if ((path.indexOf("http") > -1 && !file.exists()) ? false : share) {
            shareFile(file, image);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void download() {
        // save video
        saveToGallery(videoPath, false, false);
    }

    @SuppressLint("WrongConstant")
    public void share() {
        // A runtime exception from saving or sharing, such as getUriForFile rejecting a path the
        // provider does not cover, ends in a toast rather than a crash.
        try {
            // share video
            saveToGallery(videoPath, false, true);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong !", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("WrongConstant")
    public void delete() {
        // Copied into a final local so the dialog listener can read it.
        final String videoPath = this.videoPath;
        // Remote videos are never deleted; a local file is deleted only after the user confirms.
        if (videoPath.indexOf("http") > -1) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_not_for_delete),
                    Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(AnilVideoStatusPlayActivity.this)
                .setTitle(getResources().getString(R.string.msg_delete_conf_title))
                .setMessage(getResources().getString(R.string.msg_delete_image_video_conf))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void onClick(
                            DialogInterface dialog,
                            int whichButton) {
                        File file = new File(videoPath);
                        // If the delete fails nothing else happens and the screen stays open; on
                        // success the favourite entry is cleared, AppConfig's reload flag is set
                        // and the screen closes.
                        if (file.delete()) {
                            if (favourites.getFavouriteState(videoId) == 1) {
                                favourites.removeFavourite(videoId);
                            }
                            AppConfig.reloadVideoLists = 1;
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.msg_delete_successfully),
                                    Toast.LENGTH_LONG).show();
                            AnilVideoStatusPlayActivity.this.finish();
                        }
                    }
                }).setNegativeButton(android.R.string.no, null).show();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the press itself, the activity stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        JzvdStd.releaseAllVideos();
        app.showAdIfAllowed(1);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.anil_activity_video_status_play);

        // Binding has to come before playVideo below, which uses the bound views.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getIntent().getStringExtra("title"));

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        app = (MyApplication) getApplication();
        app.applyLanguage();

        videoPlayer = findViewById(R.id.videoplayer);

        // Created before playVideo, which reads the favourite state.
        favourites = new FavoriteStore(this);

        // Read before playVideo so that a saved copy can be found by this id.
        if (getIntent().getStringExtra("videoid") != null)
            videoId = getIntent().getStringExtra("videoid");

        if (getIntent().getIntExtra("position", 0) != 0)
            position = getIntent().getIntExtra("position", 0);

        // Without a "videoPath" extra nothing is played.
        if (getIntent().getStringExtra("videoPath") != null) {
            videoPath = getIntent().getStringExtra("videoPath");
            playVideo(videoPath, false);
        }

        app.showFacebookNativeAd(null, null, this, banner_container);

        app.showRateDialog(this);

        btnFavoriteStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavourite();
            }
        });

        // Click event Share Video
        btnShareStatus.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                share();
            }
        });

        btnDownloadStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.anil_status_play_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Menu entries run the same actions as the buttons, plus delete, which has no button of
        // its own.
        if (menuItem.getItemId() == R.id.action_download) {
            download();
            return true;

        }
        else if (menuItem.getItemId() == R.id.action_share) {
            share();
            return true;

        }
        else if (menuItem.getItemId() == R.id.action_delete) {
            delete();
            return true;

        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is released whenever the screen leaves the foreground, and onResume does not
        // restart it.
        JzvdStd.releaseAllVideos();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt gives 0 when the key is missing.
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }
}
