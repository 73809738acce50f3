/*
 * Maps one video status entry from the keys id, title, imagelink and videolink. Title and
 * imageLink can only be read; id and videoLink have setters, so code can replace them after Gson
 * fills the object.
 */
package com.bralatro.kabaddiframes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoStatus {

    @Expose
    @SerializedName("id")
    String id;

    @Expose
    @SerializedName("title")
    String title;

    @Expose
    @SerializedName("imagelink")
    String imageLink;

    /**
     * Holds the video address as sent, until setVideoLink overwrites it.
     */
    @Expose
    @SerializedName("videolink")
    String videoLink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getVideoLink() {
        return videoLink;
    }

}
