/*
 * Maps one image entry of an image list response from its id and download_url keys. The setters
 * let code also build or adjust an entry without JSON.
 */
package com.bralatro.kabaddiframes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageStatus {

    @Expose
    @SerializedName("id")
    String id;

    @Expose
    @SerializedName("download_url")
    String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

}
