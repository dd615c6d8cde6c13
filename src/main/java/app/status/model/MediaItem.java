package app.status.model;

import android.net.Uri;

import app.status.util.FileSaver;

import java.io.File;

/**
 * One status or saved file. path is what the lists load and the player opens: a file path, or on
 * API 29+ the document uri of a status in the granted folder. The saved copy of an item is the
 * file of the same name in FileSaver's folder.
 */
public class MediaItem {
    public String path;
    public String name;
    public Uri uri;
    public Uri savedUri;
    public boolean video;
    public boolean downloaded;

    public MediaItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setSavedUri(Uri savedUri) {
        this.savedUri = savedUri;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * Where the saved copy of this item is (or would be) kept.
     */
    public String getSavedPath() {
        return new File(FileSaver.getSaveFolder(), name).getAbsolutePath();
    }

    /**
     * The file a delete removes: the saved copy.
     */
    public String getFilePath() {
        return getSavedPath();
    }
}
