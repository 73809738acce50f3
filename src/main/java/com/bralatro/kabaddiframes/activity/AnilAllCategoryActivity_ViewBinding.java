package com.bralatro.kabaddiframes.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.a.a_2;

import com.bralatro.kabaddiframes.R;

/**
 * Binds the list's views by id; each id must exist in the layout with the listed type.
 */
public class AnilAllCategoryActivity_ViewBinding implements Unbinder {
    private AnilAllCategoryActivity target;

    public AnilAllCategoryActivity_ViewBinding(AnilAllCategoryActivity target, View source) {
        this.target = target;

        // The field name is used only in the error raised when the view is missing.
        target.msgLayout = a_2.a(source, R.id.msgLayout, "field 'msgLayout'", LinearLayout.class);
        target.txtError = a_2.a(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.imgError = a_2.a(source, R.id.imgError, "field 'imgError'", ImageView.class);
        target.recyclerViewCategories = a_2.a(source, R.id.recyclerViewCategories, "field 'recyclerViewCategories'", RecyclerView.class);
    }

}
