/*
 * Models one theme in a category list: server fields such as id, name, small and large thumbnails,
 * category id, bundle, status, premium flag, application id, image count, creator and timestamps,
 * plus local download state. That state covers a running flag, offline availability, a progress
 * value, zip and unzip paths, the list of unzipped file entries, an asset file name and a native
 * flag. It implements Serializable, so an instance and its nested lists can be passed whole in a
 * serialized stream. Apart from the public isNative field, every field is private and reached only
 * through accessors that store and return values unchanged.
 */
package com.vellavik.model;

import java.io.Serializable;
import java.util.List;

public class ThemeByCategoryModel implements Serializable {
    private int Id;
    private String Theme_Name;
    private String Thumnail_Small;
    private String Thumnail_Big;
    private int Cat_Id;
    private String Theme_Bundle;
    /**
     * Status and Is_Preimum are ints here, while other models keep status as a string; nothing
     * here maps the numbers to states.
     */
    private int Status;
    private int Is_Preimum;
    private int Application_Id;
    private int NoOfImages;
    private int CreatedBy;
    private String CreatedAt;
    private String UpdatedAt;
    /**
     * Bundle size is text, not a number, so any comparison needs parsing first.
     */
    private String bundle_size;
    private boolean isNewRealise;
    private boolean isDownloadRunning;
    private boolean isOfflineAvail;
    /**
     * Progress is stored as given, with no range check.
     */
    private int downloadProgress;
    /**
     * The zip path from the download and the unzip path after extraction are separate fields, each
     * null until set.
     */
    private String zipDownloadPath;
    private String mAssetFileName;
    /**
     * Nested models of this same type. The setter keeps the caller's list reference, so later
     * changes to that list show through the getter, and serializing this model also walks into
     * each nested one.
     */
    private List<ThemeByCategoryModel> themeByCategoryDownloadModelList;
    /**
     * File entries kept as strings after unzipping; like the nested list, it is stored by
     * reference and starts null.
     */
    private List<String> unZipFileDataList;
    private String unzipDownloadPath;
    /**
     * The only public field, so it can be changed without setNative; it starts false.
     */
    public boolean isNative = false;

    /**
     * Leaves objects null, numbers 0 and flags false until the setters run.
     */
    public ThemeByCategoryModel(){

    }

    public boolean isNative() {
        return isNative;
    }

    public void setNative(boolean isNative) {
        this.isNative = isNative;
    }

    public String getTheme_Bundle() {
        return Theme_Bundle;
    }

    public void setTheme_Bundle(String theme_Bundle) {
        this.Theme_Bundle = theme_Bundle;
    }

    public String getUnzipDownloadPath() {
        return unzipDownloadPath;
    }

    public void setUnzipDownloadPath(String unzipDownloadPath) {
        this.unzipDownloadPath = unzipDownloadPath;
    }

    public List<String> getUnZipFileDataList() {
        return unZipFileDataList;
    }

    public void setUnZipFileDataList(List<String> unZipFileDataList) {
        this.unZipFileDataList = unZipFileDataList;
    }

    public List<ThemeByCategoryModel> getThemeByCategoryDownloadModelList() {
        return themeByCategoryDownloadModelList;
    }

    public void setThemeByCategoryDownloadModelList(List<ThemeByCategoryModel> themeByCategoryDownloadModelList) {
        this.themeByCategoryDownloadModelList = themeByCategoryDownloadModelList;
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

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public boolean isOfflineAvail() {
        return isOfflineAvail;
    }

    public void setOfflineAvail(boolean offlineAvail) {
        isOfflineAvail = offlineAvail;
    }

    public boolean isNewRealise() {
        return isNewRealise;
    }

    public void setNewRealise(boolean newRealise) {
        isNewRealise = newRealise;
    }

    public String getBundle_size() {
        return bundle_size;
    }

    public void setBundle_size(String bundle_size) {
        this.bundle_size = bundle_size;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getZipDownloadPath() {
        return zipDownloadPath;
    }

    public void setZipDownloadPath(String zipDownloadPath) {
        this.zipDownloadPath = zipDownloadPath;
    }

    public String getTheme_Name() {
        return Theme_Name;
    }

    public void setTheme_Name(String theme_Name) {
        this.Theme_Name = theme_Name;
    }

    public String getThumnail_Small() {
        return Thumnail_Small;
    }

    public void setThumnail_Small(String thumnail_Small) {
        this.Thumnail_Small = thumnail_Small;
    }

    public String getThumnail_Big() {
        return Thumnail_Big;
    }

    public void setThumnail_Big(String thumnail_Big) {
        this.Thumnail_Big = thumnail_Big;
    }

    public int getCat_Id() {
        return Cat_Id;
    }

    public void setCat_Id(int cat_Id) {
        this.Cat_Id = cat_Id;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public int getIs_Preimum() {
        return Is_Preimum;
    }

    public void setIs_Preimum(int is_Preimum) {
        this.Is_Preimum = is_Preimum;
    }

    public int getApplication_Id() {
        return Application_Id;
    }

    public void setApplication_Id(int application_Id) {
        this.Application_Id = application_Id;
    }

    public int getNoOfImages() {
        return NoOfImages;
    }

    public void setNoOfImages(int noOfImages) {
        this.NoOfImages = noOfImages;
    }

    public int getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(int createdBy) {
        this.CreatedBy = createdBy;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.CreatedAt = createdAt;
    }

    public String getUpdatedAt() {
        return UpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.UpdatedAt = updatedAt;
    }
}
