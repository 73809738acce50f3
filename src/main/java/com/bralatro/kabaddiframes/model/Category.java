/*
 * Maps one category entry from the category list response. id, name and img arrive as strings and
 * stay null when missing. is_portrait is read as an int, so it is 0 when the key is absent.
 */
package com.bralatro.kabaddiframes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {
    @Expose
    @SerializedName("id")
    String id;

    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("img")
    String imageUrl;

    @Expose
    @SerializedName("is_portrait")
    int portrait;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPortrait() {
        return portrait;
    }
}
