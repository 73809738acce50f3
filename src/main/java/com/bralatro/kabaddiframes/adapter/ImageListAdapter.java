/*
 * Lists image paths as thumbnails in a RecyclerView, where the literal string "ad" in the list
 * marks a native-ad row. A tap opens AnilImagePlayActivity with the tapped path, the whole path
 * list and the position, then shows an interstitial. The paths list is stored by reference, so the
 * caller owns it.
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
import com.bralatro.kabaddiframes.activity.AnilImagePlayActivity;
import com.bralatro.kabaddiframes.fragments.GenericViewHolder;
import com.bralatro.kabaddiframes.utils.MyApplication;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * May contain "ad" entries alongside real paths; both the row types and the viewer's positions
     * are indexed into this same list.
     */
    ArrayList<String> paths;
    MyApplication app;

    public ImageListAdapter(Context context, ArrayList<String> paths, MyApplication app) {
        this.context = context;
        this.paths = paths;
        this.app = app;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Only an exact match of "ad" becomes an ad row; every other string is loaded as an image
        // path.
        if (paths.get(position).equals("ad"))
        {
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        return new GenericViewHolder<>(new ImageItemView(this,context, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericViewHolder, final int position) {
        final ImageItemView imageItemView = (ImageItemView) genericViewHolder.itemView;
        // Ad rows were filled at creation, so only image rows are bound.
        if (genericViewHolder.getItemViewType()==1)
        {
            imageItemView.bind(genericViewHolder, position);
        }
    }

    private class ImageItemView extends FrameLayout {
        ImageView thumbnail;
        LinearLayout adContainer;

        public ImageItemView(ImageListAdapter imageListAdapter, Context context, int viewType) {
            super(context);
            // Only viewType 1 is treated as content here; any other value inflates the ad layout
            // and requests a native ad.
            if (viewType==1)
            {
                inflate(context, R.layout.anil_item_image_status, this);
                thumbnail = (ImageView) findViewById(R.id.imgThumbnail);
            }else {
                inflate(context, R.layout.anil_list_item_native_ads, this);
                adContainer=(LinearLayout) findViewById(R.id.mainContainer);
                adContainer.setVisibility(View.VISIBLE);
                TextView loading=(TextView)findViewById(R.id.temp_bg);
                app.showNativeAd(null,loading,context,adContainer);
            }
        }

        public void bind(RecyclerView.ViewHolder holder, final int position) {

            try {
                // Any exception from Glide is swallowed, leaving the thumbnail unchanged rather
                // than failing the bind.
                Glide.with(context).load(paths.get(position)).into(thumbnail);
            }catch (Exception e) {}

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        String selectedImage = paths.get(position);

                        // The viewer receives the full list, "ad" entries included, so the
                        // position it gets matches the adapter's own indexing.
                        context.startActivity(new Intent(context,AnilImagePlayActivity.class)
                                .putExtra("imagePath",selectedImage)
                                .putExtra("dataArrayList",paths)
                                .putExtra("title",getResources().getString(R.string.images))
                                .putExtra("isEdit",true)
                                .putExtra("position",position)
                        );

                        // Shown after every successful start, with no cache check.
                        app.showInterstitial();

                    }
                    catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }


    }
}
