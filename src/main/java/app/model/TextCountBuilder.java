package app.model;

/**
 * Holds a text and an icon's drawable resource id; setters return this instance for chaining.
 */
public class TextCountBuilder {
    public int iconRes;
    public String text;

    public TextCountBuilder() {
    }

    public String getText() {
        return text;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Returns this so calls chain, e.g. new TextCountBuilder().setText("a").setIconRes(id). The
     * fields are public, so direct writes skip these setters.
     */
    public TextCountBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public TextCountBuilder setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }
}
