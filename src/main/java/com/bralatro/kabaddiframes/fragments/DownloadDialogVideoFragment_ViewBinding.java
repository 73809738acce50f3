package com.bralatro.kabaddiframes.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralatro.kabaddiframes.R;

/**
 * Binds the six annotated views of the download dialog by id.
 */
public class DownloadDialogVideoFragment_ViewBinding implements Unbinder {
    private DownloadDialogVideoFragment target;

    /**
     * Each lookup is by view id and checked against the expected type, so renaming an id in the
     * layout breaks the binding here.
     */
    public DownloadDialogVideoFragment_ViewBinding(DownloadDialogVideoFragment target, View source) {
        this.target = target;

        target.cardDownload = Utils.a(source, R.id.cardDownload, "field 'cardDownload'", CardView.class);
        target.layoutProgress = Utils.a(source, R.id.layoutProgress, "field 'layoutProgress'", RelativeLayout.class);
        target.scene = Utils.a(source, R.id.scene, "field 'scene'", ImageView.class);
        target.txtSize = Utils.a(source, R.id.txtSize, "field 'txtSize'", TextView.class);
        target.splash_screen_progress_bar = Utils.a(source, R.id.splash_screen_progress_bar, "field 'splash_screen_progress_bar'", ProgressBar.class);
        target.txtTotalSize = Utils.a(source, R.id.txtTotalSize, "field 'txtTotalSize'", TextView.class);
    }

}
