/*
 * Holds a named category of MediaItem entries together with its slug, cover address and banner
 * address, all exposed through getters and setters.
 */
package app.model;

import java.util.ArrayList;

public class MediaCategory {

    public ArrayList<MediaItem> items;
    public String name,coverUrl,slug,bannerUrl;

    public MediaCategory() {
        // Starts with an empty list, so getItems does not return null unless setItems is given
        // null; setItems replaces the list reference and does not copy the entries.
        items = new ArrayList<>();
    }

    public ArrayList<MediaItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setItems(ArrayList<MediaItem> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
