package app.ads;

import android.util.Log;

/**
 * The app's one logger: app.util, app.log, app.logging, app.common and core.ads name it too. It
 * also holds the build's ad switch, which the banners read before any ad work.
 */
public class Logger {
    private static final String TAG = "DSLRCameraEffect";

    /** Ads are part of this build; each placement is still switched on or off by remote config. */
    public static final boolean ADS_VISIBLE = true;

    public static final AdEnabledChecker checker = AdEnabledChecker.instance;

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
