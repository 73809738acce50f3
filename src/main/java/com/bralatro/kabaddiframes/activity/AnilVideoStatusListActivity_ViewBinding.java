/*
 * Assigns msgLayout, txtError, imgError and rvListing of AnilVideoStatusListActivity by id from a
 * source view, failing with the field name if a view is missing or has the wrong type. unbind
 * nulls those four fields and releases the activity.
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

public class AnilVideoStatusListActivity_ViewBinding implements Unbinder {
    private AnilVideoStatusListActivity target;

    public AnilVideoStatusListActivity_ViewBinding(AnilVideoStatusListActivity target, View source) {
        this.target = target;
        target.msgLayout = Utils.findRequiredViewAsType(source, R.id.msgLayout, "field 'msgLayout'", LinearLayout.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.imgError = Utils.findRequiredViewAsType(source, R.id.imgError, "field 'imgError'", ImageView.class);
        target.rvListing = Utils.findRequiredViewAsType(source, R.id.rvListing, "field 'rvListing'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AnilVideoStatusListActivity target = this.target;
        // A null target means unbind has already run, so a second call throws instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.msgLayout = null;
        target.txtError = null;
        target.imgError = null;
        target.rvListing = null;
    }
}
