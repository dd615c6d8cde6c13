/*
 * Carries one downloadable theme entry: its id, name, thumbnail, bundle and status strings, the
 * zip location after download and the folder after unzip, plus download state flags and a progress
 * value. Every field is public, so code can bypass the accessors, and the accessors add no
 * validation or defaults. Nothing ties isDownloading, isAvailableOffline and progress together, so
 * callers must keep them consistent themselves.
 */
package com.vellavik.model;

public class DripTheme {
    public int themeID;
    public String themeName;
    public String themeThumbnail;
    /**
     * Theme bundle string, read and written through getThemeBundle and setThemeBundle despite the
     * field's name.
     */
    public String setThemeBundle;
    public String themeStatus;
    public String unZipPath;                // File Path After Unzip
    public String zipFileLocationDrip;    //  File Path After Download
    public String mThumbPipPath;
    public boolean isAvailableOffline;      // available offline or Not
    public boolean isDownloading;
    /**
     * Download progress as a plain int; no range is enforced, so any value a caller sets,
     * negatives included, is stored as given.
     */
    public int progress;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setAvailableOffline(boolean isAvailableOffline) {
        this.isAvailableOffline = isAvailableOffline;
    }

    public boolean isAvailableOffline() {
        return isAvailableOffline;
    }


    public int getthemeID() {
        return themeID;
    }

    public void setthemeID(int themeID) {
        this.themeID = themeID;
    }


    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }


    public String getthemeThumbnail() {
        return themeThumbnail;
    }

    public void setthemeThumbnail(String themeThumbnail) {
        this.themeThumbnail = themeThumbnail;
    }


    public String getThemeBundle() {
        return setThemeBundle;
    }

    public void setThemeBundle(String setThemeBundle) {
        this.setThemeBundle = setThemeBundle;
    }


    public String getthemeStatus() {
        return themeStatus;
    }

    public void setthemeStatus(String themeStatus) {
        this.themeStatus = themeStatus;
    }


    public String getUnZipPath() {
        return unZipPath;
    }

    public void setUnZipPath(String unZipPath) {
        this.unZipPath = unZipPath;
    }


    public String getZipFileLocationDrip() {
        return zipFileLocationDrip;
    }

    public void setZipFileLocationDrip(String zipFileLocationDrip) {
        this.zipFileLocationDrip = zipFileLocationDrip;
    }


    public String getmThumbPipPath() {
        return mThumbPipPath;
    }

    public void setmThumbPipPath(String mThumbPipPath) {
        this.mThumbPipPath = mThumbPipPath;
    }
}
