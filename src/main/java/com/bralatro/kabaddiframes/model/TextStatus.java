/*
 * Maps one text status entry, binding the keys id, title and msg to fields. The title can only be
 * read, while id and message also have setters, so they can be changed after parsing.
 */
package com.bralatro.kabaddiframes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextStatus {

    @Expose
    @SerializedName("id")
    String id;

    @Expose
    @SerializedName("title")
    String title;

    @Expose
    @SerializedName("msg")
    String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
