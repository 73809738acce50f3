/*
 * Maps one entry of the getMoreApps JSON array: the keys ids, name and image fill the matching
 * fields, which stay null when a key is missing.
 */
package com.bralatro.kabaddiframes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppItem {

    @Expose
    @SerializedName("ids")
    String ids;

    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("image")
    String image;

    public String getIds() {
        return ids;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
