/*
 * Holds one theme entry with its name, category id, small and large thumbnail strings and status,
 * and links to a FrameInstaThemeInfoModel that carries the frame size and per-image slot geometry.
 * Alongside those fields it tracks local state: download progress, separate isDownloading and
 * isDownloadRunning flags, offline availability, a thumbnail path on storage, an asset file name
 * and a native flag. The accessors only read and write fields, so changing one flag never updates
 * another.
 */
package com.vellavik.model;

public class FrameInstaModel {
    public String  Theme_Name;
    public int Cat_Id;
    public String Thumnail_Small;
    public String Thumnail_Big;
    public String Status;
    /**
     * Shared by reference: setTheme_Info stores the given object and getTheme_Info returns that
     * same object, so a change made through either holder is seen by both.
     */
    public FrameInstaThemeInfoModel Theme_Info;
    public boolean isDownloading;
    public boolean isAvailableOffline;                   //  available offline or Not
    public int progress;
    /**
     * Private, so only setDownloadRunning changes it from outside; it is independent of the public
     * isDownloading field.
     */
    private boolean isDownloadRunning;                   //Download Status
    public String mThumbSdcardPath;
    /**
     * Private and with no default, so it stays null until setmAssetFileName is called.
     */
    private String mAssetFileName;
    public boolean isNative = false;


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

    public String getmAssetFileName() {
        return mAssetFileName;
    }

    public void setmAssetFileName(String mAssetFileName) {
        this.mAssetFileName = mAssetFileName;
    }

    public String getmThumbSdcardPath() {
        return mThumbSdcardPath;
    }

    public void setmThumbSdcardPath(String mThumbSdcardPath) {
        this.mThumbSdcardPath = mThumbSdcardPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public FrameInstaModel(){

    }

    public String getTheme_Name() {
        return Theme_Name;
    }


    public void setTheme_Name(String theme_Name) {
        this.Theme_Name = theme_Name;
    }

    public int getCat_Id() {
        return Cat_Id;
    }

    public void setCat_Id(int cat_Id) {
        Cat_Id = cat_Id;
    }

    public String getThumnail_Small() {
        return Thumnail_Small;
    }

    public void setThumnail_Small(String thumnail_Small) {
        Thumnail_Small = thumnail_Small;
    }

    public String getThumnail_Big() {
        return Thumnail_Big;
    }

    public void setThumnail_Big(String thumnail_Big) {

        Thumnail_Big = thumnail_Big;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public FrameInstaThemeInfoModel getTheme_Info() {
        return Theme_Info;
    }

    public void setTheme_Info(FrameInstaThemeInfoModel theme_Info) {
        Theme_Info = theme_Info;
    }
}
