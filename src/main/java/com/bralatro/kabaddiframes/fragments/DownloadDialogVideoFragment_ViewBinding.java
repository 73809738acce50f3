/*
 * Connects DownloadDialogVideoFragment's annotated fields to the views of an inflated layout. The
 * constructor looks up each id in the source view and assigns the view to the matching field;
 * findRequiredViewAsType throws if an id is missing or the view has the wrong type, with the
 * quoted field name in the message. unbind clears the same fields and drops the target. Because
 * the target is dropped, a second unbind throws instead of passing silently.
 */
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

public class DownloadDialogVideoFragment_ViewBinding implements Unbinder {
    private DownloadDialogVideoFragment target;

    public DownloadDialogVideoFragment_ViewBinding(DownloadDialogVideoFragment target, View source) {
        this.target = target;

        target.cardDownload = Utils.findRequiredViewAsType(source, R.id.cardDownload, "field 'cardDownload'", CardView.class);
        target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layoutProgress, "field 'layoutProgress'", RelativeLayout.class);
        target.scene = Utils.findRequiredViewAsType(source, R.id.scene, "field 'scene'", ImageView.class);
        target.txtSize = Utils.findRequiredViewAsType(source, R.id.txtSize, "field 'txtSize'", TextView.class);
        // The field progressBar is tied to the id splash_screen_progress_bar, not to an id with
        // the field's own name.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.splash_screen_progress_bar, "field 'progressBar'", ProgressBar.class);
        target.txtTotalSize = Utils.findRequiredViewAsType(source, R.id.txtTotalSize, "field 'txtTotalSize'", TextView.class);
    }

    @Override
    public void unbind() {
        DownloadDialogVideoFragment target = this.target;
        // target becomes null after the first unbind, so this check makes each binding usable for
        // exactly one unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardDownload = null;
        target.layoutProgress = null;
        target.scene = null;
        target.txtSize = null;
        target.progressBar = null;
        target.txtTotalSize = null;
    }
}
