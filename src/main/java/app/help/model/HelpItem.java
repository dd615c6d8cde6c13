package app.help.model;

/**
 * One help page: an image resource, a title and details text. The setters return the item so a
 * page is built in one expression.
 */
public class HelpItem {
    public int image;
    public String title;
    public String details;

    public int getImage() {
        return image;
    }

    public HelpItem setImage(int image) {
        this.image = image;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public HelpItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDetails() {
        return details;
    }

    public HelpItem setDetails(String details) {
        this.details = details;
        return this;
    }

    public HelpItem setDescription(String description) {
        return setDetails(description);
    }
}
