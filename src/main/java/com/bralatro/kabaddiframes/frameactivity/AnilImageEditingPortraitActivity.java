/*
 * Runs a portrait frame editor in which a photo view, a background frame view and a sticker view
 * sit together inside one FrameLayout, and saving renders that whole layout to a JPEG. initViews
 * wires the toolbar buttons and the horizontal lists for stickers, backgrounds, text, shapes and
 * colour effects, and onClick keeps at most one of those panels open at a time using Boolean
 * toggle fields. Pickers, crops and online lists are started with startActivityForResult, and
 * their results return through onActivityResult keyed by request code; permission answers return
 * through onRequestPermissionsResult the same way. The cropped flag and the sticker view's size
 * follow whichever bitmap frameImageView shows, via syncFrameLayoutSize. Saving locks the
 * stickers, captures the layout after a short delay, writes it with saveBitmap and opens
 * AnilImagePlayActivity with the new path.
 */
package com.bralatro.kabaddiframes.frameactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.activity.AnilImagePlayActivity;
import com.bralatro.kabaddiframes.adapters.AssetImageAdapter;
import com.bralatro.kabaddiframes.adapters.EffectAdapter;
import com.bralatro.kabaddiframes.adapters.ResourceImageAdapter;
import com.bralatro.kabaddiframes.frameviews.FrameEditorView;
import com.bralatro.kabaddiframes.frameviews.HorizontalListView;
import com.bralatro.kabaddiframes.helpers.FilePathUtils;
import com.bralatro.kabaddiframes.listeners.EditStateListener;
import com.bralatro.kabaddiframes.models.ThemeItem;
import com.bralatro.kabaddiframes.stickerlib.DeleteIconEvent;
import com.bralatro.kabaddiframes.stickerlib.DrawableSticker;
import com.bralatro.kabaddiframes.stickerlib.FlipIconEvent;
import com.bralatro.kabaddiframes.stickerlib.RotateIconEvent;
import com.bralatro.kabaddiframes.stickerlib.Sticker;
import com.bralatro.kabaddiframes.stickerlib.StickerIcon;
import com.bralatro.kabaddiframes.stickerlib.StickerView;
import com.bralatro.kabaddiframes.stickerlib.TextSticker;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.MyApplication;
import com.bralatro.kabaddiframes.utils.ProgressDialogUtil;
import com.bralatro.kabaddiframes.utils2.ImageEffects;
import com.bralatro.kabaddiframes.utils2.ImageTouchListener;
import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity that is also the click listener for its own toolbar buttons; each button registers
 * this, and onClick dispatches on the view id.
 */
public class AnilImageEditingPortraitActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shows the background frame bitmap; its drawn size sets the sticker view's size through
     * syncFrameLayoutSize, and the crop tile reads its bitmap back to crop it.
     */
    private ImageView frameImageView;
    /**
     * Target of brightness, colour effects and gallery photo loads; when photoFrameMode is not 1,
     * initViews points it at the same view as frameImageView.
     */
    private ImageView photoImageView;
    private ImageView saveButton;
    /**
     * Hint that appears for four seconds whenever a text sticker is added.
     */
    private TextView messageBox;
    /**
     * Static, so the path outlives this instance; saveBitmap sets it before writing and sets it to
     * null when writing fails, and saveFrame checks it to decide whether to open the viewer.
     */
    public static String savedImagePath;
    /**
     * Static holder of the last captured frame, assigned in saveFrame just before it is written.
     */
    public static Bitmap savedBitmap;
    private ImageView textButton, galleryButton, stickerButton, brightnessButton, effectButton;
    /**
     * File path from the imagepath extra; when it is null or empty, initViews falls back to an
     * asset background or default_bg instead.
     */
    private String initialImagePath;
    private HorizontalListView stickerList;
    private HorizontalListView backgroundList;
    private HorizontalListView textList;
    private HorizontalListView shapeList;
    private HorizontalListView effectList;
    private SeekBar brightnessSeekBar;
    private FrameLayout mainFrame;
    private LinearLayout effectListLayout;
    private Bundle intentExtras;
    private AssetImageAdapter shapeAdapter;
    private AssetImageAdapter textAdapter;
    private ResourceImageAdapter stickerAdapter;
    private AssetImageAdapter backgroundAdapter;
    private EffectAdapter effectAdapter;
    private String selectedImagePath;
    private boolean saveInProgress;
    /**
     * Both editor views are reached only through editStateListener, which checks each for null, so
     * ending edit mode does nothing while they are unset.
     */
    private FrameEditorView editableFrameView;
    private FrameEditorView editableOverlayView;
    private ArrayList<View> childViews;
    /**
     * Text sticker chosen for editing in the double-tap dialog; while it is set, the request 7
     * result rewrites this sticker and replaces it in the view instead of adding a new one, then
     * clears it.
     */
    TextSticker pendingTextSticker;

    /**
     * Each toggle is true while its panel is closed, so the next tap on its button opens the panel
     * and sets the flag false; the closing branches set the sticker, background and effect flags
     * back to true together.
     */
    private Boolean brightnessToggle;
    private Boolean stickerToggle;
    private Boolean backgroundToggle;
    private Boolean effectToggle;
    /**
     * Set true once a gallery photo has been loaded into photoImageView in mode 1.
     */
    private Boolean imageEdited;

    /**
     * Field defaults are set here, and the constructor runs before onCreate, so photoFrameMode,
     * colorMatrix and editStateListener already hold values when initViews reads them.
     */
    public AnilImageEditingPortraitActivity() {

        this.pendingTextSticker = null;
        this.brightnessToggle = true;
        this.stickerToggle = true;
        this.backgroundToggle = true;
        this.effectToggle = true;
        this.imageEdited = false;
        // Identity 4x5 colour matrix: one row each for red, green, blue and alpha, with four
        // channel weights followed by an offset at indexes 4, 9, 14 and 19; applyBrightness writes
        // only the first three offsets.
        this.colorMatrix = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        // Ends edit mode on both editor views; it runs before a panel opens, on touches of the
        // frame, and is handed to the photo's ImageTouchListener.
        this.editStateListener = new EditStateListener() {
            @Override
            public void onComplete() {
                if (AnilImageEditingPortraitActivity.this.editableOverlayView != null) {
                    AnilImageEditingPortraitActivity.this.editableOverlayView.setInEdit(false);
                }
                if (AnilImageEditingPortraitActivity.this.editableFrameView != null) {
                    AnilImageEditingPortraitActivity.this.editableFrameView.setInEdit(false);
                }
            }
        };

        this.frameIds = new ArrayList<>();
        // Default mode 1 unless onCreate reads is_photo_frame; the mode decides whether the
        // gallery button loads a photo or toggles the background list, and whether a gallery pick
        // is cropped into the frame.
        this.photoFrameMode = 1;
        // 1 while the frame shows a cropped or downloaded image rather than a listed asset;
        // picking an asset background resets it to 0 and restores a full-size sticker view.
        this.cropped = 0;
    }

    /**
     * Decodes one file from the assets folder; returns null when the asset cannot be opened or
     * BitmapFactory cannot decode it, and try-with-resources closes the stream in both cases.
     * Callers pass a null result on, so maskBitmap then uses its own fallback mask.
     */
    public static Bitmap loadAssetBitmap(Context context, String filename) {
        AssetManager assets = context.getAssets();
        Bitmap loadedBitmap = null;
        try (InputStream in = assets.open(filename)) {
            loadedBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return loadedBitmap;
    }
    /**
     * Renders the view into a new ARGB_8888 bitmap of its current width and height through
     * View.draw, so the capture matches what the layout shows; the view must already be laid out,
     * since createBitmap rejects a zero width or height.
     */
    private Bitmap captureView( View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        v.draw(canvas);
        return returnedBitmap;
    }



    /**
     * Looks up the views, builds every list adapter, sets the starting photo and background,
     * registers the sticker icons and listeners, and hands the banner container to the
     * application. Order matters here: the background choice below reads backgroundPaths, which
     * setupBackgroundList fills.
     */
    private void initViews() {
        this.childViews = new ArrayList<>();
        this.effectListLayout = findViewById(R.id.ll_effect_list);
        // INVISIBLE at start rather than GONE, so the effect panel keeps its layout space until a
        // button sets it GONE or VISIBLE.
        this.effectListLayout.setVisibility(View.INVISIBLE);

        app = (MyApplication) getApplication();
        galleryButton = findViewById(R.id.iv_gallery);
        galleryButton.setOnClickListener(this);

        effectButton = findViewById(R.id.iv_effect);
        effectButton.setOnClickListener(this);

        brightnessButton = findViewById(R.id.iv_brightness);
        brightnessButton.setOnClickListener(this);

        stickerButton = findViewById(R.id.iv_sticker);
        stickerButton.setOnClickListener(this);

        textButton = findViewById(R.id.iv_text);
        textButton.setOnClickListener(this);

        mainFrame = findViewById(R.id.main_frm);

        effectList = findViewById(R.id.hvEffect);

        messageBox = findViewById(R.id.msg_box);

        stickerView = findViewById(R.id.sticker_view);

        // setupEffectList needs effectList found just above, and each setup method looks up its
        // own list view before giving it an adapter.
        setupStickerList();
        setupEffectList();

        setupBackgroundList();

        setupTextList();

        setupShapeList();

        this.photoImageView = findViewById(R.id.iv_img);

        // Uses the static selectedBitmap of AnilOnlineFrameListActivity when it is set, else the
        // bundled default_bg; an exception while decoding is logged and leaves the photo view
        // empty.
        try {
            if (AnilOnlineFrameListActivity.selectedBitmap != null) {
                photoImageView.setImageBitmap(AnilOnlineFrameListActivity.selectedBitmap);
            } else {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.default_bg);
                photoImageView.setImageBitmap(bm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is given editStateListener, so touches on the photo can end frame edit mode
        // through it.
        photoImageView.setOnTouchListener(new ImageTouchListener(editStateListener));
        // In any mode other than 1 the photo reference moves to the frame view, so brightness and
        // effects then apply to the frame image; the touch listener set above stays on iv_img.
        if (this.photoFrameMode != 1) {
            this.photoImageView = findViewById(R.id.iv_frm);
        }


        this.frameImageView = findViewById(R.id.iv_frm);

        BitmapFactory.Options options = new BitmapFactory.Options();

        Bitmap selectedBitmap = null;
        // With no start path, loadBackgroundPaths has put the four tiles b0, b0000, b000 and b00
        // at positions 0 to 3, so index 4 is the first real background; with no matching .jpg
        // files the list has four entries or none, and default_bg is used.
        if (initialImagePath == null
                || initialImagePath.equals("")
                || initialImagePath.length() == 0) {
            if (backgroundPaths != null && backgroundPaths.size() > 4) {
                try {
                    selectedBitmap = loadAssetBitmap(this, backgroundPaths.get(4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_bg);
            }
        } else {
            // decodeFile gives null for an unreadable path, and the null check below then leaves
            // the layout's own image in the frame view.
            selectedBitmap = BitmapFactory.decodeFile(initialImagePath, options);
        }

        if (selectedBitmap != null) {
            frameImageView.setImageBitmap(selectedBitmap);
        }
        // Queued before the first draw, so the sticker area is measured from the bitmap just set.
        syncFrameLayoutSize();

        // Four icons are attached to every sticker; the scale and rotate icons both use
        // RotateIconEvent as their touch handler, while delete and flip have their own.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setTouchListener(new DeleteIconEvent());
        StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        scaleIcon.setTouchListener(new RotateIconEvent());
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setTouchListener(new FlipIconEvent());
        StickerIcon rotateIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_rotate_white_18dp), 2);
        rotateIcon.setTouchListener(new RotateIconEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon, rotateIcon));
        // Text additions show the hint, clicks on photo stickers open the shape list, and double
        // taps on text open the edit dialog; the remaining callbacks are empty.
        stickerView.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                if (sticker != null) {
                    if (sticker instanceof TextSticker) {
                        messageBox.setVisibility(View.VISIBLE);
                        // 4000 ms total with 1000 ms ticks; onTick does nothing, and onFinish
                        // hides the hint after four seconds.
                        new CountDownTimer(4000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                messageBox.setVisibility(View.GONE);
                            }
                        }.start();
                    }
                }
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // Only stickers built from a picked photo carry an original bitmap, set in the
                // request 4 result, so only they open the shape list; the toggles are reset so the
                // next button tap opens its panel.
                if ((sticker instanceof DrawableSticker) && ((DrawableSticker) sticker).getBitmap() != null) {
                    shapeList.setVisibility(View.VISIBLE);

                    stickerList.setVisibility(View.GONE);
                    backgroundList.setVisibility(View.GONE);
                    textList.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    stickerToggle = true;
                    backgroundToggle = true;
                    effectToggle = true;
                } else {
                    shapeList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

                if (sticker instanceof TextSticker) {
                    final TextSticker textSticker = (TextSticker) sticker;
                    // Confirming stores the sticker in pendingTextSticker and opens the text
                    // editor with its text, typeface path and colour under request 7; cancelling
                    // clears the pending sticker, so the next text result adds a new one.
                    new androidx.appcompat.app.AlertDialog.Builder(AnilImageEditingPortraitActivity.this)
                            .setTitle(getResources().getString(R.string.edit)+" "+getResources().getString(R.string.texts))
                            .setMessage(textSticker.getText())
                            .setIcon(android.R.drawable.ic_menu_edit)
                            .setPositiveButton(getResources().getString(R.string.edit)+" "+getResources().getString(R.string.texts), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    AnilImageEditingPortraitActivity.this.pendingTextSticker = textSticker;
                                    AnilImageEditingPortraitActivity.this.editStateListener.onComplete();

                                    stickerList.setVisibility(View.GONE);
                                    backgroundList.setVisibility(View.GONE);
                                    shapeList.setVisibility(View.GONE);
                                    textList.setVisibility(View.GONE);
                                    effectListLayout.setVisibility(View.GONE);
                                    brightnessSeekBar.setVisibility(View.GONE);

                                    stickerToggle = true;
                                    backgroundToggle = true;
                                    effectToggle = true;

                                    Intent intent = new Intent(AnilImageEditingPortraitActivity.this, AnilAddTextActivity.class);
                                    intent.putExtra("edittext", textSticker.getText());
                                    // The typeface extra is sent only when the sticker has a path,
                                    // so a sticker still using the default font sends none.
                                    if (textSticker.getTypefacePath() != null) {
                                        intent.putExtra("type_face_path", textSticker.getTypefacePath());
                                    }
                                    intent.putExtra("color", textSticker.getTextColor());
                                    AnilImageEditingPortraitActivity.this.startActivityForResult(intent, 7);
                                }
                            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            AnilImageEditingPortraitActivity.this.pendingTextSticker = null;
                        }
                    }).show();
                }
            }
        });

        // Optional default_text extra: a red, centred text sticker holding it is added once, 500
        // ms after this method runs.
        if (getIntent().hasExtra("default_text")) {
            final String defaultText = getIntent().getExtras().getString("default_text");
            // The 1000 ms interval is longer than the 500 ms total, so no tick fires and the timer
            // works as a one-shot delay whose onFinish runs on the thread that started it.
            new CountDownTimer(500, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    TextSticker sticker = new TextSticker(getApplicationContext());
                    sticker.setText(defaultText);
                    sticker.setTextColor(Color.RED);
                    sticker.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_bg_100));
                    sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    sticker.resizeText();
                    stickerView.addSticker(sticker);
                }
            }.start();

        }

        // Touching the frame ends edit mode and closes every panel; returning false leaves the
        // touch unconsumed so other handlers still receive it.
        frameImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AnilImageEditingPortraitActivity.this.editStateListener.onComplete();
                brightnessSeekBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);


                return false;
            }
        });


        this.saveButton = findViewById(R.id.ivSave);
        this.saveButton.setOnClickListener(this);
        this.brightnessSeekBar = findViewById(R.id.seek_brightness);
        this.brightnessSeekBar.setVisibility(View.GONE);
        this.brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress p to level p + 100, which applyBrightness turns into offset p −
                // 155: p 155 gives offset 0, p 0 gives −155 and p 255 gives +100.
                applyBrightness(photoImageView, progress +100);
                // The bar is set visible again on each change, so it stays shown while the user
                // drags it.
                brightnessSeekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        bannerContainer = findViewById(R.id.banner_container);
        app.showFacebookNativeAd(null, null, AnilImageEditingPortraitActivity.this, bannerContainer);

    }

    /**
     * Writes a JPEG at quality 100 to the app-named folder on external storage, then asks the
     * media scanner to index it so that galleries list it. savedImagePath is set before the write
     * and cleared when the write fails, so that saveFrame opens nothing.
     */
    private void saveBitmap(Bitmap bitmap) {
        // saveInProgress is set to true here and is not set back within this method.
        saveInProgress = true;
        // The folder is named after the app_name string at the external storage root; mkdirs
        // creates missing parents and its result is not checked, so a failure shows up as an
        // exception on the write below.
        File storageDir = new File(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name));
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // Random suffix from 0 to 9999, for example frame_4271.jpg; when that name already exists
        // in the folder, the stream below truncates and rewrites the file.
        String filename = "frame_" + (new Random().nextInt(10000)) + ".jpg";
        File imageFile = new File(storageDir, filename);
        imageFile.renameTo(imageFile);
        // Built from the same folder and filename as imageFile, so the path names the file that is
        // written.
        savedImagePath = Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/" + filename;
        String imageUri = "file://" + savedImagePath;
        Log.d("cache uri=", imageUri);
        // Any exception from opening, compressing, flushing or closing the stream lands in the
        // catch, which also dismisses the progress dialog saveFrame showed; on success the dialog
        // is left for saveFrame to dismiss.
        try {
            OutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
        } catch (Exception e) {
            e.printStackTrace();
            savedImagePath = null;
            ProgressDialogUtil.dismissProgress(this);
            Toast.makeText(this, "Something wrong !", Toast.LENGTH_SHORT).show();
        }
    }

    // Shifts the red, green and blue channels by the same offset.
    private void applyBrightness(ImageView imageView, int level) {
        // Level 255 is the neutral point: level 300 adds 45 to each of red, green and blue, level
        // 200 subtracts 55, and alpha and the channel weights keep the values set in the
        // constructor.
        float brightness = level - 255;
        this.colorMatrix[4] = brightness;
        this.colorMatrix[9] = brightness;
        this.colorMatrix[14] = brightness;
        // setColorFilter replaces whatever filter the image view had, and a new filter is built
        // each call from the current matrix values.
        imageView.setColorFilter(new ColorMatrixColorFilter(this.colorMatrix));
    }
    /**
     * One listener serves both buttons; callers compare which against BUTTON_POSITIVE, so Cancel
     * only dismisses the dialog.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener buttonListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", buttonListener).setNegativeButton("Cancel", buttonListener).create().show();
    }

    // Sizes the sticker view to the area the frame image is drawn in.
    private void syncFrameLayoutSize() {
        // A pre-draw listener runs after layout, when getImageMatrix holds the scale the ImageView
        // chose; it removes itself so each call resizes once, and returning true lets the pending
        // frame draw.
        this.frameImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                AnilImageEditingPortraitActivity.this.frameImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                float[] matrixValues = new float[9];
                AnilImageEditingPortraitActivity.this.frameImageView.getImageMatrix().getValues(matrixValues);
                // For example, a 1080x1920 drawable at scale 0.5 gives a 540x960 sticker area.
                float scaleX = matrixValues[Matrix.MSCALE_X];
                float scaleY = matrixValues[Matrix.MSCALE_Y];
                Drawable drawable = AnilImageEditingPortraitActivity.this.frameImageView.getDrawable();
                int originalWidth = drawable.getIntrinsicWidth();
                int originalHeight = drawable.getIntrinsicHeight();

                // Math.round gives the nearest whole pixel; only the scale entries of the matrix
                // are read, so the image's translation inside its view is not applied to the
                // sticker view.
                int scaledWidth = Math.round(originalWidth * scaleX);
                int scaledHeight = Math.round(originalHeight * scaleY);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledWidth, scaledHeight);

                // Overwrites any earlier params, including the MATCH_PARENT params some callers
                // set just before calling this.
                AnilImageEditingPortraitActivity.this.stickerView.setLayoutParams(layoutParams);
                return true;
            }
        });
    }

    /**
     * Resource ids for the sticker list; after loadStickerIds, positions 0 and 1 are the gallery
     * and online tiles and the rest are bundled stickers.
     */
    ArrayList<Integer> stickerIds;
    StickerView stickerView;
    private void setupStickerList() {
        loadStickerIds();
        stickerList = findViewById(R.id.grid_Sticker);
        stickerAdapter = new ResourceImageAdapter(this, this.stickerIds);
        stickerList.setAdapter(this.stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 picks a photo to crop into a sticker, reading storage first; below
                // Android M permissions are granted at install time, so the picker opens at once.
                if (position == 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        AnilImageEditingPortraitActivity.this.openStickerPicker();
                    } else if (AnilImageEditingPortraitActivity.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        AnilImageEditingPortraitActivity.this.openStickerPicker();
                    } else if (AnilImageEditingPortraitActivity.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Uses request code 6. When that permission is granted,
                        // onRequestPermissionsResult opens openStickerPicker.
                        AnilImageEditingPortraitActivity.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
                    }
                } else if (position == 1) {
                    // Position 1 opens the online sticker list; the chosen file path returns under
                    // request 1110.
                    Intent intent = new Intent(getApplicationContext(), AnilFrameAllOnlineStickerActivity.class);
                    intent.putExtra("type", AppConfig.stickersFolder);
                    intent.putExtra("title", getResources().getString(R.string.menu_stickers));
                    AnilImageEditingPortraitActivity.this.startActivityForResult(intent, 1110);
                } else {
                    // Later positions add the bundled sticker drawable directly, with no original
                    // bitmap, so clicking it later does not open the shape list.
                    Drawable drawable = ContextCompat.getDrawable(AnilImageEditingPortraitActivity.this, AnilImageEditingPortraitActivity.this.stickerIds.get(position));
                    DrawableSticker sticker = new DrawableSticker(drawable);
                    AnilImageEditingPortraitActivity.this.stickerView.addSticker(sticker);
                }
            }
        });
    }

    /**
     * Asset paths for the background list, with the four action tiles first; filled by
     * loadBackgroundPaths.
     */
    ArrayList<String> backgroundPaths;

    private void setupBackgroundList() {
        loadBackgroundPaths();

        backgroundList = findViewById(R.id.grid_bg);

        backgroundAdapter = new AssetImageAdapter(this, this.backgroundPaths);
        backgroundList.setAdapter(this.backgroundAdapter);
        backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("ResourceType")
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tiles are matched by asset path rather than position, so each action works
                // wherever the shuffle leaves the other entries.
                if (AnilImageEditingPortraitActivity.this.backgroundPaths.get(position).equals("bgimages/b0.png")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        AnilImageEditingPortraitActivity.this.openGalleryPicker();
                    } else if (AnilImageEditingPortraitActivity.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        AnilImageEditingPortraitActivity.this.openGalleryPicker();
                    } else if (AnilImageEditingPortraitActivity.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // A grant of request 5 makes onRequestPermissionsResult open the gallery
                        // picker; the picked image then returns under request 2.
                        AnilImageEditingPortraitActivity.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    }

                }else if (AnilImageEditingPortraitActivity.this.backgroundPaths.get(position).equals("bgimages/b00.png")) {

                    Intent intent = new Intent(getApplicationContext(), AnilFrameAllOnlineStickerActivity.class);
                    intent.putExtra("type", AppConfig.bgImagesFolder);
                    intent.putExtra("title", getResources().getString(R.string.menu_dp_bg)+" "+getResources().getString(R.string.images));
                    // Both online tiles share request 1111, so either list's result replaces the
                    // frame bitmap the same way; they differ only in the type and title extras.
                    AnilImageEditingPortraitActivity.this.startActivityForResult(intent, 1111);

                }else if (AnilImageEditingPortraitActivity.this.backgroundPaths.get(position).equals("bgimages/b000.png")) {
                    Intent intent = new Intent(getApplicationContext(), AnilFrameAllOnlineStickerActivity.class);
                    intent.putExtra("type", AppConfig.statusImagesFolder);
                    intent.putExtra("title", getResources().getString(R.string.menu_dp_dp)+" "+getResources().getString(R.string.images));
                    AnilImageEditingPortraitActivity.this.startActivityForResult(intent, 1111);

                }else if (AnilImageEditingPortraitActivity.this.backgroundPaths.get(position).equals("bgimages/b0000.png")) {
                    // The progress dialog shows for 300 ms before the crop starts; the compress
                    // and MediaStore insert then run in onFinish on the thread that started the
                    // timer.
                    ProgressDialogUtil.showProgressWithMessage(AnilImageEditingPortraitActivity.this, getResources().getString(R.string.msg_processing),true);
                    new CountDownTimer(300, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // cropped is set before the crop is launched, so it stays 1 even when
                            // no crop result arrives.
                            cropped = 1;
                            BitmapDrawable drawable = (BitmapDrawable) frameImageView.getDrawable();
                            if (drawable != null) {
                                Bitmap bitmap = drawable.getBitmap();

                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                // The crop needs the current background as a content URI, so a
                                // copy is inserted into MediaStore. The UCrop result comes back
                                // under request code 69. insertImage gives null when the
                                // gallery cannot take the copy; then there is nothing to crop.
                                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "bg_temp_crop", null);
                                UCrop.Options options = new UCrop.Options();
                                options.setToolbarTitle("Crop Background");
                                // Color.parseColor needs the colorPrimary value as a colour
                                // string, which getString returns for a colour resource; a string
                                // it cannot parse throws here.
                                options.setToolbarColor(Color.parseColor(getString(R.color.colorPrimary)));
                                options.setStatusBarColor(Color.parseColor(getString(R.color.colorPrimary)));
                                options.setFreeStyleCropEnabled(true);
                                if (path != null) {
                                    UCrop.of(Uri.parse(path), Uri.fromFile(new File(AnilImageEditingPortraitActivity.this.getCacheDir(), "bg_sampale_crop.jpg"))).withOptions(options).start(AnilImageEditingPortraitActivity.this);
                                }
                            }
                            // Dismissed right after UCrop is started, whether or not a crop was
                            // launched.
                            ProgressDialogUtil.dismissProgress(AnilImageEditingPortraitActivity.this);

                        }
                    }.start();

                }
                else{
                    // Going back to an asset background first restores a full-size sticker view,
                    // and syncFrameLayoutSize then fits it to the new bitmap.
                    if (cropped == 1) {
                        cropped = 0;
                        stickerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                    // loadAssetBitmap gives null for a missing asset, and setImageBitmap with null
                    // clears the frame image.
                    Bitmap bitmap = AnilImageEditingPortraitActivity.loadAssetBitmap(AnilImageEditingPortraitActivity.this, AnilImageEditingPortraitActivity.this.backgroundPaths.get(position));
                    AnilImageEditingPortraitActivity.this.frameImageView.setImageBitmap(bitmap);
                    AnilImageEditingPortraitActivity.this.syncFrameLayoutSize();
                }
            }
        });
    }

    /**
     * Asset paths of the text menu tiles; filled by loadTextMenuPaths and null only before that.
     */
    ArrayList<String> textMenuPaths;

    private void setupTextList() {
        loadTextMenuPaths();

        textList = findViewById(R.id.grid_text);

        if (this.textMenuPaths != null) {
            textAdapter = new AssetImageAdapter(this, this.textMenuPaths);
            textList.setAdapter(this.textAdapter);
            textList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Tiles are matched by file name: t0 opens the text editor under request 7,
                    // and t1 to t4 open online lists whose chosen text returns under request 1112;
                    // any other name does nothing.
                    if (AnilImageEditingPortraitActivity.this.textMenuPaths.get(position).equals("textmenu/t0.png")) {
                        Intent intent = new Intent(AnilImageEditingPortraitActivity.this, AnilAddTextActivity.class);
                        AnilImageEditingPortraitActivity.this.startActivityForResult(intent, 7);

                    }else if (AnilImageEditingPortraitActivity.this.textMenuPaths.get(position).equals("textmenu/t1.png")) {
                        Intent intent = new Intent(AnilImageEditingPortraitActivity.this, AnilFrameAllOnlineStickerActivity.class);
                        // The type extra selects what the online list loads; the four text lists
                        // differ only in type and title.
                        intent.putExtra("type", AppConfig.textStatusType);
                        intent.putExtra("title", getResources().getString(R.string.status));
                        AnilImageEditingPortraitActivity.this.startActivityForResult(intent, 1112);
                    }
                    else if (AnilImageEditingPortraitActivity.this.textMenuPaths.get(position).equals("textmenu/t2.png")) {
                        Intent intent = new Intent(AnilImageEditingPortraitActivity.this, AnilFrameAllOnlineStickerActivity.class);
                        intent.putExtra("type", AppConfig.textQuotesType);
                        intent.putExtra("title", getResources().getString(R.string.menu_text_quotes));
                        AnilImageEditingPortraitActivity.this.startActivityForResult(intent, 1112);
                    }
                    else if (AnilImageEditingPortraitActivity.this.textMenuPaths.get(position).equals("textmenu/t4.png")) {
                        Intent intent = new Intent(AnilImageEditingPortraitActivity.this, AnilFrameAllOnlineStickerActivity.class);
                        intent.putExtra("type", AppConfig.textJokesType);
                        intent.putExtra("title", getResources().getString(R.string.menu_text_joke));
                        AnilImageEditingPortraitActivity.this.startActivityForResult(intent, 1112);
                    }
                    else if (AnilImageEditingPortraitActivity.this.textMenuPaths.get(position).equals("textmenu/t3.png")) {
                        Intent intent = new Intent(AnilImageEditingPortraitActivity.this, AnilFrameAllOnlineStickerActivity.class);
                        intent.putExtra("type", AppConfig.textShayariType);
                        intent.putExtra("title", getResources().getString(R.string.menu_text_shayari));
                        AnilImageEditingPortraitActivity.this.startActivityForResult(intent, 1112);
                    }
                }
            });
        }
    }

    /**
     * Asset paths of shape masks, shuffled on each load, so maskBitmap's fallback uses whichever
     * shape ends up first.
     */
    ArrayList<String> shapePaths;

    private void setupShapeList() {
        loadShapePaths();

        shapeList = findViewById(R.id.grid_shape);
        shapeAdapter = new AssetImageAdapter(this, this.shapePaths);
        shapeList.setAdapter(this.shapeAdapter);
        shapeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Masks the selected photo sticker's saved original bitmap rather than its current
                // drawable, so picking another shape replaces the earlier mask instead of cutting
                // into it.
                Sticker currentSticker = AnilImageEditingPortraitActivity.this.stickerView.getCurrentSticker();
                if (currentSticker != null && (currentSticker instanceof DrawableSticker)) {
                    Bitmap bitmap = ((DrawableSticker) currentSticker).getBitmap();
                    if (bitmap != null) {
                        try {
                            Bitmap maskBitmap = AnilImageEditingPortraitActivity.loadAssetBitmap(AnilImageEditingPortraitActivity.this, shapePaths.get(position));
                            Bitmap result = AnilImageEditingPortraitActivity.this.maskBitmap(bitmap, maskBitmap);
                            BitmapDrawable drawable = new BitmapDrawable(AnilImageEditingPortraitActivity.this.getResources(), result);
                            currentSticker.replaceDrawable(drawable);
                            // stickerView.replace receives the updated sticker so the view uses
                            // its new drawable.
                            AnilImageEditingPortraitActivity.this.stickerView.replace(currentSticker);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    ArrayList<ThemeItem> themeItems;
    private void setupEffectList() {
        loadThemeItems();
        effectAdapter = new EffectAdapter(this, this.themeItems);
        effectList.setAdapter(this.effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter marks the tapped item first, and notifyDataSetChanged redraws the
                // list so the mark shows.
                AnilImageEditingPortraitActivity.this.effectAdapter.setSelectedPosition(position);
                AnilImageEditingPortraitActivity.this.effectAdapter.notifyDataSetChanged();
                // Positions map one to one onto ImageEffects methods; loadThemeItems adds 19
                // items, matching cases 0 to 18, and any other position leaves the image as it is.
                switch (position) {
                    case 0:
                        ImageEffects.applyOriginal(photoImageView);
                        break;
                    case 1:
                        ImageEffects.applyGreyscale(photoImageView);
                        break;
                    case 2:
                        ImageEffects.applySepia(photoImageView);
                        break;
                    case 3:
                        ImageEffects.applyBloom(photoImageView);
                        break;
                    case 4:
                        ImageEffects.applyKakao(photoImageView);
                        break;
                    case 5:
                        ImageEffects.applyOld(photoImageView);
                        break;
                    case 6:
                        ImageEffects.applyMoon(photoImageView);
                        break;
                    case 7:
                        ImageEffects.applyNight(photoImageView);
                        break;
                    case 8:
                        ImageEffects.applyGold(photoImageView);
                        break;
                    case 9:
                        ImageEffects.applyBlue(photoImageView);
                        break;
                    case 10:
                        ImageEffects.applyCharm(photoImageView);
                        break;
                    case 11:
                        ImageEffects.applyHappy(photoImageView);
                        break;
                    case 12:
                        ImageEffects.applyCandy(photoImageView);
                        break;
                    case 13:
                        ImageEffects.applySmoky(photoImageView);
                        break;
                    case 14:
                        ImageEffects.applyGreen(photoImageView);
                        break;
                    case 15:
                        ImageEffects.applyToon(photoImageView);
                        break;
                    case 16:
                        ImageEffects.applyMoonrise(photoImageView);
                        break;
                    case 17:
                        ImageEffects.applyMidnight(photoImageView);
                        break;
                    case 18:
                        ImageEffects.applyPunch(photoImageView);
                        break;
                }
            }
        });
    }


    /**
     * Collects bgimages files whose names contain both bg and .jpg, shuffles them, appends the
     * four action tiles and reverses the list. For bg1.jpg and bg2.jpg shuffled to bg2, bg1, the
     * result is b0, b0000, b000, b00, bg1, bg2. An IOException or a null listing leaves the list
     * empty, without the tiles.
     */
    private void loadBackgroundPaths() {
        this.backgroundPaths = new ArrayList<>();
        try {
            String[] files = getAssets().list("bgimages");
            if (files != null) {
                for (String filename : files) {
                    if (filename != null && filename.indexOf("bg") > -1 && filename.indexOf(".jpg") > -1) {
                        this.backgroundPaths.add("bgimages/" + filename);
                    }
                }
                Collections.shuffle(this.backgroundPaths);
                this.backgroundPaths.add("bgimages/b00.png");
                this.backgroundPaths.add("bgimages/b000.png");
                this.backgroundPaths.add("bgimages/b0000.png");
                this.backgroundPaths.add("bgimages/b0.png");
                Collections.reverse(this.backgroundPaths);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps every .jpg or .png in textmenu in listing order, with no shuffle; the click handler
     * matches by name, so the order does not change what a tile does.
     */
    private void loadTextMenuPaths() {
        this.textMenuPaths = new ArrayList<>();
        try {
            String[] files = getAssets().list("textmenu");
            if (files != null) {
                for (String filename : files) {
                    if (filename != null && (filename.indexOf(".jpg") > -1 || filename.indexOf(".png") > -1)) {
                        this.textMenuPaths.add("textmenu/" + filename);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps files in shape whose names contain shape_ and .png, then shuffles them; an IOException
     * or null listing leaves the list empty, which makes maskBitmap fall back to mask_image.
     */
    private void loadShapePaths() {
        this.shapePaths = new ArrayList<>();
        try {
            String[] files = getAssets().list("shape");
            if (files != null) {
                for (String filename : files) {
                    if (filename != null && filename.indexOf("shape_") > -1 && filename.indexOf(".png") > -1) {
                        this.shapePaths.add("shape/" + filename);
                    }
                }
                Collections.shuffle(this.shapePaths);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nineteen identical thumbnails; only the count matters, since the effect list's click handler
     * chooses the effect from the position.
     */
    private void loadThemeItems() {
        this.themeItems = new ArrayList<>();
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.frame_theme_thumb));
    }

    /**
     * Forty-nine bundled stickers, s1 to s50 without s18, are shuffled, then s00 and s0 are
     * appended and the list reversed, so s0 sits at 0 and s00 at 1, the two tiles setupStickerList
     * handles by position.
     */
    private void loadStickerIds() {
        this.stickerIds = new ArrayList<>();

        this.stickerIds.add(R.mipmap.s1);
        this.stickerIds.add(R.mipmap.s2);
        this.stickerIds.add(R.mipmap.s3);
        this.stickerIds.add(R.mipmap.s4);
        this.stickerIds.add(R.mipmap.s5);
        this.stickerIds.add(R.mipmap.s6);
        this.stickerIds.add(R.mipmap.s7);
        this.stickerIds.add(R.mipmap.s8);
        this.stickerIds.add(R.mipmap.s9);
        this.stickerIds.add(R.mipmap.s10);
        this.stickerIds.add(R.mipmap.s11);
        this.stickerIds.add(R.mipmap.s12);
        this.stickerIds.add(R.mipmap.s13);
        this.stickerIds.add(R.mipmap.s14);
        this.stickerIds.add(R.mipmap.s15);
        this.stickerIds.add(R.mipmap.s16);
        this.stickerIds.add(R.mipmap.s17);
        this.stickerIds.add(R.mipmap.s19);
        this.stickerIds.add(R.mipmap.s20);
        this.stickerIds.add(R.mipmap.s21);
        this.stickerIds.add(R.mipmap.s22);
        this.stickerIds.add(R.mipmap.s23);
        this.stickerIds.add(R.mipmap.s24);
        this.stickerIds.add(R.mipmap.s25);
        this.stickerIds.add(R.mipmap.s26);
        this.stickerIds.add(R.mipmap.s27);
        this.stickerIds.add(R.mipmap.s28);
        this.stickerIds.add(R.mipmap.s29);
        this.stickerIds.add(R.mipmap.s30);
        this.stickerIds.add(R.mipmap.s31);
        this.stickerIds.add(R.mipmap.s32);
        this.stickerIds.add(R.mipmap.s33);
        this.stickerIds.add(R.mipmap.s34);
        this.stickerIds.add(R.mipmap.s35);
        this.stickerIds.add(R.mipmap.s36);
        this.stickerIds.add(R.mipmap.s37);
        this.stickerIds.add(R.mipmap.s38);
        this.stickerIds.add(R.mipmap.s39);
        this.stickerIds.add(R.mipmap.s40);
        this.stickerIds.add(R.mipmap.s41);
        this.stickerIds.add(R.mipmap.s42);
        this.stickerIds.add(R.mipmap.s43);
        this.stickerIds.add(R.mipmap.s44);
        this.stickerIds.add(R.mipmap.s45);
        this.stickerIds.add(R.mipmap.s46);
        this.stickerIds.add(R.mipmap.s47);
        this.stickerIds.add(R.mipmap.s48);
        this.stickerIds.add(R.mipmap.s49);
        this.stickerIds.add(R.mipmap.s50);
        Collections.shuffle(this.stickerIds);
        this.stickerIds.add(R.mipmap.s00);
        this.stickerIds.add(R.mipmap.s0);
        Collections.reverse(this.stickerIds);
    }

    /**
     * Shows progress and locks the stickers, then after 500 ms captures mainFrame, writes it and
     * opens the viewer with a one-entry list holding the new path. The capture runs after onClick
     * has already hidden the panels and ended edit mode.
     */
    private void saveFrame() {
        ProgressDialogUtil.showProgressWithMessage(this, "Saving...", true);

        // Locked so touches cannot move stickers while the capture is pending; onFinish unlocks
        // after both a successful and a failed write.
        stickerView.setLocked(true);

        new CountDownTimer(500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                AnilImageEditingPortraitActivity.this.savedBitmap = AnilImageEditingPortraitActivity.this.captureView(mainFrame);
                saveBitmap(AnilImageEditingPortraitActivity.this.savedBitmap);
                // savedImagePath is null here only when saveBitmap failed, and in that case it has
                // already dismissed the progress dialog and shown a toast.
                if (savedImagePath != null && !savedImagePath.isEmpty()) {
                    ArrayList<String> dataArrayList = new ArrayList<>();
                    dataArrayList.add(savedImagePath);
                    // The viewer gets the path twice: as imagePath and as the single entry of
                    // dataArrayList at position 0.
                    startActivity(new Intent(AnilImageEditingPortraitActivity.this, AnilImagePlayActivity.class)
                            .putExtra("imagePath", AnilImageEditingPortraitActivity.savedImagePath)
                            .putExtra("dataArrayList", dataArrayList)
                            .putExtra("title", getResources().getString(R.string.myframe))
                            .putExtra("position", 0));
                    ProgressDialogUtil.dismissProgress(getApplicationContext());
                    app.showInterstitial();
                }

                stickerView.setLocked(false);
            }
        }.start();

    }


    /**
     * Returns true only when camera and write storage access are both granted; otherwise it
     * requests the missing ones under code 4 and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkCameraAndStoragePermissions() {

        int cameraCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        int storageCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissionList = new ArrayList<>();
        if (storageCheck != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (cameraCheck != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 4);
            return false;
        }
        return true;
    }

    /**
     * The picked image returns as request 2 in onActivityResult.
     */
    private void openGalleryPicker() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }

    /**
     * Same gallery intent as openGalleryPicker, but request 3 sends the pick on to the square
     * sticker crop.
     */
    private void openStickerPicker() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
    }

    /**
     * Keeps the pixels of source where the mask is opaque, using DST_IN. The mask is stretched to
     * the size of source, so the result always matches the source size. A null mask falls back to
     * the first shape asset, or to mask_image when there are no shapes.
     */
    public Bitmap maskBitmap(Bitmap source, Bitmap mask) {
        // The fallback applies only when no mask is passed, as for a new photo sticker in the
        // request 4 result.
        if (mask == null) {
            if (this.shapePaths != null && this.shapePaths.size() > 0) {
                mask = loadAssetBitmap(this, this.shapePaths.get(0));
            } else {
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask_image);
            }
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Scaling ignores aspect ratio: a 200x200 mask on a 400x300 photo becomes 400x300, so
        // shapes stretch on non-square photos.
        Bitmap scaledMask = Bitmap.createScaledBitmap(mask, width, height, true);
        Canvas canvas = new Canvas(result);
        // Anti-aliasing smooths the scaled mask edge.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The photo is drawn first; DST_IN then keeps each photo pixel scaled by the mask's alpha
        // at that point, so areas where the mask is transparent become transparent.
        canvas.drawBitmap(source, 0.0f, 0.0f, null);
        canvas.drawBitmap(scaledMask, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        return result;
    }

    /**
     * Glide loads the path into photoImageView asynchronously; the new touch listener is built
     * without editStateListener, unlike the one set in initViews.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void loadImage(String imagePath) {
        Glide.with(this).load(imagePath).into(this.photoImageView);
        this.photoImageView.setOnTouchListener(new ImageTouchListener());
    }

    /**
     * Calligraphy wraps the base context so its font handling applies to the views this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    ArrayList<Integer> frameIds;
    MyApplication app;
    LinearLayout bannerContainer;

    /**
     * Shared 4x5 matrix that applyBrightness edits in place; the same array is reused for every
     * filter it builds.
     */
    public float[] colorMatrix;
    int photoFrameMode;
    int cropped;

    EditStateListener editStateListener;

    /**
     * Only RESULT_OK results are handled: 2 gallery photo, 3 sticker pick, 4 sticker crop, 7 text
     * editor, UCrop.REQUEST_CROP background crop, 111 finish, 1110 online sticker, 1111 online
     * background, 1112 online text. A cancelled result changes nothing, so pendingTextSticker also
     * stays set.
     */
    @Override
    @SuppressLint("ResourceType")

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Mode 1 loads the picked photo into photoImageView; any other mode crops it, and that
            // crop returns under UCrop.REQUEST_CROP, whose branch puts it on frameImageView.
            if (requestCode == 2) {
                Uri imageUri = data.getData();
        if(photoFrameMode==1) {
            selectedImagePath = FilePathUtils.getPath(this, imageUri);
            loadImage(selectedImagePath.replace("file:/", ""));
            imageEdited = true;
        }else{
        try {
            cropped = 1;
            UCrop.Options options = new UCrop.Options();
            options.setToolbarTitle("Crop Photo");
            options.setToolbarColor(Color.parseColor(getString(R.color.colorPrimary)));
            options.setStatusBarColor(Color.parseColor(getString(R.color.colorPrimary)));
            // The first argument, 0, makes the 1:1 entry the ratio selected when the crop screen
            // opens.
            options.setAspectRatioOptions(0,
                    new AspectRatio("1:1",1,1),
                    new AspectRatio("3:4",3,4),
                    new AspectRatio("DEFAULT",0,0),
                    new AspectRatio("16:9",16,9),
                    new AspectRatio("1:2",1,2));
            UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), "sampale_crop.jpg"))).withOptions(options).start(this);

        } catch (Exception e) {
            e.printStackTrace();
        }    }

    } else if (requestCode == 7) {
                // A fresh sticker is built first and is dropped again when a pending sticker is
                // being edited.
                TextSticker textSticker = new TextSticker(this);
                if (pendingTextSticker != null) {
                    textSticker = pendingTextSticker;
                }
                // The text and color extras come from AnilAddTextActivity; a missing color falls
                // back to black.
                textSticker.setText(data.getStringExtra("text"));
                textSticker.setTextColor(data.getIntExtra("color", Color.BLACK));
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                textSticker.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_bg_100));

                // font_type is an asset path; it is loaded as a Typeface and also stored on the
                // sticker, so a later double-tap edit can send it back as type_face_path.
                String fontPath = data.getStringExtra("font_type");
                if (fontPath != null && !fontPath.isEmpty()) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);
                    textSticker.setTypeface(typeface);
                    textSticker.setTypefacePath(fontPath);
                }
                textSticker.resizeText();
                // replace keeps the edited sticker in the view, and clearing pendingTextSticker
                // makes the next text result add a new sticker.
                if (pendingTextSticker != null) {
                    stickerView.replace(textSticker);
                    pendingTextSticker = null;
                } else {
                    stickerView.addSticker(textSticker);
                }
            } else if (requestCode == 3) {
                try {
                    Uri uri = data.getData();
                    UCrop.Options options = new UCrop.Options();
                    options.setToolbarTitle("Crop Sticker");
                    options.setToolbarColor(Color.parseColor(getString(R.color.colorPrimary)));
                    options.setStatusBarColor(Color.parseColor(getString(R.color.colorPrimary)));
                    // Sticker crops are fixed at 1:1 and return under request 4 rather than
                    // UCrop's default code, which keeps them apart from background crops.
                    UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "sampale_crop_sticker.png"))).withAspectRatio(1, 1).withOptions(options).start(this, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 4) {
                try {
                    Uri resultUri = UCrop.getOutput(data);
                    // getBitmap decodes the cropped file at full size; the unmasked copy is stored
                    // on the sticker with setBitmap so the shape list can mask it again later.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    Bitmap maskedBitmap = maskBitmap(bitmap, null);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), maskedBitmap);
                    DrawableSticker sticker = new DrawableSticker(drawable);
                    sticker.setBitmap(bitmap);
                    stickerView.addSticker(sticker);

                    // Opens the shape list straight away so a new photo sticker can be reshaped.
                    stickerList.setVisibility(View.GONE);
                    shapeList.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {

                try {
                    // Background crops from the crop tile, and gallery picks outside mode 1, end
                    // here; the sticker view is reset to full size and then fitted to the new
                    // bitmap.
                    cropped = 1;
                    Uri resultUri = UCrop.getOutput(data);
                    stickerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    frameImageView.setImageBitmap(bitmap);
                    syncFrameLayoutSize();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if (requestCode == 111) {
                    // Request 111 closes this screen and passes RESULT_OK back to whatever started
                    // it.
                    setResult( RESULT_OK);
                    finish();

            } else if (requestCode == 1111) {
                try {
                    // For backgrounds and stickers, online_data_path is a local file path; a
                    // result without that extra leaves the screen unchanged.
                    if (data.hasExtra("online_data_path")) {
                        cropped = 1;
                        stickerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                        String filePath = data.getStringExtra("online_data_path");
                        // decodeFile gives null for an unreadable file; any exception raised while
                        // setting or measuring the new image is logged by the catch.
                        Bitmap imgBitmap = BitmapFactory.decodeFile(filePath);
                        frameImageView.setImageBitmap(imgBitmap);
                        syncFrameLayoutSize();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1110) {
                try {
                    if (data.hasExtra("online_data_path")) {

                        String filePath = data.getStringExtra("online_data_path");
                        // The downloaded image becomes a sticker without an original bitmap, so
                        // clicking it does not open the shape list.
                        Bitmap imgBitmap = BitmapFactory.decodeFile(filePath);
                        Drawable drawable = new BitmapDrawable(getResources(), imgBitmap);
                        DrawableSticker sticker = new DrawableSticker(drawable);
                        stickerView.addSticker(sticker);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1112) {
                try {
                    // For the text lists the same extra carries the chosen text itself, which
                    // becomes a red, centred text sticker.
                    if (data.hasExtra("online_data_path")) {

                        TextSticker sticker = new TextSticker(this);
                        sticker.setText(data.getStringExtra("online_data_path"));
                        sticker.setTextColor(Color.RED);
                        sticker.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_bg_100));
                        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        sticker.resizeText();
                        stickerView.addSticker(sticker);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Routes toolbar taps by view id; every branch that opens a panel hides the others in the same
     * step, so at most one is visible afterwards. The sticker, brightness and effect buttons
     * toggle through their flags, the text button always opens its list, and save hides every
     * panel before checking write access.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_gallery) {
            // Mode 1 uses this button to pick a photo; other modes use it to toggle the background
            // list, whose own b0 tile picks from the gallery.
            if (photoFrameMode==1) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    AnilImageEditingPortraitActivity.this.openGalleryPicker();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    AnilImageEditingPortraitActivity.this.openGalleryPicker();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                }
            } else {
                AnilImageEditingPortraitActivity.this.editStateListener.onComplete();
                if (backgroundToggle) {
                    backgroundList.setVisibility(View.VISIBLE);
                    backgroundToggle = false;
                } else {
                    backgroundList.setVisibility(View.GONE);
                    stickerToggle = true;
                    backgroundToggle = true;
                    effectToggle = true;

                }
                stickerList.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);

            }
        } else if (id == R.id.iv_text) {
            // The text button has no toggle flag: each tap opens the text list and resets the
            // other flags so their next tap opens.
            AnilImageEditingPortraitActivity.this.editStateListener.onComplete();
            textList.setVisibility(View.VISIBLE);
            stickerList.setVisibility(View.GONE);
            backgroundList.setVisibility(View.GONE);
            shapeList.setVisibility(View.GONE);
            effectListLayout.setVisibility(View.GONE);
            brightnessSeekBar.setVisibility(View.GONE);
            stickerToggle = true;
            backgroundToggle = true;
            effectToggle = true;
        } else if (id == R.id.iv_sticker) {
            AnilImageEditingPortraitActivity.this.editStateListener.onComplete();
            // First tap opens the sticker list; a second tap closes every panel and resets the
            // sticker, background and effect flags.
            if (stickerToggle) {
                stickerList.setVisibility(View.VISIBLE);
                backgroundList.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerToggle = false;
            } else {
                stickerList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerToggle = true;
                backgroundToggle = true;
                effectToggle = true;

            }
            brightnessSeekBar.setVisibility(View.GONE);
        } else if (id == R.id.iv_brightness) {
            AnilImageEditingPortraitActivity.this.editStateListener.onComplete();
            // Brightness has its own flag; its close branch resets all four flags, while other
            // buttons leave brightnessToggle unchanged.
            if (brightnessToggle) {
                brightnessSeekBar.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessToggle = false;
            } else {
                brightnessSeekBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessToggle = true;
                stickerToggle = true;
                backgroundToggle = true;
                effectToggle = true;

            }
        } else {
            if (id == R.id.iv_effect) {

                AnilImageEditingPortraitActivity.this.editStateListener.onComplete();
                // Same pattern as the sticker button, with effectListLayout as the panel.
                if (effectToggle) {
                    stickerList.setVisibility(View.GONE);
                    backgroundList.setVisibility(View.GONE);
                    textList.setVisibility(View.GONE);
                    shapeList.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.VISIBLE);
                    brightnessSeekBar.setVisibility(View.GONE);

                    effectToggle = false;
                } else {
                    stickerList.setVisibility(View.GONE);
                    backgroundList.setVisibility(View.GONE);
                    textList.setVisibility(View.GONE);
                    shapeList.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    stickerToggle = true;
                    backgroundToggle = true;
                    effectToggle = true;

                }
                brightnessSeekBar.setVisibility(View.GONE);
            } else if (id == R.id.ivSave) {
                // Panels are hidden and edit mode ended before saving, so the capture shows
                // neither open lists nor edit handles on the editor views.
                stickerList.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                AnilImageEditingPortraitActivity.this.editStateListener.onComplete();
                // Below Android M write access is granted at install time; otherwise a grant of
                // request 8 calls saveFrame from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    AnilImageEditingPortraitActivity.this.saveFrame();
                } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    AnilImageEditingPortraitActivity.this.saveFrame();
                } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
                }
            }
        }
    }


    /**
     * Reads the imagepath and optional is_photo_frame extras before initViews, which uses both;
     * getIntent().getExtras() must be non-null, since getString is called on it directly.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The full-screen flag hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.anil_frame_activity_img_editing_vertical);

        this.intentExtras = getIntent().getExtras();
        this.initialImagePath = this.intentExtras.getString("imagepath");
        if (getIntent().hasExtra("is_photo_frame")) {
            // Without this extra photoFrameMode keeps the value 1 set in the constructor.
            this.photoFrameMode = this.intentExtras.getInt("is_photo_frame");
        }
        initViews();

    }

    /**
     * Handles the answers to the permission requests this screen makes: 4 from
     * checkCameraAndStoragePermissions, 5 from the photo and background pickers, 6 from the
     * sticker picker and 8 from save.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 4) {
            // Both permissions start as granted, so one missing from the results does not
            // count as denied.
            Map<String, Integer> permissionResultMap = new HashMap<>();
            permissionResultMap.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            permissionResultMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            if (grantResults.length > 0) {
                // Each result overwrites its default entry, so for example a denied CAMERA sets
                // that entry to PERMISSION_DENIED and triggers the check below.
                for (int i = 0; i < permissions.length; i++) {
                    permissionResultMap.put(permissions[i], grantResults[i]);
                }
                if (permissionResultMap.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || permissionResultMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The rationale dialog appears only while the system would still show its
                    // prompt; otherwise the user is told to enable the permissions in settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showConfirmDialog("Services Permission required for this app", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // OK runs the camera and storage check again, which requests
                                    // whatever is still missing under code 4.
                                    AnilImageEditingPortraitActivity.this.checkCameraAndStoragePermissions();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == 5) {
            // Request 5 is the read request of the photo and background pickers. A grant opens the
            // gallery picker; a denial asks again only when the user confirms, as for request 4.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AnilImageEditingPortraitActivity.this.openGalleryPicker();
            } else if (grantResults.length > 0 && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showConfirmDialog("Services Permission required for this app", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                        }
                    }
                });
            }
        } else if (requestCode == 6 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A denial of request 6 does nothing, so the sticker picker stays closed until the
            // tile is tapped again.
            openStickerPicker();
        } else if (requestCode == 8 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A denial of request 8 does nothing, so no save happens until the save button is
            // tapped again.
            saveFrame();
        }
    }



    @Override
    protected void onResume() {
        // Clears the image-list reload flag each time this screen comes back to the front.
        if (AppConfig.reloadImageLists == 1) {
            AppConfig.reloadImageLists = 0;
        }
        super.onResume();
    }
}
