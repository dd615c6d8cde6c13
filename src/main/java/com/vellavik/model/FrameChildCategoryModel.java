/*
 * Describes one child frame item within a frame category. It keeps server record fields as strings
 * (names, URLs, extension, audit stamps, owning category and application ids, photo count,
 * orientation), plus local state such as a thumbnail path on storage and native, offline and
 * download-running flags. It implements Serializable, and every field is a String, int or boolean,
 * so a whole instance, local flags included, can be written to a serialized stream. The getters
 * and setters simply mirror the fields.
 */
package com.vellavik.model;

import java.io.Serializable;

public class FrameChildCategoryModel implements Serializable {
    /**
     * The only numeric id here; the related category and application ids below stay strings.
     */
    public int  Child_Frame_Category_Id;
    public String  Img_name;
    public String  Img_full_url;
    public String  Img_ext;
    public String  thumbnail_img;
    public String  Status;
    public String  CreatedBy;
    public String  CreatedAt;
    public String  UpdatedBy;
    public String  UpdatedAt;
    public String  FrameCategory_Id;
    public String  Application_id;
    /**
     * PhotoCount and IsHorizontal are stored as text, so callers must parse them; no format is
     * checked on set.
     */
    public String  PhotoCount;
    public String  IsHorizontal;
    public String mThumbSdcardPath;
    /**
     * Starts false explicitly; the other booleans default to false as Java fields anyway.
     */
    public boolean isNative = false;
    public boolean isAvailableOffline;      // available offline or Not
    /**
     * Private unlike the other state flags, so outside code can only change it through
     * setDownloadRunning; since it is not transient, it is still carried through serialization.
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

    public String getmThumbSdcardPath() {
        return mThumbSdcardPath;
    }

    public void setmThumbSdcardPath(String mThumbSdcardPath) {
        this.mThumbSdcardPath = mThumbSdcardPath;
    }

    public int getChild_Frame_Category_Id() {
        return Child_Frame_Category_Id;
    }

    public void setChild_Frame_Category_Id(int Child_Frame_Category_Id) {
        this.Child_Frame_Category_Id = Child_Frame_Category_Id;
    }

    public String getImg_name() {
        return Img_name;
    }

    public void setImg_name(String Img_name) {
        this.Img_name = Img_name;
    }

    public String getImg_full_url() {
        return Img_full_url;
    }

    public void setImg_full_url(String Img_full_url) {
        this.Img_full_url = Img_full_url;
    }

    public String getImg_ext() {
        return Img_ext;
    }

    public void setImg_ext(String Img_ext) {
        this.Img_ext = Img_ext;
    }

    public String getThumbnail_img() {
        return thumbnail_img;
    }

    public void setThumbnail_img(String thumbnail_img) {
        this.thumbnail_img = thumbnail_img;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(String CreatedAt) {
        this.CreatedAt = CreatedAt;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String UpdatedBy) {
        this.UpdatedBy = UpdatedBy;
    }

    public String getUpdatedAt() {
        return UpdatedAt;
    }

    public void setUpdatedAt(String UpdatedAt) {
        this.UpdatedAt = UpdatedAt;
    }

    public String getFrameCategory_Id() {
        return FrameCategory_Id;
    }

    public void setFrameCategory_Id(String FrameCategory_Id) {
        this.FrameCategory_Id = FrameCategory_Id;
    }

    public String getApplication_id() {
        return Application_id;
    }

    public void setApplication_id(String Application_id) {
        this.Application_id = Application_id;
    }

    public String getPhotoCount() {
        return PhotoCount;
    }

    public void setPhotoCount(String PhotoCount) {
        this.PhotoCount = PhotoCount;
    }

    public String getIsHorizontal() {
        return IsHorizontal;
    }

    public void setIsHorizontal(String IsHorizontal) {
        this.IsHorizontal = IsHorizontal;
    }
}
