/*
 * Holds one advertising campaign entry that Gson fills from JSON. Each field is bound to its JSON
 * key by @SerializedName, and a field stays null when its key is absent. The getters return the
 * fields unchanged, and CampaignList carries a list of these entries under its DATA key.
 */
package com.bralatro.kabaddiframes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AffiliateAd {

    @Expose
    @SerializedName("pubname")
    String publisherName;

    @Expose
    @SerializedName("title")
    String title;

    @Expose
    @SerializedName("msg")
    String message;

    @Expose
    @SerializedName("btn_name")
    String buttonName;

    /**
     * Price and offer are kept as the strings the server sends, and no number parsing happens
     * here.
     */
    @Expose
    @SerializedName("price")
    String price;

    @Expose
    @SerializedName("offer")
    String offer;

    @Expose
    @SerializedName("link")
    String link;

    @Expose
    @SerializedName("iconimg")
    String iconImage;

    @Expose
    @SerializedName("bannerimg")
    String bannerImage;


    public String getPublisherName() {
        return publisherName;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getPrice() {
        return price;
    }

    public String getOffer() {
        return offer;
    }

    public String getLink() {
        return link;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getBannerImage() {
        return bannerImage;
    }

}
