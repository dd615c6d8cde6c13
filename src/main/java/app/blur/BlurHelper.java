/*
 * Blurs a bitmap by the given radius, creating a new native stack-blur process on each call.
 */
package app.blur;

import android.graphics.Bitmap;

import com.enrique.stackblur.NativeBlurProcess;

public class BlurHelper {

    public static Bitmap blur(Bitmap bitmap, int radius) {
        return new NativeBlurProcess().blur(bitmap, radius);
    }

}
