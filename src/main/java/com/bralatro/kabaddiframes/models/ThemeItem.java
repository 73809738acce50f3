/*
 * Holds one drawable resource id, which EffectAdapter decodes for each preview.
 */
package com.bralatro.kabaddiframes.models;

public class ThemeItem {

      private int resId;

    public ThemeItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
