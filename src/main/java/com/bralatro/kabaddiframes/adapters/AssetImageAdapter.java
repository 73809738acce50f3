/*
 * Supplies a list or grid with one image cell per asset path, loading each image through Glide
 * from the app's bundled assets. A recycled view passed in as convertView is rebound to the new
 * path rather than inflated again.
 */
package com.bralatro.kabaddiframes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralatro.kabaddiframes.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AssetImageAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> assetPaths;
    /**
     * Points only at the image view of the most recently bound cell; each getView call overwrites
     * it.
     */
    ImageView imageView;
    private LayoutInflater inflater;

    public AssetImageAdapter(Context context, ArrayList<String> assetPaths) {
        this.context = context;
        this.assetPaths = assetPaths;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return assetPaths.size();
    }

    public Object getItem(int position) {
        return assetPaths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.anil_frame_sticker_item_bg, null);
        }
        imageView = (ImageView) v.findViewById(R.id.img_editing);
        Glide.with(context).load("file:///android_asset/" + assetPaths.get(position)).into(imageView);
        System.gc();
        return v;
    }
}
