/*
 * Wraps the video status response: the array under DATA becomes a list of VideoStatus, or stays
 * null when the key is absent.
 */
package com.bralatro.kabaddiframes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoStatusResponse {
    @Expose
    @SerializedName("DATA")
    ArrayList<VideoStatus> data;


    public ArrayList<VideoStatus> getData() {
        return data;
    }

}
