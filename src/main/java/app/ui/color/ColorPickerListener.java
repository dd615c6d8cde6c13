/*
 * Callbacks the color adapters fire on a tap, ending with onItemSelected.
 */
package app.ui.color;

public interface ColorPickerListener {
    void onColorSelected(int color);
    void onNoneSelected();
    void onPickerSelected();
    void onItemSelected(int position);
}
