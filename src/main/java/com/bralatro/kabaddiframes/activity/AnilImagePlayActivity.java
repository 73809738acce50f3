/*
 * Shows one entry of a list of image paths or URLs full screen and lets the user swipe between
 * entries, mark favourites, save, share, edit, delete or set it as wallpaper. The list, start
 * index, first path and edit-button switch arrive as intent extras in onCreate, and position
 * indexes paths for every action. Save, share, edit and wallpaper first resolve the entry through
 * getLocalPath. Remote entries then go through ImageDownloadTask and local ones through
 * saveToGallery; both copy into a folder named after the app on external storage and then run the
 * pending follow-up. The three AfterDownload flags carry that follow-up across the asynchronous
 * download, and the wallpaper flag is also read by saveToGallery.
 */
package com.bralatro.kabaddiframes.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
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
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.frameactivity.AnilImageEditingPortraitActivity;
import com.bralatro.kabaddiframes.listener.SwipeGestureListener;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.FavoriteStore;
import com.bralatro.kabaddiframes.utils.MyApplication;
import com.bralatro.kabaddiframes.utils.ProgressDialogUtil;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AnilImagePlayActivity extends AppCompatActivity {
    MyApplication app;
    FavoriteStore favourites;

    /**
     * Entries from the dataArrayList extra, each a local file path or a URL; an entry counts as
     * remote when it contains "http" anywhere.
     */
    ArrayList<String> paths;
    /**
     * Index into paths of the entry on screen; showAdjacent moves it and every action reads it.
     */
    int position = 0;

    /**
     * Created and shown by ImageDownloadTask.onPreExecute and dismissed in saveBitmap, so it
     * exists only once a download has started.
     */
    ProgressDialog progressDialog;
    // Follow-up actions to run once the current image is available locally
    boolean shareAfterDownload = false;
    boolean editAfterDownload = false;
    /**
     * Unlike the other two flags, this one is also read by saveToGallery and is cleared by
     * cropAndSetWallpaper, by a failed copy or by a failed download.
     */
    boolean wallpaperAfterDownload = false;

    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.banner_container)
    LinearLayout banner_container;
    @BindView(R.id.btnFavoriteStatus)
    LinearLayout btnFavoriteStatus;
    @BindView(R.id.btnShareStatus)
    LinearLayout btnShareStatus;
    @BindView(R.id.btnDownloadStatus)
    LinearLayout btnDownloadStatus;
    @BindView(R.id.action_fav)
    ImageView action_fav;
    @BindView(R.id.btnEditStatus)
    LinearLayout btnEditStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.anil_activity_image_status_play);

        ButterKnife.bind(this);

        app = (MyApplication) getApplication();
        app.applyLanguage();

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

        // Fills banner_container with a native ad and may prompt for a rating; both are handled by
        // MyApplication.
        app.showFacebookNativeAd(null, null, this, banner_container);
        app.showRateDialog(this);

        favourites = new FavoriteStore(this);

        // Without this extra, paths stays null.
        if(getIntent().getStringArrayListExtra("dataArrayList")!=null){
            paths = getIntent().getStringArrayListExtra("dataArrayList");
        }

        // A zero extra and a missing one both leave position at 0.
        if(getIntent().getIntExtra("position",0)!=0){
            position = getIntent().getIntExtra("position",0);
        }

        // The first image shown comes from the imagePath extra, not from paths, while the actions
        // still act on paths.get(position).
        if(getIntent().getStringExtra("imagePath") !=null){
            showImage(getIntent().getStringExtra("imagePath"), true);
        }

        // Without the isEdit extra the edit button keeps the visibility set in the layout.
        if(getIntent().hasExtra("isEdit")){
            if(getIntent().getExtras().getBoolean("isEdit")){
                btnEditStatus.setVisibility(View.VISIBLE);
            }else{
                btnEditStatus.setVisibility(View.GONE);
            }

        }

        // Swipes step through paths via showAdjacent: previous moves toward index 0, next toward
        // the end.
        img.setOnTouchListener(new SwipeGestureListener(this) {

            @Override
            public void onSwipePrevious() {
                showAdjacent(false);
            }

            @Override
            public void onSwipeNext() {
                showAdjacent(true);
            }
        });

        btnFavoriteStatus.setVisibility(View.VISIBLE);
        btnFavoriteStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavourite();
            }
        });

        btnShareStatus.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                shareStatus();
            }
        });

        btnDownloadStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadStatus();
            }
        });

        btnEditStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editStatus();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.anil_status_play_menu, menu);
        return true;
    }

    /**
     * Favourites are keyed by getBaseName of the entry, with state 1 meaning stored. The icon and
     * toast change only when the store reports success, so a failed add or remove leaves the
     * screen as it was.
     */
    public void toggleFavourite() {
        String path = paths.get(position);
        String name = getBaseName(path);
        if (favourites.getFavouriteState(name) == 1) {
            if (favourites.removeFavourite(name)) {
                action_fav.setImageResource(R.drawable.fav);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_removed_from_favourite), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (favourites.addFavourite(path, name, "1")) {
                action_fav.setImageResource(R.drawable.fav_sel);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_added_to_favourite), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_download) {
            downloadStatus();
            return true;
        } else if (item.getItemId() == R.id.action_share) {
            // Only the menu share path catches exceptions; the share button calls shareStatus
            // directly.
            try {
                shareStatus();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Something wrong !", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            deleteStatus();
            return true;
        } else if (item.getItemId() == R.id.action_set_wallpaper) {
            setAsWallpaper();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("WrongConstant")
    public void deleteStatus() {
        final String path = paths.get(position);
        if (path.indexOf("http") > -1) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_not_for_delete), Toast.LENGTH_LONG).show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.msg_delete_conf_title))
                    .setMessage(getResources().getString(R.string.msg_delete_image_video_conf))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After deletion, the stale favourite entry is dropped and
                            // AppConfig.reloadImageLists is set, so the image lists reload on resume,
                            // before the activity closes. Nothing happens if the delete fails.
                            File f = new File(path);
                            if (f.delete()) {
                                String deletePath = paths.get(position);
                                String deleteName = getBaseName(deletePath);
                                if (favourites.getFavouriteState(deleteName) == 1) {
                                    favourites.removeFavourite(deleteName);
                                }
                                AppConfig.reloadImageLists = 1;
                                Toast.makeText(AnilImagePlayActivity.this.getApplicationContext(), getResources().getString(R.string.msg_delete_successfully), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }

                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();

        }
    }

    /**
     * A remote entry with no saved copy is downloaded first with shareAfterDownload set, so
     * saveBitmap shares it. Otherwise saveToGallery copies it if needed and shares the copy.
     */
    public void shareStatus() {
        String path = getLocalPath(paths.get(position));
        if (path != null && path.indexOf("http") > -1) {
            shareAfterDownload = true;
            ImageDownloadTask downloadTask = new ImageDownloadTask();
            downloadTask.execute(new String[]{path});
        } else {
            saveToGallery(path, true, true, false);
        }
    }

    /**
     * Same routing as shareStatus, with editAfterDownload or the isEditing argument leading to
     * openEditor on the saved copy.
     */
    public void editStatus() {
        String path = getLocalPath(paths.get(position));
        if (path.indexOf("http") > -1) {
            editAfterDownload = true;
            ImageDownloadTask downloadTask = new ImageDownloadTask();
            downloadTask.execute(new String[]{path});
        } else {
            saveToGallery(path, true, false, true);
        }
    }

    /**
     * Plain save: no follow-up flag is set, so the download task or saveToGallery only stores the
     * copy.
     */
    public void downloadStatus() {
        String path = getLocalPath(paths.get(position));
        if (path.indexOf("http") > -1) {
            ImageDownloadTask downloadTask = new ImageDownloadTask();
            downloadTask.execute(new String[]{path});
        } else {
            saveToGallery(path, true, false, false);
        }
    }

    public void shareFile(File file, Boolean isImage) {
        Uri fileUri = FileProvider.getUriForFile(AnilImagePlayActivity.this, "com.bralatro.kabaddiframes.provider", file);
        String storeUri = "https://play.google.com/store/apps/details?id=" + getPackageName().toLowerCase(Locale.ENGLISH);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(isImage ? "image/*" : "video/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Status App");
        shareIntent.putExtra(Intent.EXTRA_TEXT, storeUri);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        AnilImagePlayActivity.this.startActivity(Intent.createChooser(shareIntent, "Share Video Status"));
    }

    @SuppressLint("LongLogTag")
    public void saveToGallery(String filePath, boolean image, boolean share, boolean isEditing) {
        File file = new File(filePath);
        final File myDir = new File(Environment.getExternalStorageDirectory()
                + "/" + getResources().getString(R.string.app_name));
        // If the folder cannot be made, opening the output stream fails and the missing-file check
        // below reports it.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        File outputFile = new File(myDir, file.getName());
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File sourceFile = new File(filePath);
        File copiedFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + "UT" + System.currentTimeMillis());
        if (!outputFile.exists()) {
            try {
                inputStream = new FileInputStream(sourceFile);
                outputStream = new FileOutputStream(outputFile);
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                // The toast is shown before the streams are closed. If an exception is thrown, the
                // partial file is removed, the streams are closed below and the follow-ups stop.
                Toast.makeText(this, getResources().getString(R.string.msg_saved_in_gallery), Toast.LENGTH_SHORT).show();

                inputStream.close();
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                outputFile.delete();
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached only after a copy attempt; it returns before any follow-up and clears the
            // wallpaper flag, the only follow-up held in a field here.
            if (!outputFile.exists()) {
                wallpaperAfterDownload = false;
                Toast.makeText(this, "Something wrong !", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (!share && !isEditing && !wallpaperAfterDownload) {
                Toast.makeText(this, getResources().getString(R.string.msg_already_saved), Toast.LENGTH_SHORT).show();
            }
        }
        if (share) {
            shareFile(outputFile, image);
        }
        if (isEditing) {
            openEditor(outputFile.getAbsolutePath());
        }

        // Uses the field rather than a parameter: setAsWallpaper sets it before calling here with
        // share and edit off.
        if (wallpaperAfterDownload) {
            cropAndSetWallpaper(outputFile);
        }
    }

    /**
     * Starts the portrait editor on the saved copy with is_photo_frame 0, then asks MyApplication
     * to show an interstitial.
     */
    public void openEditor(String outputFile){
        Intent editIntent = new Intent(this, AnilImageEditingPortraitActivity.class);
        editIntent.putExtra("imagepath",outputFile);
        editIntent.putExtra("is_photo_frame",0);
        startActivity(editIntent);
        app.showInterstitial();
    }

    /**
     * Updates the favourite icon for the base name of filePath. Only when image is true does it
     * load the picture: remote ones via Glide with a spinning progress drawable as placeholder,
     * local ones decoded on the main thread by BitmapFactory. With image false only the icon
     * changes, and exceptions thrown here are only printed.
     */
    public void showImage(String filePath, Boolean image) {
        String name = getBaseName(filePath);
        if (favourites.getFavouriteState(name) == 1) {
            action_fav.setImageResource(R.drawable.fav_sel);
        } else {
            action_fav.setImageResource(R.drawable.fav);
        }

        if (image) {
            img.setVisibility(View.VISIBLE);
            try {
                if (filePath.indexOf("http") > -1) {
                    CircularProgressDrawable drawable = new CircularProgressDrawable(getBaseContext());
                    drawable.setStrokeWidth(20f);
                    drawable.setCenterRadius(50f);
                    drawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.colorEnd)});
                    drawable.start();

                    Glide.with(getBaseContext()).load(filePath).apply(new RequestOptions().placeholder(drawable)).into(img);
                } else {
                    Bitmap loadedImage = BitmapFactory.decodeFile(filePath, new BitmapFactory.Options());
                    img.setImageBitmap(loadedImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showAdjacent(boolean isNext) {
        Boolean isImage = true;

        String filePath;

        // Going past either end, also by skipping an "ad" entry there, restores position and
        // returns without change.
        if (isNext) {
            position = position + 1;
            if (paths.size() <= position) {
                position = position - 1;
                filePath = null;
            } else {
                filePath = paths.get(position);
                // "ad" entries are placeholders and are skipped
                if (filePath != null && filePath.equals("ad")) {
                    position = position + 1;
                    if (paths.size() <= position) {
                        // Example: five entries, position 3, entry 4 is "ad". Position goes to 4,
                        // then to 5, which equals the size, so it drops by 2 back to 3.
                        position = position - 2;
                        filePath = null;
                    } else {
                        filePath = paths.get(position);
                    }
                }
            }
        } else {
            // At index 0 the position stays put and the current entry is shown again.
            if (position > 0) {
                position = position - 1;
            }

            filePath = paths.get(position);
            if (filePath != null && filePath.equals("ad")) {
                if (position > 0) {
                    position = position - 1;
                    filePath = paths.get(position);
                } else {
                    // Example: position 1 and entry 0 is "ad". Position drops to 0, finds the ad,
                    // and returns to 1 with nothing shown.
                    position = position + 1;
                    filePath = null;
                }
            }
        }

        if (filePath == null) {
            return;
        }

        // The extension is everything from the last dot, lower-cased; for example "a/B.JPG" gives
        // ".jpg". Only jpg, jpeg, png and gif count as images, and showImage skips loading the
        // others.
        String extension = filePath.substring(filePath.lastIndexOf(".")).toLowerCase();
        if (extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".png") || extension.equals(".gif")) {
            isImage = true;
        } else {
            isImage = false;
        }
        showImage(filePath, isImage);
    }

    @Override
    public void onBackPressed() {
        // Lets MyApplication decide whether to show an ad before the normal back handling finishes
        // the activity.
        app.showAdIfAllowed(1);
        super.onBackPressed();
    }

    @Override
    @SuppressLint("ResourceType")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    try {
                        final Uri imageUri = UCrop.getOutput(data);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                getContentResolver(),
                                imageUri);
                        applyWallpaper(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @SuppressLint("ResourceType")
    public void cropAndSetWallpaper(final File outputFile) {
        wallpaperAfterDownload = false;
        new FancyAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.msg_set_wallpaper_message))
                .setBackgroundColor(Color.parseColor(getString(R.color.colorPrimary)))
                .setMessage("??")
                .setNegativeBtnText(getResources().getString(R.string.set_wallpaper))
                .setPositiveBtnText(getResources().getString(R.string.msg_crop_and_set))
                .setPositiveBtnBackground(Color.parseColor(getString(R.color.colorPrimaryDark)))
                .setNegativeBtnBackground(Color.parseColor(getString(R.color.color_7A7A7A)))
                .setAnimation(Animation.POP)
                .isCancellable(true)
                .setIcon(R.mipmap.ic_logo, Icon.Gone)
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        // The progress is shown and dismissed in the same click, since UCrop.start
                        // only launches the crop screen and returns.
                        ProgressDialogUtil.showProgressWithMessage(AnilImagePlayActivity.this, getResources().getString(R.string.msg_loading), true);
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarTitle(getResources().getString(R.string.msg_crop_wallpaper));
                        options.setToolbarColor(Color.parseColor(getString(R.color.colorPrimary)));
                        options.setStatusBarColor(Color.parseColor(getString(R.color.colorPrimary)));
                        UCrop.of(Uri.fromFile(outputFile), Uri.fromFile(new File(AnilImagePlayActivity.this.getCacheDir(), "wallpaper_crop.jpg")))
                                .withOptions(options)
                                .start(AnilImagePlayActivity.this);
                        ProgressDialogUtil.dismissProgress(AnilImagePlayActivity.this);
                    }
                })
                .OnNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        ProgressDialogUtil.showProgressWithMessage(AnilImagePlayActivity.this, getResources().getString(R.string.msg_loading), true);
                        // onFinish runs once after 500 ms on the main thread, with the progress
                        // dialog on screen in between; applyWallpaper dismisses it after setting
                        // the wallpaper.
                        new CountDownTimer(500, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath());
                                applyWallpaper(bitmap);
                            }
                        }.start();
                    }
                })
                .build();
    }

    /**
     * Sets wallpaperAfterDownload before either branch, so both saveBitmap and saveToGallery end
     * in cropAndSetWallpaper.
     */
    public void setAsWallpaper() {
        String path = getLocalPath(paths.get(position));
        wallpaperAfterDownload = true;
        if (path.indexOf("http") > -1) {
            ImageDownloadTask downloadTask = new ImageDownloadTask();
            downloadTask.execute(new String[]{path});
        } else {
            saveToGallery(path, true, false, false);
        }
    }

    @SuppressLint("WrongConstant")
    public void applyWallpaper(Bitmap bitmap) {
        WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());
        try {
            manager.setBitmap(bitmap);
            ProgressDialogUtil.dismissProgress(this);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_wallpaper_set_successfully), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives the favourite key: the file name that URLUtil.guessFileName finds in the path, cut
     * at its first dot. Example: ".../photo.v2.jpg" gives "photo", so names sharing that prefix
     * share one favourite state.
     */
    public String getBaseName(String path) {
        String name = URLUtil.guessFileName(path, null, null);
        if (name != null) {
            name = "" + name.split("\\.", 2)[0];
        }
        return name;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper so its font handling applies to
        // views inflated here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Returns the copy in the app folder when a file with the name guessFileName derives from
     * filePath exists there, and filePath unchanged otherwise. A remote entry saved earlier is
     * therefore treated as local and not downloaded again.
     */
    public String getLocalPath(String filePath) {
        String name = URLUtil.guessFileName(filePath, null, null);
        final File myDir = new File(Environment.getExternalStorageDirectory()
                + "/" + getResources().getString(R.string.app_name));
        File file = new File(myDir, name);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return filePath;
    }

    /**
     * Downloads one URL on a background thread, then on the main thread writes it as PNG into the
     * app folder and runs the pending follow-up from the flags. The raw AsyncTask types pass the
     * URL as a String array and the result as Object.
     */
    private class ImageDownloadTask extends AsyncTask {

        /**
         * Set in downloadBitmap and reused by saveBitmap to name the output file.
         */
        String url = "";

        protected Bitmap downloadBitmap(String... urls) {
            url = urls[0];
            Bitmap bitmap = null;
            try {
                // Any failure, including a stream BitmapFactory cannot decode, yields null.
                try (InputStream stream = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @SuppressLint("WrongThread")
        protected void saveBitmap(Bitmap bitmap) {
            // A failed download leaves no file and drops the pending follow-up.
            if (bitmap == null) {
                shareAfterDownload = editAfterDownload = wallpaperAfterDownload = false;
                progressDialog.dismiss();
                Toast.makeText(AnilImagePlayActivity.this, "Something wrong !", Toast.LENGTH_SHORT).show();
                return;
            }
            // File(url).getName() takes the text after the last slash, so the copy is named like
            // the last URL segment while its bytes are PNG.
            File file = new File(url);
            final File myDir = new File(Environment.getExternalStorageDirectory()
                    + "/" + getResources().getString(R.string.app_name));
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            File outputFile = new File(myDir, file.getName());
            try {
                FileOutputStream fos = new FileOutputStream(outputFile);
                // PNG is lossless, so the quality value 90 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
            } catch (java.io.FileNotFoundException e) {
                Log.d("File not found:", " " + e.getMessage());
            } catch (IOException e) {
                Log.d("Error accessing file:", " " + e.getMessage());
            }

            // The share and edit flags are cleared after use; the wallpaper flag is cleared inside
            // cropAndSetWallpaper.
            if (shareAfterDownload) {
                shareFile(outputFile, true);
                shareAfterDownload = false;
            }
            if (editAfterDownload) {
                openEditor(outputFile.getAbsolutePath());
                editAfterDownload = false;
            }

            if (wallpaperAfterDownload) {
                cropAndSetWallpaper(outputFile);
            }
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AnilImagePlayActivity.this);
            progressDialog.setTitle(getResources().getString(R.string.msg_downloading));
            progressDialog.setMessage(getResources().getString(R.string.msg_loading));
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        @SuppressLint("WrongThread")
        protected void onPostExecute(Object o) {
            // Calls saveBitmap on the main thread, so the PNG write also happens there.
            saveBitmap((Bitmap) o);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadBitmap((String[]) objects);
        }
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
