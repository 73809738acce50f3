/*
 * Shows a RecyclerView list of text statuses mixed with native-ad rows, choosing the row type by
 * whether an item's message is null. Text rows render the message as HTML, and a tap passes its
 * plain-text form to the listener's onText. Ad rows request their ad when their view is created
 * and are left alone on bind.
 */
package com.bralatro.kabaddiframes.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.fragments.GenericViewHolder;
import com.bralatro.kabaddiframes.listeners.StickerListener;
import com.bralatro.kabaddiframes.model.TextStatus;
import com.bralatro.kabaddiframes.utils.MyApplication;

import java.util.ArrayList;

public class TextStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    ArrayList<TextStatus> items;
    MyApplication app;
    StickerListener listener;


    public TextStickerAdapter(Context context, ArrayList<TextStatus> items, MyApplication app, StickerListener listener) {
        this.context = context;
        this.items = items;
        this.app = app;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null message marks an ad row (type 0); only type 1 rows are bound, so bind() receives
        // non-null messages.
        if (items.get(position).getMessage() != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type fixes the layout TextItemView inflates, so a holder made for one type
        // cannot be bound as the other.
        return new GenericViewHolder<>(new TextItemView(context, viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Every holder's item view is a TextItemView, so this cast holds for both view types.
        TextItemView itemView = (TextItemView) holder.itemView;

        switch (holder.getItemViewType()) {
            case 0: { // Native ad
                // Ad rows request their ad when built, so binding has nothing to do.
                break;
            }
            case 1: { // Item
                itemView.bind(holder, position);
                break;
            }
        }
    }

    /**
     * Text rows set only textView and ad rows only container; bind() uses textView, so it is
     * called for type 1 rows only.
     */
    private class TextItemView extends FrameLayout {
        TextView textView;
        LinearLayout container;


        TextItemView(Context c, int viewType) {
            super(c);


            if (viewType == 1) {
                inflate(c, R.layout.anil_frame_item_text, this);
                textView = findViewById(R.id.text_status_box);
            } else {
                inflate(c, R.layout.anil_list_item_native_ads, this);
                container = (LinearLayout) findViewById(R.id.mainContainer);
                container.setVisibility(View.VISIBLE);
                TextView loading = (TextView) findViewById(R.id.temp_bg);
                // The ad is requested once, when the row view is created, with the loading text
                // view and container handed over.
                app.showNativeAd(null, loading, c, container);
            }
        }

        public void bind(final RecyclerView.ViewHolder holder, final int position) {
            final TextStatus item = items.get(position);
            // Parsed once per bind and reused by the click handler; tags become styling and vanish
            // from toString(), so "<b>Go</b>" shows bold and is sent as "Go".
            final Spanned text = Html.fromHtml(item.getMessage());
            textView.setText(text);

            holder.itemView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        if (item.getMessage() != null) {
                            // The listener gets the text without markup, not the original HTML
                            // string.
                            listener.onText(text.toString());
                        }
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                }
            });
        }
    }

}
