/*
 * Feeds a list of effect previews: each row decodes its ThemeItem's drawable, tints it with the
 * ImageEffects filter chosen by the row's position, and shows the matching name from themeNames.
 * Position picks both the effect and the label, so items, themeNames and the if-chain in getView
 * must stay in the same order. The row equal to selectedPosition gets the dark primary background
 * and every other row gets white. setSelectedPosition only stores the index, so the change shows
 * when rows are next drawn.
 */
package com.bralatro.kabaddiframes.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.models.ThemeItem;
import com.bralatro.kabaddiframes.utils2.ImageEffects;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {

    /**
     * Indexed by list position: entry n labels the effect applied at position n in getView.
     * Reordering these names without reordering the if-chain pairs names with the wrong effects.
     */
    public String[] themeNames = {"Original", "Greyscale", "Sepia", "Bloom", "Kakao", "Old", "Moon", "Night", "Gold", "Blue", "Charm", "Happy", "Candy", "Smoky", "Green", "Toon", "Moonrise", "Midnight", "Punch"};

    Context context;
    ArrayList<ThemeItem> items;

    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    /**
     * Does not redraw; the highlight moves only when getView runs again, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    public EffectAdapter(Context context, ArrayList<ThemeItem> items) {
        this.context = context;
        this.items = items;
        // The inflater is fetched once here and reused for every row that needs a new view.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot, not a particular item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row keeps its old bitmap, filter, label and background, so each of them is
        // set again below.
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters on the XML root are not applied.
            convertView = inflater.inflate(R.layout.anil_frame_theme_item, null);
        }

        ImageView imgTheme = (ImageView) convertView.findViewById(R.id.img_theme);
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        LinearLayout layLinear = (LinearLayout) convertView.findViewById(R.id.layLinear);


        // Decodes the full drawable on every call; no bitmap is kept between rows.
        imgTheme.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), items.get(position).getResId()));

        // Position 0 sets an identity filter instead of none, which overwrites any effect left on
        // a recycled view.
        if (position == 0) {
            ImageEffects.applyOriginal(imgTheme);
            txtName.setText(themeNames[0]);
        }
        if (position == 1) {
            ImageEffects.applyGreyscale(imgTheme);
            txtName.setText(themeNames[1]);
        }
        if (position == 2) {
            ImageEffects.applySepia(imgTheme);
            txtName.setText(themeNames[2]);
        }
        if (position == 3) {
            ImageEffects.applyBloom(imgTheme);
            txtName.setText(themeNames[3]);
        }
        if (position == 4) {
            ImageEffects.applyKakao(imgTheme);
            txtName.setText(themeNames[4]);
        }
        if (position == 5) {
            ImageEffects.applyOld(imgTheme);
            txtName.setText(themeNames[5]);
        }
        if (position == 6) {
            ImageEffects.applyMoon(imgTheme);
            txtName.setText(themeNames[6]);
        }
        if (position == 7) {
            ImageEffects.applyNight(imgTheme);
            txtName.setText(themeNames[7]);
        }
        if (position == 8) {
            ImageEffects.applyGold(imgTheme);
            txtName.setText(themeNames[8]);
        }
        if (position == 9) {
            ImageEffects.applyBlue(imgTheme);
            txtName.setText(themeNames[9]);
        }
        if (position == 10) {
            ImageEffects.applyCharm(imgTheme);
            txtName.setText(themeNames[10]);
        }
        if (position == 11) {
            ImageEffects.applyHappy(imgTheme);
            txtName.setText(themeNames[11]);
        }
        if (position == 12) {
            ImageEffects.applyCandy(imgTheme);
            txtName.setText(themeNames[12]);
        }
        if (position == 13) {
            ImageEffects.applySmoky(imgTheme);
            txtName.setText(themeNames[13]);
        }
        if (position == 14) {
            ImageEffects.applyGreen(imgTheme);
            txtName.setText(themeNames[14]);
        }
        if (position == 15) {
            ImageEffects.applyToon(imgTheme);
            txtName.setText(themeNames[15]);
        }
        if (position == 16) {
            ImageEffects.applyMoonrise(imgTheme);
            txtName.setText(themeNames[16]);
        }
        if (position == 17) {
            ImageEffects.applyMidnight(imgTheme);
            txtName.setText(themeNames[17]);
        }
        if (position == 18) {
            ImageEffects.applyPunch(imgTheme);
            txtName.setText(themeNames[18]);
        }

        // The comparison is by position, so after the list changes the highlight stays on the same
        // slot.
        if (position == selectedPosition) {
            layLinear.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            layLinear.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}
