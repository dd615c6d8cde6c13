/*
 * Plain holder for an asset path, a group or folder name and an optional display label; the
 * two-argument constructor leaves label null.
 */
package app.sticker.gallery;

public class StickerItem {
    public String path;
    public String label;
    public String name;

    public StickerItem(String name, String path, String label) {
        this.name = name;
        this.path = path;
        this.label = label;
    }

    public StickerItem(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }
}
