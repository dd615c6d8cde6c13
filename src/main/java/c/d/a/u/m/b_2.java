package c.d.a.u.m;

/**
 * Every method in this class is a no-op.
 */
public final class b_2 {
    public static void a(String label) {
        // Do nothing.
    }

    /**
     * Always returns -1, whatever the label.
     */
    public static int b(String label) {
        return -1;
    }

    public static void c(String format, Object arg1, Object arg2) {
        // Do nothing.
    }

    public static void d(String format, Object arg1, Object arg2, Object arg3) {
        // Do nothing.
    }

    public static void e() {
        // Do nothing.
    }

    public static void f(String sectionTag, int sectionId) {
        // Do nothing.
    }

}
