/*
 * Collects a context, blur radius and source bitmap through chained setters, then into() passes
 * the bitmap and radius to BlurHelper.blur and shows the result in the given ImageView.
 */
package image.effect.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.blur.BlurHelper;

/**
 * Blurs a bitmap into an ImageView: with(context).radius(r).from(bitmap).into(view).
 */
public class BlurBuilder {
    public Context context;
    public int radius;
    public Bitmap source;

    public static BlurBuilder with(Context context) {
        BlurBuilder builder = new BlurBuilder();
        builder.context = context;
        return builder;
    }

    public BlurBuilder radius(int radius) {
        this.radius = radius;
        return this;
    }

    public BlurBuilder from(Bitmap bitmap) {
        this.source = bitmap;
        return this;
    }

    /**
     * Uses whatever was set before the call: without radius() the radius is 0, and without from()
     * the source passed on is null.
     */
    public void into(ImageView imageView) {
        imageView.setImageBitmap(BlurHelper.blur(source, radius));
    }
}
