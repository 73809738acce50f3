/*
 * Wraps the text status response: the array under DATA becomes a list of TextStatus, or stays null
 * when the key is absent.
 */
package com.bralatro.kabaddiframes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TextStatusResponse {
    @Expose
    @SerializedName("DATA")
    ArrayList<TextStatus> data;


    public ArrayList<TextStatus> getData() {
        return data;
    }

}
