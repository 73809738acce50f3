/*
 * Drives a RecyclerView of video statuses mixed with native ad slots. getItemViewType marks each
 * item as an ad or a video, and onCreateViewHolder wraps a new ItemView built for that type. A
 * video view shows a thumbnail and title, and tapping it opens AnilVideoStatusPlayActivity. An ad
 * view asks the application for a native ad when it is created. onBindViewHolder binds only video
 * views, so ad slots need no data beyond a null id.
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

import com.bralatro.kabaddiframes.R;
import com.bumptech.glide.Glide;
import com.bralatro.kabaddiframes.activity.AnilVideoStatusPlayActivity;
import com.bralatro.kabaddiframes.fragments.GenericViewHolder;
import com.bralatro.kabaddiframes.model.VideoStatus;
import com.bralatro.kabaddiframes.utils.MyApplication;

import java.util.ArrayList;

public class AdItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    ArrayList<VideoStatus> items;
    MyApplication app;

    public AdItemAdapter(Context context, ArrayList<VideoStatus> items, MyApplication app) {
        this.context = context;
        this.items = items;
        this.app = app;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // items without an id are native ad slots (type 0)
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getId() != null)
            return 1;
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type picks the layout inside ItemView, so an ad view never holds a title or
        // thumbnail.
        return new GenericViewHolder<>(new ItemView(context, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad views are not bound: their title and thumbnail fields are null, so bind would fail on
        // them.
        ItemView itemView = (ItemView) holder.itemView;
        if (holder.getItemViewType() == 1) {
            itemView.bind(holder, position);
        }
    }

    private class ItemView extends FrameLayout {

        TextView title;
        ImageView thumbnail;
        LinearLayout adContainer;

        public ItemView(final Context context, int viewType) {
            super(context);
            if (viewType == 1) {
                inflate(context, R.layout.anil_item_video_status, this);
                thumbnail = (ImageView) findViewById(R.id.imgThumbnail);
                title = (TextView) findViewById(R.id.title);
            } else {
                inflate(context, R.layout.anil_list_item_native_ads, this);
                adContainer = (LinearLayout) findViewById(R.id.mainContainer);
                adContainer.setVisibility(VISIBLE);
                TextView temp_bg = (TextView) findViewById(R.id.temp_bg);
                // The ad request runs in the constructor, so it happens once per created ad view,
                // not on each bind when the view is recycled.
                app.showNativeAd(null, temp_bg, context, adContainer);
            }
        }

        public void bind(final RecyclerView.ViewHolder holder, final int position) {

            final VideoStatus videoStatus = items.get(position);

            // Image load errors are ignored and the row keeps its earlier picture.
            try {
                Glide.with(context).load(videoStatus.getImageLink()).into(thumbnail);
            } catch (Exception e) {

            }
            title.setText(videoStatus.getTitle());

            // The listener is replaced on every bind, so a recycled row always opens the item it
            // now shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The id is joined to an empty string so it is sent as text. Position is
                        // the adapter position, which counts ad slots too.
                        context.startActivity(new Intent(context, AnilVideoStatusPlayActivity.class)
                                .putExtra("videoPath", videoStatus.getVideoLink())
                                .putExtra("videotitle", videoStatus.getTitle())
                                .putExtra("videoid", "" + videoStatus.getId())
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
