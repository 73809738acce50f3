/*
 * Wraps an image list response: the array under DATA becomes a list of ImageStatus, or stays null
 * when the key is absent.
 */
package com.bralatro.kabaddiframes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DownloadList {
    @Expose
    @SerializedName("DATA")
    ArrayList<ImageStatus> data;


    public ArrayList<ImageStatus> getData() {
        return data;
    }
}
