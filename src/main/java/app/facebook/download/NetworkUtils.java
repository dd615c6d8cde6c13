/*
 * Reports whether the device has an active network by asking the connectivity service for its
 * active network info. Any non-null info counts as online, even if that network is not yet
 * connected.
 */
package app.facebook.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Check online or not
 */
public class NetworkUtils {
    public static boolean isOnline(Context context) {
        ConnectivityManager cManager = null;
        try {
            cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
        }
        NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return true;
        } else {
            return false;
        }
    }
}
