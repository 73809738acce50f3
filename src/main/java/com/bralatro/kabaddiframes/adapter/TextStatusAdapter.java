/*
 * Shows text statuses as colored quote cards with like, copy, share and edit buttons, and shows
 * entries with a null message as native ads. bind parses each message as HTML once and reuses the
 * resulting Spanned in every button handler. Copy and share use that parsed text, and edit
 * receives its plain-string form. Like state is read from and written to FavoriteStore, keyed by
 * the status id as a string. The card background steps through seven colors using the static
 * colorIndex.
 */
package com.bralatro.kabaddiframes.adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.frameactivity.AnilImageEditingPortraitActivity;
import com.bralatro.kabaddiframes.fragments.GenericViewHolder;
import com.bralatro.kabaddiframes.model.TextStatus;
import com.bralatro.kabaddiframes.utils.AppConfig;
import com.bralatro.kabaddiframes.utils.FavoriteStore;
import com.bralatro.kabaddiframes.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class TextStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements Filterable  {

    ArrayList<TextStatus> items = new ArrayList<TextStatus>();
    Context context;
    // shared by all instances, so the color sequence continues across lists
    static int  colorIndex = 0, colorCounter = 0;
    /**
     * Seven background colors; the static colorIndex selects from them in order.
     */
    int[] colors = new int[]{Color.parseColor("#e91e63"), Color.parseColor("#2196f3"), Color.parseColor("#00bcd4"), Color.parseColor("#4caf50"), Color.parseColor("#ffc107"), Color.parseColor("#ff9800"), Color.parseColor("#ff5722")};
    int[] extras = new int[]{};
    MyApplication app;


    /**
     * The list must really be an ArrayList, because it is cast rather than copied; any other List
     * type throws ClassCastException here.
     */
    public TextStatusAdapter(Context context, List<TextStatus> textStatusList, MyApplication app) {
        this.items = (ArrayList<TextStatus>) textStatusList;
        this.context = context;
        this.app=app;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // bind depends on this split, since it passes the message to Html.fromHtml and so needs a
        // non-null message.
        if (items.get(position).getMessage()!=null)
        {
            return 1;
        }else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are built without an adapter argument; for ad rows the native ad is requested here
        // at creation.
        return new GenericViewHolder<TextStatusItemView>(new TextStatusItemView(context, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TextStatusItemView textStatusItemView = (TextStatusItemView) holder.itemView;
        if (holder.getItemViewType()==1)
        {
            textStatusItemView.bind(holder, position);
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    private class TextStatusItemView extends FrameLayout {
        RelativeLayout quoteContainer;
        RelativeLayout container;
        TextView quoteText;
        ImageView likeIcon;
        LinearLayout adContainer;
        LinearLayout likeButton, copyButton, shareButton, editButton;

        public TextStatusItemView(Context context, int viewType) {
            super(context);
            // Only view type 1 gets the card layout; on ad views the button and text fields stay
            // null, which is why onBindViewHolder skips bind for them.
            if (viewType==1)
            {
                inflate(context, R.layout.anil_item_text_status, this);
                quoteContainer = (RelativeLayout) this.findViewById(R.id.quotes_parent_view);
                container = (RelativeLayout) this.findViewById(R.id.container);
                likeIcon = (ImageView) findViewById(R.id.list_item_quote_like_imageview);
                likeButton = (LinearLayout) findViewById(R.id.list_item_quote_like);
                copyButton = (LinearLayout)findViewById(R.id.list_item_quote_copy);
                shareButton = (LinearLayout)findViewById(R.id.list_item_quote_share);
                editButton = (LinearLayout)findViewById(R.id.list_item_edit);
                quoteText = (TextView) findViewById(R.id.textView);

            }else {
                inflate(context, R.layout.anil_list_item_native_ads, this);
                adContainer=(LinearLayout) findViewById(R.id.mainContainer);
                adContainer.setVisibility(View.VISIBLE);
                TextView loading=(TextView)findViewById(R.id.temp_bg);
                app.showNativeAd(null,loading,context,adContainer);
            }

        }

        public void bind(RecyclerView.ViewHolder holder, int position) {
                final TextStatus status = items.get(position);
                // Parsed once per bind; all four click handlers below capture this same Spanned.
                final Spanned text = Html.fromHtml(status.getMessage());
                FavoriteStore favoriteStore = new FavoriteStore(context);

                // A stored count of one or more shows the filled heart; a new FavoriteStore is
                // created on every bind.
                if(favoriteStore.getFavoriteCount(String.valueOf(status.getId())) >= 1) {
                    likeIcon.setImageResource(R.drawable.fav_sel);
                } else {
                    likeIcon.setImageResource(R.drawable.fav);
                }

                // Increments before use and wraps from index 6 to 0, so when the shared index is
                // at 6 the next card gets colors[0] and the one after that gets colors[1].
                if (colorIndex == colors.length-1)
                {
                    colorIndex =0;
                    quoteContainer.setBackgroundColor(colors[colorIndex]);
                }else {
                    colorIndex +=1;
                    quoteContainer.setBackgroundColor(colors[colorIndex]);
                }

            // Text is always black, whichever background color was picked.
            quoteText.setTextColor(Color.BLACK);
            quoteText.setText(text);

            copyButton.setOnClickListener(new OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    // The tap does nothing below API 11, where this clipboard branch is skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // "Copied Text" is the clip's label; the content is the parsed message.
                        ClipData clipData = ClipData.newPlainText("Copied Text", text);
                        if (!clipData.toString().equals(""))
                        {
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(context, "Text Copied in clipboard", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            editButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Opens the portrait editor with an empty image path and photo-frame mode
                        // off, and pre-fills its text with the quote's plain string, without the
                        // HTML styling.
                        Intent intent = new Intent(context, AnilImageEditingPortraitActivity.class);
                        intent.putExtra("imagepath", "");
                        intent.putExtra("is_photo_frame", 0);
                        intent.putExtra("default_text",text.toString());
                        context.startActivity(intent);

                        // An interstitial follows every edit tap.
                        app.showInterstitial();
                }
            });

            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // Concatenating turns the Spanned into a plain string, then a blank line and
                    // the store link built from AppConfig.packageName are appended.
                    share.putExtra(Intent.EXTRA_TEXT, text + "\n\n https://play.google.com/store/apps/details?id="+ AppConfig.packageName);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        // Wrapped in a chooser so the user picks the target app; the catch covers
                        // the case where no activity can handle the chooser intent.
                        context.startActivity(Intent.createChooser(share, "Share With"));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "Something wrong happended !", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            likeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavoriteStore favoriteStore = new FavoriteStore(context);
                    // A stored count of exactly one is treated as liked and removed; any other
                    // count, including zero, adds the message with "1" and the id. A failed store
                    // call returns early, so the icon and toast change only when the store did.
                    if(favoriteStore.getFavoriteCount(String.valueOf(status.getId())) == 1) {
                        boolean failed = !favoriteStore.removeFavorite(String.valueOf(status.getId()));
                        if (failed) return;
                        likeIcon.setImageResource(R.drawable.fav);
                        Toast.makeText(context, getResources().getString(R.string.msg_removed_from_favourite), Toast.LENGTH_SHORT).show();
                    } else {
                        // Uses the status captured at bind, so the id always matches the card on
                        // screen.
                        boolean failed = !favoriteStore.addFavorite(status.getMessage(), "1", String.valueOf(status.getId()));
                        if (failed) return;
                        likeIcon.setImageResource(R.drawable.fav_sel);
                        Toast.makeText(context, getResources().getString(R.string.msg_added_to_favourite), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }


    }

}
