/*
 * A landscape photo editing screen that stacks a photo, a frame or background image and a
 * StickerView of drawable and text stickers inside one FrameLayout. It renders that layout to a
 * JPEG on external storage and opens the file in AnilImagePlayActivity. onCreate reads the launch
 * extras, then initViews builds the sticker, effect, background and shape strips before wiring the
 * listeners that use them. Bottom buttons toggle which strip is visible through Boolean flags.
 * Gallery, uCrop and text-editor results come back through onActivityResult by request code, and
 * permission requests resume their action from onRequestPermissionsResult.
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
import android.view.ViewGroup;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Handles every bottom button through its own onClick, which dispatches on the view id instead of
 * using one listener per button.
 */
public class AnilImageEditingLandscapeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the last rendered composite and its file path outlive this instance; saveAndPlay
     * sets capturedBitmap and saveBitmap sets savedPath, which is null after a failed write.
     */
    public static Bitmap capturedBitmap;
    public static String savedPath;
    StickerView stickerView;
    private HorizontalListView stickerList;
    private FrameLayout mainFrame;
    private TextView messageBox;
    /**
     * Non-null only between choosing Edit in a text sticker's dialog and handling request 7; while
     * it is set, the returned text updates and replaces this sticker instead of adding a new one.
     */
    TextSticker editingText = null;
    MyApplication app;
    private Bundle extras;
    /**
     * Stays 1 unless the launch extra is_photo_frame gives another value. In mode 1 the gallery
     * button loads a photo straight into the photo view. Any other value sends gallery picks
     * through uCrop into the frame view, makes the gallery button toggle the background strip, and
     * points mainImageView at the frame view.
     */
    private int frameMode = 1;
    private String imagePath;
    /**
     * Each flag is true while its strip is hidden, so the next tap on its button shows it. Showing
     * sets the flag false, and hiding strips through another path resets the flags to true so the
     * next tap shows again.
     */
    private Boolean brightnessShown = true, stickerShown = true, bgShown = true, effectShown = true;
    private ImageView galleryButton, brightnessButton, stickerButton, textButton, saveButton, effectButton;
    private ImageView frameImageView;
    private SeekBar brightnessSeekBar;
    private ArrayList<View> viewList;
    private ImageView mainImageView;
    private Boolean photoPicked = false;
    ArrayList<Integer> stickerIds;
    ArrayList<String> bgPaths;
    ArrayList<String> shapePaths;
    ArrayList<ThemeItem> frameThumbs;
    private AssetImageAdapter bgAdapter;
    private ResourceImageAdapter stickerAdapter;
    private AssetImageAdapter shapeAdapter;
    private EffectAdapter effectAdapter;
    private LinearLayout effectListLayout;
    private HorizontalListView bgList;
    private HorizontalListView shapeList;
    private HorizontalListView effectList;
    /**
     * File path resolved from the last gallery pick in mode 1, kept in a field and then handed to
     * Glide with file:/ removed.
     */
    private String pickedPath;
    private FrameEditorView frameEditor;
    private FrameEditorView overlayEditor;

    /**
     * Decodes a bundled asset into a full-size bitmap. It returns null when the asset can't be
     * opened (the IOException is printed) or when BitmapFactory can't decode the stream, so
     * callers must handle null.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;

        try {
            istr = assetManager.open(assetPath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Draws the view and all its children into a new ARGB_8888 bitmap of the view's current size,
     * so it needs a laid-out view; a zero width or height makes createBitmap throw. Called on
     * mainFrame so that every stacked layer lands in the saved image.
     */
    private Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Ends edit mode on both FrameEditorView fields, null-checking each before use. The buttons
     * and the frame-image touch call onComplete first, and the photo's first ImageTouchListener
     * receives this listener too.
     */
    EditStateListener editStateListener = new EditStateListener() {
        @Override
        public void onComplete() {
            if (overlayEditor != null) {
                overlayEditor.setInEdit(false);
            }

            if (frameEditor != null) {
                frameEditor.setInEdit(false);
            }
        }
    };
    private boolean isSaving;
    /**
     * Builds the whole screen, and the order of steps matters. The four strips are built before
     * the sticker and frame listeners that reference them, and initBackgroundList fills bgPaths
     * before the default frame image reads index 3. brightnessSeekBar is looked up near the end;
     * the listeners that touch it run only on later user events.
     */
    private void initViews() {

        viewList = new ArrayList<>();
        effectListLayout = findViewById(R.id.ll_effect_list);
        // INVISIBLE rather than GONE, so the effect strip keeps its layout space at startup; every
        // later hide uses GONE.
        effectListLayout.setVisibility(View.INVISIBLE);
        //init objects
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
        initStickerList();
        initEffectList();
        initBackgroundList();
        initShapeList();

        mainImageView = findViewById(R.id.iv_img);

        // Shows the bitmap that AnilOnlineFrameListActivity left in its static selectedBitmap, or
        // the bundled default_bg when that is null; any decoding error is printed and leaves the
        // view as the layout set it.
        try {
            if (AnilOnlineFrameListActivity.selectedBitmap != null) {
                mainImageView.setImageBitmap(AnilOnlineFrameListActivity.selectedBitmap);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.default_bg);
                mainImageView.setImageBitmap(bitmap);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener gets editStateListener so touching the photo can end frame edit mode;
        // loadImage later swaps in a listener built without it.
        mainImageView.setOnTouchListener(new ImageTouchListener(editStateListener));

        // For any frame mode other than 1, mainImageView is repointed at the frame view after the
        // touch listener above was attached. Effects, brightness and Glide loads then act on
        // iv_frm, while iv_img keeps its listener.
        if (frameMode != 1) {
            mainImageView = findViewById(R.id.iv_frm);
        }

        frameImageView = findViewById(R.id.iv_frm);

        // Options with default fields, so decodeFile does a full decode rather than a bounds-only
        // one.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        Bitmap bitmap = null;
        // Frame image source in order: the imagepath launch extra, else bgPaths index 3, else
        // default_bg. bgPaths is shuffled behind the gallery entry, so index 3 is a random bundled
        // background and needs at least three bg images; for example [b0, bg2, bg4, bg1, bg3]
        // gives bg1.
        if (imagePath != null && !imagePath.equals("") && imagePath.length() != 0) {
            bitmap = BitmapFactory.decodeFile(imagePath, bounds);
        } else {
            if (bgPaths != null && bgPaths.size() > 3) {
                try {
                    bitmap = loadAssetBitmap(this, bgPaths.get(3));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.default_bg);
            }
        }


        // A failed decode leaves the layout's own image in place instead of clearing it.
        if (bitmap != null) {
            frameImageView.setImageBitmap(bitmap);
        }

        // Deferred until the next draw, when the frame view has its image matrix; the sticker
        // layer is then sized to the drawn image.
        resizeStickerView();

        /**
         * configure sticker view suggested icons
         */
        Drawable drawableClose =
                ContextCompat.getDrawable(
                        this,
                        R.drawable.sticker_ic_close_white_18dp);
        // Four icons for the selected sticker: delete, scale, flip and rotate. The second
        // constructor argument goes to StickerIcon unchanged, and the scale and rotate icons share
        // RotateIconEvent.
        StickerIcon close = new StickerIcon(drawableClose, 0);
        close.setTouchListener(new DeleteIconEvent());

        Drawable drawableResize =
                ContextCompat.getDrawable(
                        this,
                        R.drawable.sticker_ic_scale_white_18dp);
        StickerIcon resize = new StickerIcon(drawableResize, 3);
        resize.setTouchListener(new RotateIconEvent());

        Drawable drawableFlip =
                ContextCompat.getDrawable(this,
                        R.drawable.sticker_ic_flip_white_18dp);
        StickerIcon flip = new StickerIcon(drawableFlip, 1);
        flip.setTouchListener(new FlipIconEvent());

        Drawable drawableRotate = ContextCompat.getDrawable(this,
                        R.drawable.sticker_ic_rotate_white_18dp);
        StickerIcon rotate = new StickerIcon(drawableRotate, 2);
        rotate.setTouchListener(new RotateIconEvent());

        stickerView.setIcons(Arrays.asList(close, resize, flip, rotate));
        /**
         * add event listeners to stickers
         */
        stickerView.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {

                // Only text stickers show messageBox, for four seconds. The one-second ticks do
                // nothing and onFinish hides the box. Each add starts its own timer, so with
                // overlapping adds the box hides four seconds after the first one.
                if (sticker != null) {
                    if (sticker instanceof TextSticker) {
                        messageBox.setVisibility(View.VISIBLE);
                        new CountDownTimer(4000, 1000) {
                            public void onFinish() {
                                messageBox.setVisibility(View.GONE);
                            }

                            public void onTick(long millisUntilFinished) {
                            }
                        }.start();
                    }
                }
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // Only drawable stickers that carry a stored bitmap open the shape strip; request
                // 4 gives gallery stickers that bitmap through setBitmap. Opening it closes the
                // other strips and resets their toggles, though brightnessShown keeps its value.
                // Clicking any other sticker only hides the shape strip.
                if (sticker != null && sticker instanceof DrawableSticker
                        && ((DrawableSticker) sticker).getBitmap() != null) {
                    shapeList.setVisibility(View.VISIBLE);
                    stickerList.setVisibility(View.GONE);
                    bgList.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    stickerShown = true;
                    bgShown = true;
                    effectShown = true;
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
            public void onStickerDoubleTapped(final Sticker sticker) {
                // Double-tapping a text sticker asks whether to edit it. Edit stores the sticker
                // in editingText, closes every strip, and opens AnilAddTextActivity prefilled with
                // the current text, color and, when set, the font asset path. The reply arrives as
                // request 7.
                if (sticker != null) {
                    if (sticker instanceof TextSticker) {
                        final TextSticker textSticker = (TextSticker) sticker;
                        androidx.appcompat.app.AlertDialog.Builder builder =
                                new androidx.appcompat.app.AlertDialog.Builder(AnilImageEditingLandscapeActivity.this);
                        builder.setTitle(getResources().getString(R.string.edit)
                                + " " + getResources().getString(R.string.texts))
                                .setMessage(textSticker.getText())
                                .setIcon(android.R.drawable.ic_menu_edit)
                                .setPositiveButton(getResources().getString(R.string.edit)
                                        + " " + getResources().getString(R.string.texts), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        editingText = textSticker;
                                        editStateListener.onComplete();
                                        stickerList.setVisibility(View.GONE);
                                        bgList.setVisibility(View.GONE);
                                        shapeList.setVisibility(View.GONE);
                                        effectListLayout.setVisibility(View.GONE);
                                        brightnessSeekBar.setVisibility(View.GONE);
                                        stickerShown = true;
                                        bgShown = true;
                                        effectShown = true;
                                        Intent intent = new Intent(AnilImageEditingLandscapeActivity.this, AnilAddTextActivity.class);
                                        intent.putExtra("edittext", textSticker.getText());
                                        if (textSticker.getTypefacePath() != null) {
                                            intent.putExtra("type_face_path", textSticker.getTypefacePath());
                                        }
                                        intent.putExtra("color", textSticker.getTextColor());
                                        startActivityForResult(intent, 7);
                                    }
                                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cancel clears editingText, so the next request 7 result adds a
                                // new sticker instead of replacing this one.
                                editingText = null;
                            }
                        }).show();
                    }
                }
            }
        });

        // An optional default_text extra seeds one centered red text sticker on the
        // sticker_transparent_bg_50 background; resizeText runs before it is added.
        if (getIntent().hasExtra("default_text")) {
            TextSticker sticker = new TextSticker(this);
            sticker.setText(getIntent().getExtras().getString("default_text"));
            sticker.setTextColor(Color.RED);
            sticker.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_bg_50));
            sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            sticker.resizeText();
            stickerView.addSticker(sticker);
        }
        // hide side lists when the frame image is touched
        frameImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editStateListener.onComplete();
                brightnessSeekBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                return false;
            }
        });
        saveButton = findViewById(R.id.ivSave);
        saveButton.setOnClickListener(this);

        brightnessSeekBar = findViewById(R.id.seek_brightness);
        brightnessSeekBar.setVisibility(View.GONE);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            // set brightness according to selection progress
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyBrightness(mainImageView, progress + 100);
                brightnessSeekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    ArrayList<Integer> extraIds = new ArrayList<>();

    // save bitmap image to predefined path
    private void saveBitmap(Bitmap bitmap) {
        isSaving = true;
        // Writes into a folder named after the app at the root of external storage and creates it
        // with any missing parents. The mkdirs result is not checked, so a failure shows up as the
        // FileOutputStream exception below.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + getResources().getString(R.string.app_name));
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        Random generator = new Random();
        // The name is frame_ plus a random number from 0 to 9999, for example frame_4821.jpg. If a
        // file of that name already exists, the stream below truncates and rewrites it.
        int n = generator.nextInt(10000);
        String fname = "frame_" + n + ".jpg";
        File file = new File(myDir, fname);

        file.renameTo(file);
        // Built from the same parts as file, so savedPath names the file written below;
        // saveAndPlay reads it as soon as this method returns.
        savedPath = Environment.getExternalStorageDirectory()
                + "/"
                + getResources().getString(R.string.app_name) + "/"
                + fname;

        String cacheImage = "file://" + savedPath;
        Log.d("cache uri=", cacheImage);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 for JPEG. A failure clears savedPath, so saveAndPlay opens nothing.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // adding image to gallery
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        } catch (Exception e) {
            // The progress dialog has to be dismissed here because saveAndPlay dismisses it only
            // after a successful save.
            e.printStackTrace();
            savedPath = null;
            ProgressDialogUtil.dismissProgress(this);
            Toast.makeText(this, "Something wrong !", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Row-major 4x5 color matrix that starts as identity. applyBrightness changes only the red,
     * green and blue offset entries at indices 4, 9 and 14, and the array is shared, so it keeps
     * the last brightness between calls.
     */
    public float[] colorMatrix = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};

    /**
     * make brightness variations to image by value
     */
    private void applyBrightness(ImageView view, int value) {
        // value arrives as progress plus 100, and subtracting 255 turns it into an offset added to
        // each of R, G and B on a 0 to 255 scale; alpha is untouched. A new filter is built on
        // each call and replaces the view's current color filter.
        float brightness = value - 255;

        colorMatrix[4] = brightness;
        colorMatrix[9] = brightness;
        colorMatrix[14] = brightness;

        view.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Both buttons call the same handler, which tells them apart by its which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener handler) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", handler)
                .setNegativeButton("Cancel", handler)
                .create()
                .show();
    }

    // resize stickerView according to image size available.
    private void resizeStickerView() {
        // Sizes the sticker layer to the image as drawn, so the layer covers only the visible
        // picture. The listener removes itself on its first call, so it runs once per
        // resizeStickerView call. It multiplies the drawable's intrinsic size by the matrix scale:
        // a 1200x800 image drawn at scale 0.5 gives a 600x400 sticker view. Returning true lets
        // that frame draw.
        frameImageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        frameImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        float[] f = new float[9];
                        frameImageView.getImageMatrix().getValues(f);

                        // Extract the scale values using the constants (if aspect ratio maintained, scaleX == scaleY)
                        final float scaleX = f[Matrix.MSCALE_X];
                        final float scaleY = f[Matrix.MSCALE_Y];

                        // Get the drawable (could also get the bitmap behind the drawable and getWidth/getHeight)
                        final Drawable d = frameImageView.getDrawable();
                        final int origW = d.getIntrinsicWidth();
                        final int origH = d.getIntrinsicHeight();

                        // Calculate the actual dimensions
                        final int actW = Math.round(origW * scaleX);
                        final int actH = Math.round(origH * scaleY);

                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(actW, actH);
                        stickerView.setLayoutParams(lp);
                        return true;
                    }
                });
    }

    /**
     * Position 0 is the s0 entry that initStickerIds puts first. Tapping it picks a gallery image
     * to crop into a sticker (request 3); on API 23 and up it first asks for read permission under
     * code 6. Any other position adds that drawable resource as a new sticker.
     */
    private void initStickerList() {
        initStickerIds();
        stickerList = findViewById(R.id.grid_Sticker);
        stickerAdapter = new ResourceImageAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);

        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        pickStickerImage();
                    } else {
                        // On API 23 and above, reading images needs runtime permission. The pick
                        // resumes from onRequestPermissionsResult with code 6.
                        boolean hasPermission = (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                        if (!hasPermission) {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        6);
                            }
                        } else {
                            pickStickerImage();
                        }
                    }
                } else {
                    // stickerIds can be indexed by position directly because the adapter was built
                    // from the same list in the same order.
                    Drawable d = ContextCompat.getDrawable(AnilImageEditingLandscapeActivity.this, stickerIds.get(position));
                    DrawableSticker sticker = new DrawableSticker(d);
                    stickerView.addSticker(sticker);
                }
            }
        });
    }

    /**
     * The b0.png entry, first in bgPaths, opens the gallery under SELECT_PHOTO, asking for read
     * permission under code 5 on API 23 and up. Any other entry loads that bundled image into the
     * frame view.
     */
    private void initBackgroundList() {
        loadBackgroundImages();

        bgList = findViewById(R.id.grid_bg);
        bgAdapter = new AssetImageAdapter(this, bgPaths);
        bgList.setAdapter(bgAdapter);

        bgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (bgPaths.get(position).equals("bgimages/b0.png")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        pickImage();
                    } else {
                        boolean hasPermission = (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                        if (!hasPermission) {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        5);
                            }
                        } else {
                            pickImage();
                        }
                    }
                } else {
                    // Moving away from a cropped gallery photo (cropMode 1) first resets the
                    // sticker layer to fill its parent; resizeStickerView then fits it to the new
                    // image on the next draw.
                    if (cropMode == 1) {
                        cropMode = 0;
                        stickerView.setLayoutParams(new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    // show background image and resize according it.
                    Bitmap bitmap = loadAssetBitmap(AnilImageEditingLandscapeActivity.this, bgPaths.get(position));
                    frameImageView.setImageBitmap(bitmap);
                    resizeStickerView();
                }
            }
        });
    }

    private void initShapeList() {
        loadShapeImages();

        shapeList = findViewById(R.id.grid_shape);
        shapeAdapter = new AssetImageAdapter(this, shapePaths);
        shapeList.setAdapter(shapeAdapter);

        shapeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Masks the selected drawable sticker with the tapped shape. The mask is applied
                // to the sticker's stored original bitmap, not its current drawable, so picking
                // shapes one after another swaps the shape instead of stacking masks. Stickers
                // without a stored bitmap are ignored, and errors are printed.
                Sticker sticker = stickerView.getCurrentSticker();
                if (sticker != null) {
                    if (sticker instanceof DrawableSticker) {
                        Bitmap bitmap = ((DrawableSticker) sticker).getBitmap();
                        if (bitmap != null) {
                            try {
                                Bitmap mask = loadAssetBitmap(AnilImageEditingLandscapeActivity.this, shapePaths.get(position));
                                Bitmap maskedBitmap = applyMask(bitmap, mask);
                                sticker.replaceDrawable(new BitmapDrawable(getResources(), maskedBitmap));
                                stickerView.replace(sticker);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Each position maps to one ImageEffects call on mainImageView, with 0 being the original
     * image. loadFrameThumbs supplies 19 entries for the 19 cases, so a new effect needs both a
     * thumbnail and a case. The highlight moves first, so a position with no case would still be
     * highlighted.
     */
    private void initEffectList() {
        loadFrameThumbs();

        effectAdapter = new EffectAdapter(this, frameThumbs);
        effectList.setAdapter(effectAdapter);

        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();
                switch (position) {
                    case 0:
                        ImageEffects.applyOriginal(mainImageView);
                        break;
                    case 1:
                        ImageEffects.applyGreyscale(mainImageView);
                        break;
                    case 2:
                        ImageEffects.applySepia(mainImageView);
                        break;
                    case 3:
                        ImageEffects.applyBloom(mainImageView);
                        break;
                    case 4:
                        ImageEffects.applyKakao(mainImageView);
                        break;
                    case 5:
                        ImageEffects.applyOld(mainImageView);
                        break;
                    case 6:
                        ImageEffects.applyMoon(mainImageView);
                        break;
                    case 7:
                        ImageEffects.applyNight(mainImageView);
                        break;
                    case 8:
                        ImageEffects.applyGold(mainImageView);
                        break;
                    case 9:
                        ImageEffects.applyBlue(mainImageView);
                        break;
                    case 10:
                        ImageEffects.applyCharm(mainImageView);
                        break;
                    case 11:
                        ImageEffects.applyHappy(mainImageView);
                        break;
                    case 12:
                        ImageEffects.applyCandy(mainImageView);
                        break;
                    case 13:
                        ImageEffects.applySmoky(mainImageView);
                        break;
                    case 14:
                        ImageEffects.applyGreen(mainImageView);
                        break;
                    case 15:
                        ImageEffects.applyToon(mainImageView);
                        break;
                    case 16:
                        ImageEffects.applyMoonrise(mainImageView);
                        break;
                    case 17:
                        ImageEffects.applyMidnight(mainImageView);
                        break;
                    case 18:
                        ImageEffects.applyPunch(mainImageView);
                        break;
                }
            }
        });
    }

    /**
     * Collects files under bgimages whose names contain bg and .jpg and shuffles them. It then
     * appends the gallery entry b0.png and reverses the list, so b0.png sits at index 0 followed
     * by the shuffled images in reverse. A listing failure leaves bgPaths empty, and a null
     * listing adds no gallery entry either.
     */
    private void loadBackgroundImages() {
        bgPaths = new ArrayList<>();
        try {
            String[] list = getAssets().list("bgimages");
            if (list != null) {
                for (String f : list) {
                    if (f != null && f.indexOf("bg") > -1 && f.indexOf(".jpg") > -1) {
                        bgPaths.add("bgimages/" + f);
                    }
                }
                Collections.shuffle(bgPaths);
                bgPaths.add("bgimages/b0.png");
                Collections.reverse(bgPaths);
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Collects shape assets whose names contain shape_ and .png, in shuffled order. applyMask
     * falls back to index 0, so the default shape for a new gallery sticker varies between
     * launches.
     */
    private void loadShapeImages() {
        shapePaths = new ArrayList<>();
        try {
            String[] list = getAssets().list("shape");
            if (list != null) {
                for (String f : list) {
                    if (f != null && f.indexOf("shape_") > -1 && f.indexOf(".png") > -1) {
                        shapePaths.add("shape/" + f);
                    }
                }
                Collections.shuffle(shapePaths);
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
    }
    /**
     * Nineteen identical entries, one for each effect case in initEffectList; the count and order
     * must match the switch there.
     */
    private void loadFrameThumbs() {
        frameThumbs = new ArrayList<>();
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
        frameThumbs.add(new ThemeItem(R.mipmap.frame_theme_thumb));
    }

    /**
     * Fills s1 to s50, skipping s18, and shuffles them. It then appends s0 and reverses the list,
     * so s0 is at index 0, the gallery entry that initStickerList expects.
     */
    private void initStickerIds() {

        stickerIds = new ArrayList<>();

        stickerIds.add(R.mipmap.s1);

        stickerIds.add(R.mipmap.s2);

        stickerIds.add(R.mipmap.s3);

        stickerIds.add(R.mipmap.s4);

        stickerIds.add(R.mipmap.s5);

        stickerIds.add(R.mipmap.s6);

        stickerIds.add(R.mipmap.s7);

        stickerIds.add(R.mipmap.s8);

        stickerIds.add(R.mipmap.s9);

        stickerIds.add(R.mipmap.s10);

        stickerIds.add(R.mipmap.s11);

        stickerIds.add(R.mipmap.s12);

        stickerIds.add(R.mipmap.s13);

        stickerIds.add(R.mipmap.s14);

        stickerIds.add(R.mipmap.s15);

        stickerIds.add(R.mipmap.s16);

        stickerIds.add(R.mipmap.s17);

        stickerIds.add(R.mipmap.s19);

        stickerIds.add(R.mipmap.s20);


        stickerIds.add(R.mipmap.s21);

        stickerIds.add(R.mipmap.s22);

        stickerIds.add(R.mipmap.s23);

        stickerIds.add(R.mipmap.s24);

        stickerIds.add(R.mipmap.s25);

        stickerIds.add(R.mipmap.s26);

        stickerIds.add(R.mipmap.s27);

        stickerIds.add(R.mipmap.s28);

        stickerIds.add(R.mipmap.s29);

        stickerIds.add(R.mipmap.s30);

        stickerIds.add(R.mipmap.s31);

        stickerIds.add(R.mipmap.s32);

        stickerIds.add(R.mipmap.s33);

        stickerIds.add(R.mipmap.s34);

        stickerIds.add(R.mipmap.s35);

        stickerIds.add(R.mipmap.s36);

        stickerIds.add(R.mipmap.s37);

        stickerIds.add(R.mipmap.s38);

        stickerIds.add(R.mipmap.s39);

        stickerIds.add(R.mipmap.s40);


        stickerIds.add(R.mipmap.s41);

        stickerIds.add(R.mipmap.s42);

        stickerIds.add(R.mipmap.s43);

        stickerIds.add(R.mipmap.s44);

        stickerIds.add(R.mipmap.s45);

        stickerIds.add(R.mipmap.s46);

        stickerIds.add(R.mipmap.s47);

        stickerIds.add(R.mipmap.s48);

        stickerIds.add(R.mipmap.s49);
        stickerIds.add(R.mipmap.s50);
        Collections.shuffle(stickerIds);
        stickerIds.add(R.mipmap.s0);
        Collections.reverse(stickerIds);
    }

    /**
     * Shows a progress dialog, locks the stickers, and captures mainFrame half a second later on
     * the main thread. The tick interval is longer than the total time, so onFinish is the only
     * callback doing work. The viewer gets the one saved path both as imagePath and as a one-item
     * list. Stickers are unlocked whether or not the save worked.
     */
    private void saveAndPlay() {
        ProgressDialogUtil.showProgressWithMessage(this, "Saving...", true);
        stickerView.setLocked(true);
        new CountDownTimer(500, 1000) {
            public void onFinish() {
                // The capture stays in the static capturedBitmap after saving.
                capturedBitmap = captureView(mainFrame);
                saveBitmap(capturedBitmap);
                if(savedPath != null && !savedPath.isEmpty()) {
                    ArrayList<String> filePaths = new ArrayList<>();
                    filePaths.add(savedPath);
                    startActivity(new Intent(AnilImageEditingLandscapeActivity.this, AnilImagePlayActivity.class)
                            .putExtra("imagePath", savedPath)
                            .putExtra("dataArrayList", filePaths)
                            .putExtra("title", "My Frame")
                            .putExtra("position", 0));
                    ProgressDialogUtil.dismissProgress(getApplicationContext());
                    app.showInterstitial();
                }
                stickerView.setLocked(false);
            }

            public void onTick(long millisUntilFinished) {
                // millisUntilFinished    The amount of time until finished.
            }
        }.start();
    }

    /**
     * Returns true when camera and external write permissions are both granted. Otherwise it
     * requests only the missing ones under code 4 and returns false, leaving the outcome to
     * onRequestPermissionsResult.
     */
    private boolean requestCameraAndStorage() {
        int cameraCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storageCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> permissions = new ArrayList<String>();
        if (storageCheck != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (cameraCheck != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (permissions.isEmpty()) {
            return true;
        }
        String[] params = permissions.toArray(new String[permissions.size()]);
        ActivityCompat.requestPermissions(this, params, 4);
        return false;
    }
    /**
     * Set to 1 once a gallery photo is sent to uCrop outside frame mode 1, and back to 0 when a
     * bundled background is chosen; only the background strip reads it.
     */
    private int cropMode = 0;

    /**
     * The picked image returns to onActivityResult under SELECT_PHOTO.
     */
    private void pickImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }

    /**
     * The picked image returns as request 3, which crops it into a sticker.
     */
    private void pickStickerImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, 3);
    }

    private static final int SELECT_PHOTO = 2;

    /**
     * Cuts src to the shape of mask. A null mask, as in request 4 or after a failed asset load,
     * falls back to the first shape asset or else the mask_image resource. The mask is stretched
     * to src's size, src is drawn, and the mask is drawn over it with DST_IN. Each src pixel keeps
     * its color scaled by mask alpha: 255 keeps it, 0 clears it, 128 halves its opacity. src
     * itself is not modified.
     */
    public Bitmap applyMask(Bitmap src, Bitmap mask) {
        if(mask == null){
            if(shapePaths != null && shapePaths.size() > 0){
                mask = loadAssetBitmap(this, shapePaths.get(0));
            }else{
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask_image);
            }
        }
        int w = src.getWidth();
        int h = src.getHeight();

        Bitmap result = Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        Bitmap scaledMask = Bitmap.createScaledBitmap(mask, w, h, true);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(scaledMask, 0, 0, paint);
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        return result;
    }

    //loads image from gallery
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void loadImage(String filePath) {
        // Glide loads the path into mainImageView asynchronously. The ImageTouchListener set next
        // replaces the one from initViews and is built without editStateListener.
        Glide.with(this).load(filePath).into(mainImageView);
        mainImageView.setOnTouchListener(new ImageTouchListener());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its configured fonts to views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    @SuppressLint("ResourceType")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled pick, crop or text edit changes
        // nothing on screen.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_PHOTO:
                    Uri selectedImage = data.getData();
                    // Mode 1 resolves the content Uri to a file path and loads it into the photo
                    // view, with file:/ removed from the path first.
                    if (frameMode == 1) {
                        pickedPath = FilePathUtils.getPath(this, selectedImage);
                        loadImage(pickedPath.replace("file:/", ""));
                        photoPicked = true;
                    } else {
                        // enable crop start
                        try {
                            // Other modes crop the photo first. cropMode 1 marks the frame view as
                            // holding a cropped photo, the first ratio option (1:1) is
                            // preselected, and the cropped file comes back under
                            // UCrop.REQUEST_CROP.
                            cropMode = 1;
                            UCrop.Options options = new UCrop.Options();
                            options.setToolbarTitle("Crop Photo");
                            options.setToolbarColor(Color.parseColor(getString(R.color.colorPrimary)));
                            options.setStatusBarColor(Color.parseColor(getString(R.color.colorPrimary)));
                            options.setAspectRatioOptions(0, new AspectRatio("1:1", 1, 1),
                                    new AspectRatio("3:4", 3, 4),
                                    new AspectRatio("DEFAULT", 0, 0),
                                    new AspectRatio("16:9", 16, 9),
                                    new AspectRatio("1:2", 1, 2));
                            UCrop.of(selectedImage, Uri.fromFile(new File(getCacheDir(), "sampale_crop.jpg")))
                                    .withOptions(options)
                                    .start(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    // Sticker images are cropped square into a PNG in the cache directory. The
                    // result returns under code 4 rather than UCrop.REQUEST_CROP, which is handled
                    // as a frame crop.
                    try {
                        Uri source = data.getData();
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarTitle("Crop Sticker");
                        options.setToolbarColor(Color.parseColor(getString(R.color.colorPrimary)));
                        options.setStatusBarColor(Color.parseColor(getString(R.color.colorPrimary)));
                        UCrop.of(source, Uri.fromFile(new File(getCacheDir(), "sampale_crop_sticker.png")))
                                .withAspectRatio(1, 1)
                                .withOptions(options)
                                .start(this, 4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // The cropped image is decoded at full size and masked with the default shape
                    // for display. setBitmap keeps the unmasked crop on the sticker so the shape
                    // strip can re-mask it later, and the shape strip opens at once. A decode
                    // failure is printed and adds no sticker.
                    try {

                        Uri source = UCrop.getOutput(data);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), source);
                        Bitmap maskedBitmap = applyMask(bitmap, null);
                        BitmapDrawable d = new BitmapDrawable(getResources(), maskedBitmap);
                        DrawableSticker sticker = new DrawableSticker(d);
                        sticker.setBitmap(bitmap);
                        stickerView.addSticker(sticker);
                        stickerList.setVisibility(View.GONE);
                        shapeList.setVisibility(View.VISIBLE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:

                    // An edit reuses editingText, and a new text starts from a fresh sticker. Text
                    // and color (black if absent) come from the reply. A non-empty font_type is an
                    // asset path that is loaded as the typeface and stored for later edits. Edited
                    // stickers are swapped in with replace and editingText cleared, and new ones
                    // are added.
                    TextSticker newTextSticker =  new TextSticker(AnilImageEditingLandscapeActivity.this);
                    if(editingText != null){
                        newTextSticker = editingText;
                    }
                    newTextSticker.setText(data.getStringExtra("text"));
                    newTextSticker.setTextColor(data.getIntExtra("color", Color.BLACK));
                    newTextSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    newTextSticker.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_bg_50));
                    String fontType = data.getStringExtra("font_type");
                    if(fontType != null && !fontType.isEmpty()) {
                        Typeface typeface = Typeface.createFromAsset(getAssets(), fontType);
                        newTextSticker.setTypeface(typeface);
                        newTextSticker.setTypefacePath(fontType);
                    }
                    newTextSticker.resizeText();
                    if(editingText != null){
                        stickerView.replace(newTextSticker);
                        editingText = null;
                    }else{
                        stickerView.addSticker(newTextSticker);
                    }
                    break;
                // Frame crop result: the sticker layer is reset to fill its parent, the cropped
                // image goes into the frame view, and resizeStickerView fits the layer to it on
                // the next draw.
                case UCrop.REQUEST_CROP:
                    try {
                        Uri source = UCrop.getOutput(data);
                        stickerView.setLayoutParams(new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), source);
                        frameImageView.setImageBitmap(bitmap);
                        resizeStickerView();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // A result under request code 111 finishes this screen with RESULT_OK for its
                // caller.
                case 111:
                    setResult(RESULT_OK);
                    finish();

                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onClick(View view) {
        // Most branches first end frame edit mode and then set strip visibility. A toggle whose
        // flag is true shows its own strip and hides the rest; otherwise it hides all strips and
        // resets the flags.
        int id = view.getId();
        if (id == R.id.iv_gallery) {

            // Mode 1 picks a photo directly. On API 23 and up it first asks for read permission
            // under code 5, and a grant resumes pickImage.
            if (frameMode == 1) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    pickImage();
                } else {
                    boolean hasPermission = (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                    if (!hasPermission) {
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    5);
                        }
                    } else {
                        pickImage();
                    }
                }
            } else {
                // Outside mode 1 this button toggles the background strip instead of opening the
                // gallery.
                editStateListener.onComplete();
                if (bgShown) {
                    // show now
                    bgList.setVisibility(View.VISIBLE);
                    bgShown = false;
                } else {
                    // hide now
                    bgList.setVisibility(View.GONE);
                    stickerShown = true;
                    bgShown = true;
                    effectShown = true;
                }
                stickerList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
            }
        } else if (id == R.id.iv_text) {
            // Closes every strip and opens AnilAddTextActivity without extras; its reply arrives
            // as request 7.
            editStateListener.onComplete();
            stickerList.setVisibility(View.GONE);
            bgList.setVisibility(View.GONE);
            shapeList.setVisibility(View.GONE);
            effectListLayout.setVisibility(View.GONE);
            brightnessSeekBar.setVisibility(View.GONE);
            stickerShown = true;
            bgShown = true;
            effectShown = true;
            startActivityForResult(new Intent(AnilImageEditingLandscapeActivity.this, AnilAddTextActivity.class), 7);
        } else if (id == R.id.iv_sticker) {
            editStateListener.onComplete();
            if (stickerShown) {
                // show now
                stickerList.setVisibility(View.VISIBLE);
                bgList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerShown = false;
            } else {
                // hide now
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerShown = true;
                bgShown = true;
                effectShown = true;
            }
            brightnessSeekBar.setVisibility(View.GONE);
        } else if (id == R.id.iv_brightness) {
            editStateListener.onComplete();
            // brightnessShown is reset only by this button, so it follows this button's own taps
            // even when other actions hide the bar.
            if (brightnessShown) {
                // show now
                brightnessSeekBar.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessShown = false;
            } else {
                // hide now
                brightnessSeekBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessShown = true;
                stickerShown = true;
                bgShown = true;
                effectShown = true;
            }
        } else if (id == R.id.iv_effect) {
            editStateListener.onComplete();
            if (effectShown) {
                // show now
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.VISIBLE);
                brightnessSeekBar.setVisibility(View.GONE);
                effectShown = false;
            } else {
                // hide now
                stickerList.setVisibility(View.GONE);
                bgList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                effectShown = true;
                stickerShown = true;
                bgShown = true;
            }
            brightnessSeekBar.setVisibility(View.GONE);
        } else if (id == R.id.ivSave) {
            // Hides every strip and ends edit mode before saving. On API 23 and up, missing write
            // permission is requested under code 8, and saveAndPlay resumes from
            // onRequestPermissionsResult once it is granted.
            stickerList.setVisibility(View.GONE);
            bgList.setVisibility(View.GONE);
            shapeList.setVisibility(View.GONE);
            brightnessSeekBar.setVisibility(View.GONE);
            effectListLayout.setVisibility(View.GONE);
            editStateListener.onComplete();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                saveAndPlay();
            } else {
                boolean hasPermission = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                if (!hasPermission) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                8);
                    }
                } else {
                    saveAndPlay();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView. The imagepath and
        // is_photo_frame extras are read before initViews, which depends on both.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.anil_frame_activity_img_editing_horizontal);
        extras = getIntent().getExtras();
        imagePath = extras.getString("imagepath");
        if (getIntent().hasExtra("is_photo_frame")) {
            frameMode = extras.getInt("is_photo_frame");
        }
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 4:
                // Both permissions start as granted and are overwritten by the reported results,
                // so one that was not part of this request counts as granted. An empty result does
                // nothing. On denial, a rationale dialog can re-run requestCameraAndStorage; when
                // Android shows no rationale, a toast points to settings.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // all granted
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showConfirmDialog("Services Permission required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            requestCameraAndStorage();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
                break;
            case 5:
                // If request is cancelled, the result arrays are empty. A denial asks again only
                // when the user confirms, as for request 4.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant resumes the gallery pick that asked for the permission, from the
                    // gallery button or the b0.png background entry.
                    pickImage();
                } else {
                    if (grantResults.length > 0 && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showConfirmDialog("Services Permission required for this app", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            5);
                                }
                            }
                        });
                    }
                }
                break;
            case 6:
                // Only a grant resumes the sticker pick; a denial is dropped without a message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickStickerImage();
                }
                break;
            case 8:
                // A grant resumes the save started by the save button; a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveAndPlay();
                }
                break;
        }


    }

    /**
     * AppConfig.reloadImageLists is static state visible to other screens; this screen reloads
     * nothing itself when it finds 1.
     */
    @Override
    protected void onResume() {
        // Clears the image-list reload flag whenever this screen comes back to the front.
        if (AppConfig.reloadImageLists == 1) {
            AppConfig.reloadImageLists = 0;
        }
        super.onResume();

    }
}
