package app.crop.aspect;

/**
 * Adds an unselected and a selected icon resource to a ratio. Text-only entries pass 0 for both.
 */
public class AspectRatio extends c.v.a.a_2 {
    public int selectedIcon;
    public int icon;

    public AspectRatio(int i, int i2, int i3, int i4) {
        super(i, i2);
        selectedIcon = i4;
        icon = i3;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getIcon() {
        return icon;
    }
}
