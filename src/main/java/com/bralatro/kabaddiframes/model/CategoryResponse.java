/*
 * Wraps the category list response: the JSON array under items becomes the items list, or stays
 * null if the key is absent.
 */
package com.bralatro.kabaddiframes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse {
    @Expose
    @SerializedName("items")
    ArrayList<Category> items;


    public ArrayList<Category> getItems() {
        return items;
    }

}
