package app.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface of the app's toolbar titles.
 */
public class FontUtils {

    public static Typeface getTypeface(Context context) {
        return AppUtils.getArialTypeface(context);
    }
}
