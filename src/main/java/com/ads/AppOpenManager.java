/*
 * Counts started activities to tell when the app returns to the foreground, and on each return
 * loads a fresh app-open ad and shows it on the activity in front. Registering in the constructor
 * is all the wiring needed: from then on the lifecycle callbacks keep currentActivity and the
 * counter up to date. isAppOpenShowing keeps a second ad from showing over the first, and
 * isHomeOpened is never set in this class and starts false, so nothing is shown until other code
 * sets it.
 */
package com.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.ads.AdConfig;
import app.ads.Logger;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad when the app comes back to the foreground, once home has opened, unless
 * the app is exiting or an app-open ad is already on screen. The placement is switched by the
 * same remote config keys as the splash app-open ad.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts true; nothing in this class changes it.
     */
    public static boolean canShowAd = true;
    /**
     * Set just before show and cleared when the ad is dismissed or fails to show.
     */
    public static boolean isAppOpenShowing;
    public static boolean isHomeOpened;

    private final Application application;
    private Activity currentActivity;
    /**
     * Started but not yet stopped activities. Example: A starts (1, ad check), A opens B (B
     * starts: 2, A stops: 1), Home (B stops: 0), return (B starts from 0: ad check again).
     */
    private int startedActivities;
    /**
     * Taken from the activity being stopped, so a rotation, which stops and restarts the activity,
     * does not count as a return to the foreground.
     */
    private boolean isActivityChangingConfigurations;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * The remote switch must read exactly "1". The ad is loaded anew on every return, not kept
     * from an earlier load.
     */
    private void showAdIfAllowed() {
        if (!isHomeOpened || !canShowAd || isAppOpenShowing
                || !"1".equals(AdConfig.getRemoteValue(application, "remote_splash_app_open_ad_on_off"))) {
            return;
        }
        String adUnitId = AdConfig.getRemoteValue(application, "remote_splash_app_open_id");
        // Loading is asynchronous; the user may have left or another ad may be up by the time it
        // arrives.
        AppOpenAd.load(application, adUnitId, new AdConfig().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // Checked again on arrival because the state may have changed while the ad loaded.
                if (currentActivity == null || isAppOpenShowing) {
                    return;
                }
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        isAppOpenShowing = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        isAppOpenShowing = false;
                    }
                });
                // Set before show so a second load finishing in the meantime is dropped by the
                // check above.
                isAppOpenShowing = true;
                ad.show(currentActivity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Logger.d("App open ad failed to load: " + error.getMessage());
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // The first started activity after all were stopped, not by a configuration change: the
        // app is back in the foreground.
        if (startedActivities++ == 0 && !isActivityChangingConfigurations) {
            showAdIfAllowed();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Updated on resume too, so the ad shows on whichever activity is in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Read before the counter drops, so the next onActivityStarted knows whether this stop was
        // a configuration change.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        startedActivities--;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is still the current one; a newer activity may
        // already have taken its place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
