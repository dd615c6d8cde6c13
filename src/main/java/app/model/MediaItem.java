/*
 * Holds one media entry: its share, download and preview addresses, its local file path, type and
 * name, its text fields, and its selected and favorite flags, all as public fields with accessors.
 */
package app.model;

public class MediaItem {

    public String shareUrl, downloadUrl, previewUrl,
            filePath, mediaType, fileName;
    /**
     * subtitle and title have setters but no getters here, so code that reads them uses the public
     * fields directly.
     */
    public String subtitle,description;
    public String title;

    /**
     * Both flags start false; selected has a setter but no getter, while favorite is read through
     * isFavorite.
     */
    public boolean selected = false, favorite = false;

    public MediaItem() {
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }


    /**
     * Stores the value as given without checking it, so getMediaType returns whatever string was
     * set, or null if no type has been set.
     */
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;

    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
