/*
 * Wraps the campaign response: Gson puts the JSON array found under DATA into data, which stays
 * null if DATA is absent.
 */
package com.bralatro.kabaddiframes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CampaignList {
    @Expose
    @SerializedName("DATA")
    ArrayList<AffiliateAd> data;


    public ArrayList<AffiliateAd> getData() {
        return data;
    }
}
