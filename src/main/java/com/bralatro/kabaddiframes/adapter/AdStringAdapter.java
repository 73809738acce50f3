/*
 * Drives a RecyclerView built from a list of strings, where the string "ad" marks a native ad slot
 * and any other string is a video URL. That URL serves both as the thumbnail source and as the
 * path given to the player. Ad views ask the application for a native ad when they are created.
 * Video views are bound on every onBindViewHolder call. A tap starts AnilVideoStatusPlayActivity
 * with the whole list and the tapped position.
 */
package com.bralatro.kabaddiframes.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.activity.AnilVideoStatusPlayActivity;
import com.bralatro.kabaddiframes.fragments.GenericViewHolder;
import com.bralatro.kabaddiframes.utils.MyApplication;

import java.util.ArrayList;

public class AdStringAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    ArrayList<String> items;
    MyApplication app;

    public AdStringAdapter(Context context, ArrayList<String> items, MyApplication app) {
        this.context = context;
        this.items = items;
        this.app = app;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // view type 0 is a native ad slot, 1 is a video item
    @Override
    public int getItemViewType(int position) {
        // Calls equals on the entry itself, so a null entry throws here instead of being treated
        // as a video.
        if (items.get(position).equals("ad"))
            return 0;
        else
            return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GenericViewHolder<>(new StringItemView(context, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StringItemView itemView = (StringItemView) holder.itemView;
        if (holder.getItemViewType() == 1) {
            itemView.bind(holder, position);
        }
    }

    private class StringItemView extends FrameLayout {

        ImageView thumbnail;
        LinearLayout adContainer;

        /**
         * Type 1 inflates the untitled video layout. Any other type inflates the native ad layout
         * and requests an ad straight away, once per created view.
         */
        public StringItemView(final Context context, int viewType) {
            super(context);
            if (viewType == 1) {
                inflate(context, R.layout.anil_item_video_status_notitle, this);
                thumbnail = (ImageView) findViewById(R.id.imgThumbnail);
            } else {
                inflate(context, R.layout.anil_list_item_native_ads, this);
                adContainer = (LinearLayout) findViewById(R.id.mainContainer);
                adContainer.setVisibility(VISIBLE);
                TextView temp_bg = (TextView) findViewById(R.id.temp_bg);
                app.showNativeAd(null, temp_bg, context, adContainer);
            }
        }

        /**
         * Only video views are bound; an ad view's thumbnail is null, and onBindViewHolder skips
         * it.
         */
        public void bind(final RecyclerView.ViewHolder holder, final int position) {
            try {
                // Glide loads the video URL itself as the thumbnail; any load error is ignored.
                Glide.with(context).load(items.get(position)).into(thumbnail);
            } catch (Exception e) {

            }

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The full list is sent, "ad" entries included, so the position stays a
                        // valid index into the list the player receives. An ArrayList of strings
                        // is Serializable, which lets it travel as an intent extra.
                        context.startActivity(new Intent(context, AnilVideoStatusPlayActivity.class)
                                .putExtra("videoPath", items.get(position))
                                .putExtra("dataArrayList", items)
                                .putExtra("title", getResources().getString(R.string.activity_video_cat_title))
                                .putExtra("position", position)
                        );
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }
}
