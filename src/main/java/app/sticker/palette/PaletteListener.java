/*
 * Callback for a palette tap: the chosen model or none, followed by the position.
 */
package app.sticker.palette;

public interface PaletteListener {
    public void onModelSelected(PaletteModel model);
    public void onNoneSelected();
    public void onPositionSelected(int position);
}
