package app.holder;

import app.threed.model.RgbColor;

/**
 * One entry of the 3D colour list: the colour of the shifted layer and the colour of the layer
 * that stays in place.
 */
public class ItemPair {

    public RgbColor first;
    public RgbColor second;

    public RgbColor getFirst() {
        return first;
    }

    public void setFirst(RgbColor first) {
        this.first = first;
    }

    public RgbColor getSecond() {
        return second;
    }

    public void setSecond(RgbColor second) {
        this.second = second;
    }
}
