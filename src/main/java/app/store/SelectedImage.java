package app.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The drip screen's current cutout, shared with the eraser and the cut-image picker, which replace
 * it and return; the drip screen reloads cutoutBitmap from here.
 */
public class SelectedImage {
    public static Bitmap cutoutBitmap;
    public static String path;
    public static boolean selected;
    /**
     * Spacing step of the drips (0 is the closest) and their colour; 0 takes each drip's colour
     * from the cutout pixel it runs from.
     */
    public static int dripStyle;
    public static int dripColor;

    /**
     * The cutout with paint running down from every lower edge of its shape, in every column that
     * the style's spacing picks.
     */
    public static Bitmap createDripBitmap(Context context, Bitmap cutout, int style, int color) {
        if (cutout == null) return null;
        int width = cutout.getWidth();
        int height = cutout.getHeight();
        int spacing = Math.max(4, width / 40) * (style + 1);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(spacing / 2f);
        for (int x = spacing / 2; x < width; x += spacing) {
            for (int y = 1; y < height; y++) {
                int above = cutout.getPixel(x, y - 1);
                if (Color.alpha(above) > 127 && Color.alpha(cutout.getPixel(x, y)) <= 127) {
                    // Lengths vary from column to column, up to a fifth of the height.
                    int length = height / 20 + (x * 37 % Math.max(1, height / 7));
                    paint.setColor(color != 0 ? color : (above | 0xFF000000));
                    canvas.drawLine(x, y - 1, x, Math.min(height - 1, y + length), paint);
                }
            }
        }
        canvas.drawBitmap(cutout, 0, 0, null);
        return result;
    }

    public static void recycleBitmaps(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        }
    }
}
