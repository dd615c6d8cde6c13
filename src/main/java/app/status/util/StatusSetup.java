package app.status.util;

import android.app.Activity;

/**
 * Prepares the status saver for its main screen: the status reads work with the application
 * context from here on.
 */
public class StatusSetup {

    public static void init(Activity activity) {
        StatusUtils.init(activity);
    }
}
