package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import app.files.util.UiHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Ad settings shared by every screen: the remote config fetch state that SplashActivity and
 * MyApplication keep, the ads switch, and the ad request.
 */
public class AdConfig {
    public static final AdEnabledChecker AdEnabledChecker = app.ads.AdEnabledChecker.instance;
    public static final AdEnabledChecker instance = AdEnabledChecker;
    public static final AdEnabledChecker INSTANCE = AdEnabledChecker;
    public static final AdEnabledChecker enabledChecker = AdEnabledChecker;

    /** The remote config key that switches every banner: blank or "0" is off. */
    public static final String ADS_KEY = "remote_ads_on_off";

    /** True from the start of a remote config fetch until it completes; values read "" meanwhile. */
    public static boolean isFetching;
    public static boolean needsRetry;
    public static boolean remoteLoaded;
    public static boolean useRemoteConfig;
    public static boolean useDefaultConfig;

    /**
     * The remote config value of key as SplashActivity.loadAdConfig reads it: a non-empty value is
     * kept in the "custom_ads" preferences, and an empty one (fetch running, failed or never done)
     * falls back to the value kept last time, or "".
     */
    public static String getRemoteValue(Context context, String key) {
        String value = isFetching ? "" : FirebaseRemoteConfig.getInstance().getString(key);
        SharedPreferences customAdPrefs = context.getSharedPreferences("custom_ads", Context.MODE_PRIVATE);
        if (value == null || value.length() == 0) {
            value = customAdPrefs.getString(key, "");
        } else {
            customAdPrefs.edit().putString(key, value).apply();
        }
        return value;
    }

    public static String remoteKey() {
        return ADS_KEY;
    }

    public static int dpToPx(Context context, float dp) {
        return UiHelper.dpToPx(context, dp);
    }

    public static int getDpValue(Context context, float dp) {
        return UiHelper.dpToPx(context, dp);
    }

    public AdRequest build() {
        return new AdRequest.Builder().build();
    }

    public AdRequest getRequest() {
        return build();
    }
}
