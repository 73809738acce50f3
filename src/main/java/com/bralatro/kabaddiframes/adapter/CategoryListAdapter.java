/*
 * Shows Category rows in a RecyclerView, mixed with native-ad rows, and on tap opens the list
 * screen that matches the adapter's type string. getItemViewType marks a row as an ad when its
 * name is null. onCreateViewHolder builds a CategoryItemView whose layout depends on that view
 * type, and onBindViewHolder fills only the content rows. A tap starts the matching activity with
 * the category id and title. It then shows an interstitial only when that category's JSON file
 * already exists in the FileCache directory. The items list is stored by reference, so the caller
 * owns it and must notify the adapter of changes.
 */
package com.bralatro.kabaddiframes.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.activity.AnilImageDpListActivity;
import com.bralatro.kabaddiframes.activity.AnilTextStatusListActivity;
import com.bralatro.kabaddiframes.activity.AnilVideoStatusListActivity;
import com.bralatro.kabaddiframes.frameactivity.AnilOnlineFrameListActivity;
import com.bralatro.kabaddiframes.fragments.GenericViewHolder;
import com.bralatro.kabaddiframes.model.Category;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.MyApplication;
import com.storage.cache.FileCache;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    Context context;
    ArrayList<Category> items = new ArrayList<Category>();
    MyApplication app;
    /**
     * Compared against the AppConfig constants in the click handler to pick the target activity; a
     * value that matches none of them makes taps do nothing.
     */
    String type;
    /**
     * Supplies the cache directory and the existence check that decide whether an interstitial
     * follows a tap.
     */
    FileCache downloadTracker;

    public CategoryListAdapter(Context context, ArrayList<Category> items, MyApplication app, String type, FileCache downloadTracker) {

        this.items = items;
        this.context = context;
        this.app = app;
        this.type=type;
        this.downloadTracker=downloadTracker;
    }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public int getItemViewType(int position)
    {
        // A null name is the marker for an ad placeholder; for example a list of [named, unnamed,
        // named] gives view types 1, 0, 1.
        if (items.get(position).getName()!=null)
        {
            return 1;
        }else {
            return 0;//Ad item
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        // Each holder wraps a fresh CategoryItemView, so for viewType 0 the native ad is requested
        // when the view is created, not when it is bound.
        return new GenericViewHolder<>(new CategoryItemView(this,context, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericViewHolder, final int position) {
        final CategoryItemView categoryItemView = (CategoryItemView) genericViewHolder.itemView;
        // Ad rows are skipped because their content was requested at creation, and their image and
        // title fields are null.
        if (genericViewHolder.getItemViewType()==1)
        {
            categoryItemView.bind(genericViewHolder, position);
        }

    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Holds one row; image and title are set only for content rows and adContainer only for ad
     * rows, so bind must never run on an ad view.
     */
    private class CategoryItemView extends FrameLayout {
        ImageView image;
        TextView title;
        LinearLayout adContainer;

        public CategoryItemView(CategoryListAdapter categoryListAdapter, Context context, int viewType) {
            super(context);
            // Any positive view type is treated as content; getItemViewType only ever returns 0 or
            // 1.
            if (viewType>0)
            {
                inflate(context, R.layout.anil_item_category, this);
                image = (ImageView) findViewById(R.id.image_view_item_section_image);
                title = (TextView) findViewById(R.id.text_view_item_category_title);
            }else {
                inflate(context, R.layout.anil_list_item_native_ads, this);
                adContainer=(LinearLayout) findViewById(R.id.mainContainer);
                adContainer.setVisibility(View.VISIBLE);
                TextView loading=(TextView)findViewById(R.id.temp_bg);
                // Requests a native ad for this row through the shared MyApplication instance,
                // handing it the container and the placeholder TextView from the ad layout.
                app.showNativeAd(null,loading,context,adContainer);
            }
        }

        public void bind(RecyclerView.ViewHolder holder, final int position) {

            final Category category = items.get(position);
                // Glide caches both the source and the transformed image on disk, shows
                // default_images until the load finishes, and center-crops into the row's image.
                Glide.with(context)
                        .load(category.getImageUrl())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_images).centerCrop())
                        .into(image);

            title.setText(category.getName());
            // The listener captures the bind-time position and reads items again on click, so it
            // relies on the list keeping the same order between bind and tap.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        // Built from the category bound here: the cache directory, a slash, the id
                        // and ".json", so id 12 in directory d gives d/12.json.
                        String catListPath = downloadTracker.getDirPath()+"/"+category.getId() + ".json";

                        Category category = items.get(position);


                        // Image status, quote image and background types all open the same image
                        // grid; the branches differ only in the target activity and whether
                        // is_portrait is sent.
                        if (type.equals(AppConfig.statusImagesFolder) || type.equals(AppConfig.quotesImagesFolder) || type.equals(AppConfig.bgImagesFolder)) {
                            context.startActivity(new Intent(context,AnilImageDpListActivity.class)
                                    .putExtra("type",type)
                                    .putExtra("catid",category.getId())
                                    .putExtra("title",category.getName())
                            );

                            // The activity has already started, so this check only decides the
                            // interstitial: there is no ad while the category's JSON is not yet
                            // cached.
                            if (!downloadTracker.exists(catListPath))
                                return;

                            app.showInterstitial();

                        }else  if (type.equals(AppConfig.textStatusType) || type.equals(AppConfig.textQuotesType) || type.equals(AppConfig.textJokesType) || type.equals(AppConfig.textShayariType) || type.equals(AppConfig.textStoryType) || type.equals(AppConfig.textLinkServiceType)) {
                            // Text types also send the category's portrait flag as is_portrait,
                            // along with the id and title.
                            context.startActivity(new Intent(context,AnilTextStatusListActivity.class)
                                    .putExtra("type",type)
                                    .putExtra("catid",category.getId())
                                    .putExtra("is_portrait",category.getPortrait())
                                    .putExtra("title",category.getName())
                            );

                            if (!downloadTracker.exists(catListPath))
                                return;

                            app.showInterstitial();

                        }else if (type.equals(AppConfig.videoStatusType)) {
                            context.startActivity(new Intent(context,AnilVideoStatusListActivity.class)
                                    .putExtra("type",type)
                                    .putExtra("catid",category.getId())
                                    .putExtra("title",category.getName())
                            );

                            if (!downloadTracker.exists(catListPath))
                                return;

                            app.showInterstitial();

                        }else if (type.equals(AppConfig.frameImagesFolder ))
                        {
                            // Frame categories open the online frame list, again sending
                            // is_portrait.
                            context.startActivity(new Intent(context, AnilOnlineFrameListActivity.class)
                                    .putExtra("type", type)
                                    .putExtra("catid", category.getId())
                                            .putExtra("is_portrait",category.getPortrait())
                                    .putExtra("title", category.getName())
                            );

                                if (!downloadTracker.exists(catListPath))
                                    return;

                            app.showInterstitial();
                        }



                    }
                    catch (ActivityNotFoundException e) {
                        // Any startActivity call above lands here if no activity resolves its
                        // intent; every branch shows the same toast text.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }


    }
}
