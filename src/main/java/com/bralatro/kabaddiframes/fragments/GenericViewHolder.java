package com.bralatro.kabaddiframes.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Generic View Holder wrapping any view
 */
public class GenericViewHolder<V extends View> extends RecyclerView.ViewHolder {

    /**
     * GenericViewHolder Constructor method
     *
     * @param view View
     */
    public GenericViewHolder(V view) {
        super(view);
    }
}
