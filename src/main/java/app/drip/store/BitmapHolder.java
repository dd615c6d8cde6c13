/*
 * Keeps one Bitmap in a static field that any code in the process can read.
 */
package app.drip.store;

import android.graphics.Bitmap;

public class BitmapHolder {
    public static Bitmap bitmap;
}
