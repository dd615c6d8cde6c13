/*
 * Holds one downloaded video for the list. scanVideos fills every field with the text of the
 * matching MediaStore column, so size, duration and resolution stay strings as MediaStore gave
 * them rather than parsed numbers.
 */
package app.facebook.model;

/**
 * Model for video file
 */
public class VideoItem {
    public String name;
    public String resolution;
    public String size;
    public String duration;
    public String path;

    public String getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSize() {
        return size;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
