/*
 * Represents one picture-in-picture card: its id, name, thumbnail and status, the downloaded zip
 * location and unzip folder, a theme name and bundle, a thumbnail path on storage, and download
 * state. Most fields are public, so the accessors are only one way to change them, and none of the
 * accessors validates or links values. Two flags describe downloading, isDownloading and the
 * private isDownloadRunning, and they are set independently.
 */
package com.vellavik.model;

public class PIPModel {
    public int cardID;
    public String cardName;
    public String cardThumbnail;
    public String cardStatus;
    public String zipFileLocation;
    public String unZipPath;
    public String themeName;
    /**
     * Written and read by two accessor pairs, getThemeBundle/setThemeBundle and
     * getSetThemeBundle/setSetThemeBundle; both touch this one field, so a value set through
     * either pair is returned by both.
     */
    public String setThemeBundle;
    public String mThumbPipPath;
    public boolean isDownloading;
    public boolean isAvailableOffline;      //  available offline or Not
    /**
     * Explicitly false at construction, as the other booleans are by default.
     */
    public boolean isNative = false;
    /**
     * Progress is stored as given; no range is enforced.
     */
    public int progress;
    /**
     * Private, so setDownloadRunning is the only way to change it from outside.
     */
    private boolean isDownloadRunning;      //Download Status

    public boolean isNative() {
        return isNative;
    }

    public void setNative(boolean isNative) {
        this.isNative = isNative;
    }

    public void setAvailableOffline(boolean isAvailableOffline) {
        this.isAvailableOffline = isAvailableOffline;
    }

    public boolean isAvailableOffline() {
        return isAvailableOffline;
    }

    public boolean isDownloadRunning() {
        return isDownloadRunning;
    }

    public void setDownloadRunning(boolean downloadRunning) {
        isDownloadRunning = downloadRunning;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getmThumbPipPath() {
        return mThumbPipPath;
    }

    public void setmThumbPipPath(String mThumbPipPath) {
        this.mThumbPipPath = mThumbPipPath;
    }

    public int getCardID() {
        return cardID;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getUnZipPath() {
        return unZipPath;
    }

    public void setUnZipPath(String unZipPath) {
        this.unZipPath = unZipPath;
    }

    public String getThemeBundle() {
        return setThemeBundle;
    }

    public void setThemeBundle(String setThemeBundle) {
        this.setThemeBundle = setThemeBundle;
    }

    public String getZipFileLocation() {
        return zipFileLocation;
    }

    public void setZipFileLocation(String zipFileLocation) {
        this.zipFileLocation = zipFileLocation;
    }

    public void setCardID(int cardID) {
        this.cardID = cardID;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardThumbnail() {
        return cardThumbnail;
    }

    public void setCardThumbnail(String cardThumbnail) {
        this.cardThumbnail = cardThumbnail;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getSetThemeBundle() {
        return setThemeBundle;
    }

    public void setSetThemeBundle(String setThemeBundle) {
        this.setThemeBundle = setThemeBundle;
    }
}
