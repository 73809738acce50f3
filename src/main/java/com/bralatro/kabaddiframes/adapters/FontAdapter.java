/*
 * Shows one text cell per font asset path, drawing each cell's label in the typeface loaded from
 * that path. The label is kept in a holder stored as the view's tag, so a recycled view skips the
 * lookup and only its typeface is replaced.
 */
package com.bralatro.kabaddiframes.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatro.kabaddiframes.R;

public class FontAdapter extends BaseAdapter {
    private Context context;
    private final String[] fontPaths;

    public FontAdapter(Context context, String[] fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    public int getCount() {
        return fontPaths.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // Applies the font asset at this position to the item's label
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        FontViewHolder holder = null;

        if (convertView == null) {
            // The inflater is taken from an Activity, so the context passed to the constructor
            // must be one or this cast fails.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            grid = inflater.inflate(R.layout.anil_frame_listitem_fontstyle, parent, false);
            holder = new FontViewHolder();
            holder.label = (TextView) grid.findViewById(R.id.img_grid_item);

            grid.setTag(holder);
        } else {
            grid = convertView;
            holder = (FontViewHolder) convertView.getTag();
        }

        // A Typeface is created from the asset on every bind, recycled views included, so a reused
        // row shows the font of its new position.
        holder.typeface = Typeface.createFromAsset(context.getAssets(), fontPaths[position]);

        holder.label.setTypeface(holder.typeface);

        return grid;
    }

    static class FontViewHolder {
        TextView label;
        Typeface typeface;
    }
}
