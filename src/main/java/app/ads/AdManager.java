/*
 * Shows one app-open ad as the splash screen's way out, then opens home. Construction starts the
 * load at once. A loaded ad goes to showAd, which sets the full-screen callback before showing,
 * and each end of the path (load failure, dismissal, failure to show) calls goHome.
 * AppOpenManager.isAppOpenShowing is shared state: it is raised just before show and lowered by
 * either show callback.
 */
package app.ads;

import android.app.Activity;

import com.ads.AppOpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.vellavik.activity.MyApplication;

/**
 * The splash screen's app-open ad. SplashActivity hands its exit to this: home opens once the
 * ad is dismissed, or at once when no ad can be loaded or shown.
 */
public class AdManager {
    private final MyApplication application;
    private final Activity activity;

    public AdManager(MyApplication application, Activity activity) {
        this.application = application;
        this.activity = activity;
        // The id comes from remote config or from the value kept after an earlier fetch, so it can
        // be empty; a load that fails then still reaches goHome through onAdFailedToLoad.
        String adUnitId = AdConfig.getRemoteValue(activity, "remote_splash_app_open_id");
        AppOpenAd.load(activity, adUnitId, new AdConfig().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                showAd(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Logger.d("Splash app open ad failed to load: " + error.getMessage());
                goHome();
            }
        });
    }

    private void showAd(AppOpenAd ad) {
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                AppOpenManager.isAppOpenShowing = false;
                goHome();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                AppOpenManager.isAppOpenShowing = false;
                goHome();
            }
        });
        // Raised before show, so the flag already holds while the ad takes the screen; both show
        // callbacks lower it again.
        AppOpenManager.isAppOpenShowing = true;
        ad.show(activity);
    }

    private void goHome() {
        application.goToHome(activity);
    }
}
