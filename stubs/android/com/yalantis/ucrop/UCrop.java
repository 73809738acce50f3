// Stand-in for uCrop (com.yalantis:ucrop, served only as support-library builds that cannot run
// beside androidx). UCrop.of(source, destination)...start(activity) opens UCropActivity, which crops
// the source to the asked aspect ratio into the destination and returns RESULT_OK with the output
// Uri, read back with UCrop.getOutput(data). Only the members the app calls are here.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.model.AspectRatio;

public class UCrop {

    /** The request code of start(Activity). */
    public static final int REQUEST_CROP = 69;

    static final String EXTRA_SOURCE = "ucrop.source";
    static final String EXTRA_OUTPUT = "ucrop.output";
    static final String EXTRA_RATIO_X = "ucrop.ratio_x";
    static final String EXTRA_RATIO_Y = "ucrop.ratio_y";
    static final String EXTRA_TITLE = "ucrop.title";
    static final String EXTRA_TOOLBAR_COLOR = "ucrop.toolbar_color";
    static final String EXTRA_STATUS_BAR_COLOR = "ucrop.status_bar_color";

    private final Intent intent = new Intent();
    private boolean ratioSet;

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_RATIO_X, x);
        intent.putExtra(EXTRA_RATIO_Y, y);
        ratioSet = true;
        return this;
    }

    /** The options' ratio applies unless withAspectRatio gave one. */
    public UCrop withOptions(Options options) {
        intent.putExtra(EXTRA_TITLE, options.title);
        intent.putExtra(EXTRA_TOOLBAR_COLOR, options.toolbarColor);
        intent.putExtra(EXTRA_STATUS_BAR_COLOR, options.statusBarColor);
        if (!ratioSet && options.ratio != null && !options.freeStyle) {
            intent.putExtra(EXTRA_RATIO_X, options.ratio.getX());
            intent.putExtra(EXTRA_RATIO_Y, options.ratio.getY());
        }
        return this;
    }

    public void start(Activity activity) {
        start(activity, REQUEST_CROP);
    }

    public void start(Activity activity, int requestCode) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The cropped file's Uri from a RESULT_OK intent, else null. */
    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static class Options {
        String title;
        int toolbarColor;
        int statusBarColor;
        AspectRatio ratio;
        boolean freeStyle;

        public void setToolbarTitle(String title) {
            this.title = title;
        }

        public void setToolbarColor(int color) {
            this.toolbarColor = color;
        }

        public void setStatusBarColor(int color) {
            this.statusBarColor = color;
        }

        /** The ratio at the given index is the one the crop uses. */
        public void setAspectRatioOptions(int selectedByDefault, AspectRatio... ratios) {
            this.ratio = ratios[selectedByDefault];
        }

        /** A free-style crop keeps the whole source. */
        public void setFreeStyleCropEnabled(boolean enabled) {
            this.freeStyle = enabled;
        }
    }
}
