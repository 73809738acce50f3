/*
 * Supplies a list or grid with one image cell per drawable resource id, loading each through
 * Glide. A recycled view is rebound to the new id rather than inflated again.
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

public class ResourceImageAdapter extends BaseAdapter {
    Context context;
    ArrayList<Integer> resourceIds;
    /**
     * Holds only the image view of the last bound cell; every getView call replaces it.
     */
    ImageView imageView;
    private LayoutInflater inflater;

    public ResourceImageAdapter(Context context, ArrayList<Integer> resourceIds) {
        this.context = context;
        this.resourceIds = resourceIds;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return resourceIds.size();
    }

    /**
     * Returns the boxed resource id, while getItemId returns the position, not the id.
     */
    public Object getItem(int position) {
        return resourceIds.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.anil_frame_sticker_item, null);
        }
        imageView = (ImageView) v.findViewById(R.id.img_editing);
        // Glide loads the Integer as a resource id, so each entry must be a drawable id of this
        // app.
        Glide.with(context).load(resourceIds.get(position)).into(imageView);
        System.gc();
        return v;
    }
}
