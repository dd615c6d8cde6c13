/*
 * Pairs a gradient type with its value for a gradient view.
 */
package app.ui.gradient;

public class GradientItem {

    public int type;
    public int value;

    public GradientItem(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
