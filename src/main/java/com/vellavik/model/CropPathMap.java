/*
 * Holds two path strings, a crop path and a selection path, as public fields that the getters and
 * setters read and write directly with no checks, so each is null until set.
 */
package com.vellavik.model;

public class CropPathMap {
    public String CropPath;
    public String SelectionPath;

    public String getCropPath() {
        return CropPath;
    }

    public void setCropPath(String cropPath) {
        this.CropPath = cropPath;
    }


    public String getSelectionPath() {
        return SelectionPath;
    }

    public void setSelectionPath(String selectionPath) {
        this.SelectionPath = selectionPath;
    }

}
