/*
 * Binds the four view fields of AnilAllCategoryActivity by looking up each id in the source view
 * and casting it to the declared type. A missing or mistyped id makes the lookup throw. unbind
 * clears the references and may run only once.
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

public class AnilAllCategoryActivity_ViewBinding implements Unbinder {
    private AnilAllCategoryActivity target;

    public AnilAllCategoryActivity_ViewBinding(AnilAllCategoryActivity target, View source) {
        this.target = target;

        target.msgLayout = Utils.findRequiredViewAsType(source, R.id.msgLayout, "field 'msgLayout'", LinearLayout.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.imgError = Utils.findRequiredViewAsType(source, R.id.imgError, "field 'imgError'", ImageView.class);
        target.recyclerViewCategories = Utils.findRequiredViewAsType(source, R.id.recyclerViewCategories, "field 'recyclerViewCategories'", RecyclerView.class);
    }

    /**
     * Clears the target first, so a second call throws "Bindings already cleared." instead of
     * nulling the fields again.
     */
    @Override
    public void unbind() {
        AnilAllCategoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.msgLayout = null;
        target.txtError = null;
        target.imgError = null;
        target.recyclerViewCategories = null;
    }
}
