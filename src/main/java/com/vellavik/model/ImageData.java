package com.vellavik.model;

/**
 * One gallery image. imageCount is how many times the image sits in the selected list.
 */
public class ImageData {
    public String imagePath;
    public String imageThumbnail;
    public String folderName;
    public int imageCount;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
