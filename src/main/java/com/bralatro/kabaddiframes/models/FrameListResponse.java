/*
 * Gson model whose DATA JSON array becomes a list of FrameItem; getData returns null when that key
 * is absent.
 */
package com.bralatro.kabaddiframes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FrameListResponse {

    @SerializedName("DATA")
    @Expose
    ArrayList<FrameItem> data;

    public ArrayList<FrameItem> getData() {
        return data;
    }
}
