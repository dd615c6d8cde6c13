package c.s.c.b.g;

/**
 * Holds the blur mode MyApplication keeps (defaultBlurMode, blurMode); nothing reads it.
 */
public class b_2 {
    public enum b_3 {
        COLOR
    }
}
