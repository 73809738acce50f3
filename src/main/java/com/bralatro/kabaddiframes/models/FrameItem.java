/*
 * Gson model for one frame entry: the thumb_url and download_url JSON keys fill two string fields,
 * read through getters.
 */
package com.bralatro.kabaddiframes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FrameItem {

    @SerializedName("thumb_url")
    @Expose
    String thumbUrl;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @SerializedName("download_url")
    @Expose
    String downloadUrl;
}
