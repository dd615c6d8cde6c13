package app.bitmap;

/**
 * Marker entries of the colour and gradient lists. Both have alpha 0, so no parsed opaque colour
 * equals them: PICKER_OPEN is the first entry of ColorPalettes.getMaterialColors (firstColorId),
 * PICKER_NONE the first gradient pair's type (defaultColorId).
 */
public class ItemType {
    public static final int PICKER_OPEN = 22;
    public static final int PICKER_NONE = 23;
}
