package c.s.c.b.g;

/**
 * Holds the blur mode MyApplication keeps (defaultBlurMode, blurMode); nothing reads it.
 */
public class BlurModes {
    public enum Mode {
        COLOR
    }
}
