/*
 * Holds image-editor settings and bitmaps as public static fields, so every class in the process
 * reads and writes one shared copy with no synchronization or checks. Values last until they are
 * reassigned or the process ends.
 */
package app.editor.state;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

public class EditorState {

    public static Bitmap sourceBitmap;
    public static Bitmap blurBitmap;
    public static Bitmap resultBitmap;
    /**
     * Starts empty, and as a static list it keeps every bitmap added to it referenced until that
     * bitmap is removed.
     */
    public static ArrayList<Bitmap> bitmapHistory = new ArrayList<>();

    public static int maxBlur = 5;
    public static int minBlur = 2;
    public static int stepSize = 1;
    public static int defaultBlur = 2;
    public static int defaultRadius = 5;

    public static int cropLeft = 0;
    public static int zoomLevel = 0;

    public static int dragCount = 0;

    public static int rotation = 1;
    public static int rotationAngle = 0;
    public static int flipState = 0;

    public static int alphaValue = 0;
    public static int colorIndex = 0;

    public static int filterIndex = 0;
    public static int brightness = 0;
    public static int hueShift = 0;

    public static int textOffsetX = 0;
    public static int textOffsetY = 0;

    public static int gridSize = 0;
    public static int borderWidth = 0;
    public static int cornerRadius = 0;

    public static int mode = 0;
    public static int imageIndex = 0;
    public static int jumpCount = 0;
    public static int kernelSize = 0;
    public static int noiseLevel = 0;
    public static int lightLevel = 0;
    public static int vignetteStrength = 0;
    public static boolean isProcessing = false;

    /**
     * Null until some code assigns an image, so readers must handle null.
     */
    public static Uri imageUri = null;
}
