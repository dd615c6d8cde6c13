/*
 * Holds the integer colors that one palette entry passes to its palette view.
 */
package app.sticker.palette;

import java.util.List;

public class PaletteModel {

    public List<Integer> colors;

    public PaletteModel(List<Integer> colors) {
        this.colors = colors;
    }

}
