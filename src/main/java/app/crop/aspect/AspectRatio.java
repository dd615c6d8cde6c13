/*
 * Holds one crop ratio entry: its width and height proportions, plus drawable ids for its normal
 * and selected icon; text-only entries pass 0 for both icons.
 */
package app.crop.aspect;

public class AspectRatio {
    public int width, height;
    public int selectedIcon;
    public int icon;

    public AspectRatio(int width, int height, int icon, int selectedIcon) {
        this.width = width;
        this.height = height;
        this.selectedIcon = selectedIcon;
        this.icon = icon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getIcon() {
        return icon;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
