package app.crop.aspect;

/**
 * Adds an unselected and a selected icon resource to a ratio. Text-only entries pass 0 for both.
 */
public class AspectRatio {
    public int width, height;
    public int selectedIcon;
    public int icon;

    public AspectRatio(int i, int i2, int i3, int i4) {
        width = i;
        height = i2;
        selectedIcon = i4;
        icon = i3;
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
