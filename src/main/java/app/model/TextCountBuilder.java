package app.model;

/**
 * Holds a text and a count; setters return this instance for chaining.
 */
public class TextCountBuilder {
    public int count;
    public String text;

    public TextCountBuilder() {
    }

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns this so calls chain, e.g. new TextCountBuilder().setText("a").setCount(2). The
     * fields are public, so direct writes skip these setters.
     */
    public TextCountBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public TextCountBuilder setCount(int count) {
        this.count = count;
        return this;
    }
}
