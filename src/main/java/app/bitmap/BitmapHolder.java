/*
 * Keeps a single Bitmap in a static field, shared by any code in the process.
 */
package app.bitmap;

import android.graphics.Bitmap;

public class BitmapHolder {
    public static Bitmap bitmap;
}
