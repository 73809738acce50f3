/*
 * Assigns four views of AnilTextStatusListActivity by id from a source view, failing with an error
 * that names the field when a view is missing or of another type. unbind clears the same four
 * fields and releases the activity.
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

public class AnilTextStatusListActivity_ViewBinding implements Unbinder {
    private AnilTextStatusListActivity target;

    public AnilTextStatusListActivity_ViewBinding(AnilTextStatusListActivity target, View source) {
        this.target = target;
        target.msgLayout = Utils.findRequiredViewAsType(source, R.id.msgLayout, "field 'msgLayout'", LinearLayout.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.imgError = Utils.findRequiredViewAsType(source, R.id.imgError, "field 'imgError'", ImageView.class);
        target.rvListing = Utils.findRequiredViewAsType(source, R.id.rvListing, "field 'rvListing'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AnilTextStatusListActivity target = this.target;
        // Because target is nulled first, a second unbind finds null here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.msgLayout = null;
        target.txtError = null;
        target.imgError = null;
        target.rvListing = null;
    }
}
