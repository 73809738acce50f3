/*
 * Connects the four annotated view fields of the image list activity to views found by id in a
 * source view, and releases them again on unbind.
 */
package com.bralatro.kabaddiframes.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralatro.kabaddiframes.R;

public class AnilImageDpListActivity_ViewBinding implements Unbinder {
    private AnilImageDpListActivity target;

    public AnilImageDpListActivity_ViewBinding(AnilImageDpListActivity target, View source) {
        this.target = target;

        // Each lookup casts to the given class; ButterKnife's required lookup throws when the id
        // is absent, naming the field in the message.
        target.msgLayout = Utils.findRequiredViewAsType(source, R.id.msgLayout, "field 'msgLayout'", LinearLayout.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.imgError = Utils.findRequiredViewAsType(source, R.id.imgError, "field 'imgError'", ImageView.class);
        target.rvListing = Utils.findRequiredViewAsType(source, R.id.rvListing, "field 'rvListing'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AnilImageDpListActivity target = this.target;
        if (target == null) {
            return;
        }
        // The target is cleared first, so a repeated unbind returns early instead of nulling the
        // fields again.
        this.target = null;

        target.msgLayout = null;
        target.txtError = null;
        target.imgError = null;
        target.rvListing = null;
    }

}
