package app.threed.model;

/**
 * One colour of the two-colour shift, each channel in the 0..1 range the shader takes.
 */
public class RgbColor {

    public float red;
    public float green;
    public float blue;

    public RgbColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public float getRed() {
        return red;
    }

    public float getGreen() {
        return green;
    }

    public float getBlue() {
        return blue;
    }
}
