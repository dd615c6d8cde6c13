/*
 * Callback that receives a decoded sticker bitmap once the user picks one.
 */
package app.sticker.gallery;

import android.graphics.Bitmap;

public interface BitmapListener {
    public void onBitmapLoaded(Bitmap bitmap);
}
