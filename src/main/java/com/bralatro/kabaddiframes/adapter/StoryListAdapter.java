/*
 * Lists TextStatus entries as colored title rows and shows entries with a null message as native
 * ads. A tap opens the story text screen or, for link-service types, treats the message as a URL;
 * the type string and the mode passed in decide which. The title background cycles through seven
 * colors using a static index. The color a row gets therefore depends on how many rows have been
 * bound before it across every StoryListAdapter, not on its position.
 */
package com.bralatro.kabaddiframes.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.activity.AnilTextStoryActivity;
import com.bralatro.kabaddiframes.activity.AnilWebActivity;
import com.bralatro.kabaddiframes.fragments.GenericViewHolder;
import com.bralatro.kabaddiframes.model.TextStatus;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.MyApplication;

import java.util.ArrayList;

public class StoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements Filterable {

    ArrayList<TextStatus> items = new ArrayList<TextStatus>();
    Context context;
    MyApplication app;
    /**
     * Compared with AppConfig.textStoryType and textLinkServiceType on click; with any other value
     * a tap does nothing.
     */
    String type;
    /**
     * Only read for link-service rows: 1 opens the message outside the app, and any other value
     * opens the in-app web screen.
     */
    int mode=0;
    /**
     * Static, so the color cycle position is shared by all instances of this adapter and carries
     * over to new lists.
     */
    static int  colorIndex = 0, colorCounter = 0;
    int[] colors = new int[]{Color.parseColor("#e91e63"), Color.parseColor("#2196f3"), Color.parseColor("#00bcd4"), Color.parseColor("#4caf50"), Color.parseColor("#ffc107"), Color.parseColor("#ff9800"), Color.parseColor("#ff5722")};
    

    public StoryListAdapter(Context context, ArrayList<TextStatus> items, MyApplication app, String type, int mode) {

        this.items = items;
        this.context = context;
        this.app=app;
        this.type=type;
        this.mode=mode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null message marks an ad placeholder; for content rows the message is the story body
        // or the link.
        if (items.get(position).getMessage()!=null)
        {
            return 1;
        }else {
            return 0;//Ad item
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets a fresh StoryItemView; for ad rows this is where the native ad is
        // requested.
        return new GenericViewHolder<>(new StoryItemView(this,context, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StoryItemView postViewItem = (StoryItemView) holder.itemView;
        if (holder.getItemViewType()==1)
        {
            postViewItem.bind(holder, position);
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    private class StoryItemView extends FrameLayout {

        TextView titleView;
        LinearLayout adContainer;

        public StoryItemView(StoryListAdapter storyListAdapter, Context context, int viewType) {
            super(context);
            // Any positive view type is content; getItemViewType returns only 0 or 1.
            if (viewType>0)
            {
                inflate(context, R.layout.anil_item_story_list, this);
                titleView = (TextView) this.findViewById(R.id.text_story_title);
            }else {
                inflate(context, R.layout.anil_list_item_native_ads, this);
                adContainer=(LinearLayout) findViewById(R.id.mainContainer);
                adContainer.setVisibility(View.VISIBLE);
                TextView loading=(TextView)findViewById(R.id.temp_bg);
                app.showNativeAd(null,loading,context,adContainer);
            }
        }

        public void bind(RecyclerView.ViewHolder holder, final int position) {

                final TextStatus status = items.get(position);

            titleView.setText(status.getTitle());

            // Advances the shared index before using it and wraps from the last color to 0.
            // Starting from 0, the first row bound gets index 1, the sixth gets 6 and the seventh
            // 0. A recycled row takes the next color when it is bound again, so scrolling back can
            // change a row's color.
            if (colorIndex == colors.length-1)
            {
                colorIndex =0;
                titleView.setBackgroundColor(colors[colorIndex]);
            }else {
                colorIndex +=1;
                titleView.setBackgroundColor(colors[colorIndex]);
            }

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        // Re-read at click time using the position captured at bind.
                        TextStatus status = items.get(position);

                        // Story rows always open the story screen and then an interstitial.
                        if (type.equals(AppConfig.textStoryType)) {

                            context.startActivity(new Intent(context, AnilTextStoryActivity.class)
                                    .putExtra("type", type)
                                    .putExtra("msg", status.getMessage())
                                    .putExtra("title", status.getTitle())
                            );

                            app.showInterstitial();

                        }else if (type.equals(AppConfig.textLinkServiceType)) {

                            // With mode 1 the message goes straight to the system as a URI and no
                            // interstitial is shown; if no installed app can view it, the catch
                            // below shows a toast.
                            if (mode==1)
                            {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(status.getMessage())));
                            }else {
                                // Any other mode loads the link in AnilWebActivity with the title,
                                // followed by an interstitial.
                                context.startActivity(new Intent(context, AnilWebActivity.class)
                                        .putExtra("type", type)
                                        .putExtra("mainUrl", status.getMessage())
                                        .putExtra("title", status.getTitle())
                                );
                                app.showInterstitial();
                            }
                        }



                    }
                    catch (ActivityNotFoundException e) {
                        // Reached whenever one of the intents above has no activity to resolve it.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

    }

}
