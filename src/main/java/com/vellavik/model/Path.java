/*
 * Holds an id and a fill colour string that Gson maps from the JSON keys id and fillcolor; @Expose
 * keeps both fields included even when Gson is built to skip fields that are not exposed.
 */
package com.vellavik.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Path {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("fillcolor")
    @Expose
    private String fillcolor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFillcolor() {
        return fillcolor;
    }

    public void setFillcolor(String fillcolor) {
        this.fillcolor = fillcolor;
    }
}
