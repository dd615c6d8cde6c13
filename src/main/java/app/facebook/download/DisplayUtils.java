package app.facebook.download;

import android.content.res.Resources;

/**
 * Display utils
 */
public class DisplayUtils {

    /**
     * Convert dp to pixels, adding half a pixel for rounding
     */
    public static float dpToPx(Resources resources, float dp) {
        float displayDensity = resources.getDisplayMetrics().density;
        // The added half makes a later int cast round to the nearest pixel. For example, 3dp at
        // density 1.5 gives 5.0, so the cast yields 5 rather than 4.
        return dp * displayDensity + 0.5f;
    }

    /**
     * Convert sp to pixels
     */
    public static float spToPx(Resources res, float sp) {
        return sp * res.getDisplayMetrics().scaledDensity;
    }

}
