package app.model;

import java.io.Serializable;

/**
 * A theme category, either parsed from the server (setId, setCatName, ...) or built from a
 * bundled asset (setCategoryId, setName, ...). Both sets of setters fill the same fields, so the
 * screens read either kind the same way. zipPath is where the category's zips lie, unzipPath
 * where they unpack.
 */
public class ThemeCategory implements Serializable {
    public String categoryId;
    public String applicationId;
    public String name;
    public String subtitle;
    public String thumb;
    public String order;
    public String createdAt;
    public String zipPath;
    public String unzipPath;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setId(String id) {
        setCategoryId(id);
    }

    public String getCategoryKey() {
        return categoryId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCatName(String catName) {
        setName(catName);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setCatThumbnail(String catThumbnail) {
        setThumb(catThumbnail);
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getZipDir() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public void setZipFolderPath(String zipFolderPath) {
        setZipPath(zipFolderPath);
    }

    public String getUnzipDir() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public void setCategoryPath(String categoryPath) {
        setUnzipPath(categoryPath);
    }
}
