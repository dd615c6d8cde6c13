/*
 * Runs the launch screen: it plays a looping four-image fade, applies the saved night mode, and
 * fetches remote config on every resume before deciding where to go. When the fetch completes,
 * onRemoteConfigFetched records the outcome in static AdConfig flags and calls chooseAdToShow.
 * That method picks a splash interstitial, an app-open ad through MyApplication, or goes straight
 * to HomeActivity. On the interstitial path, a delayed task on the shared splashHandler sends the
 * user home if no ad callback arrives in time. Each ad callback cancels that task before acting,
 * and onDestroy clears it too.
 */
package com.vellavik.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.ads.InterstitialAdManager;
import app.ads.Logger;
import app.util.PrefsHelper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import app.ads.AdConfig;

import com.ads.AppOpenManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melbevio.dSLRcameraeffect.R;

public class SplashActivity extends AppCompatActivity {
    public RelativeLayout splashLayout;
    public Animation animation1, animation2, animation3, animation4;
    public ImageView image1, image2, image3, image4;
    public PrefsHelper prefs;
    public Handler splashHandler;

    /**
     * Completion callback for fetchAndActivate. A successful task selects remote values and clears
     * the default flag, and a failed one does the reverse. isFetching is cleared before
     * chooseAdToShow in both cases, so the next step runs whatever the fetch outcome.
     */
    private void onRemoteConfigFetched(Task<Boolean> task) {
        Logger.d("Config params updated: ");
        if (task.isSuccessful()) {
            AdConfig.useRemoteConfig = true;
            Logger.d("Config params updated: true");
            AdConfig.useDefaultConfig = false;
        } else {
            AdConfig.useRemoteConfig = false;
            AdConfig.useDefaultConfig = true;
        }
        AdConfig.isFetching = false;

        chooseAdToShow();
    }

    /**
     * Bind views for splash screen layout.
     */
    public final void bindViews() {
        splashLayout = findViewById(R.id.rlSplash);
        image1 = findViewById(R.id.ivImg1);
        image2 = findViewById(R.id.ivImg2);
        image3 = findViewById(R.id.ivImg3);
        image4 = findViewById(R.id.ivImg4);
    }

    /**
     * Called from onResume, so this runs again each time the screen comes back to the foreground.
     * The two-second minimum fetch interval lets repeated launches pull fresh values almost every
     * time. The completion listener is scoped to this activity, so the Tasks library drops it if
     * the activity stops first. The messaging token request only logs the token or the failure.
     */
    public final void fetchRemoteConfig() {
        MyApplication.getInstance().remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(2L).build();
        MyApplication.getInstance().remoteConfig.setConfigSettingsAsync(configSettings);
        AdConfig.isFetching = true;
        MyApplication.getInstance().remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, this::onRemoteConfigFetched);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    String token;
                    if (!task.isSuccessful()) {
                        token = "Fetching FCM registration token failed" + task.getException();
                    } else {
                        token = "Firebase token " + task.getResult();
                    }
                    Logger.d(token);
                });
    }

    /**
     * Prefers the remote value and caches it in the custom_ads preferences. When the remote value
     * is null or empty, it falls back to the last cached value, or to "" if nothing was ever
     * stored. For example, a remote "5000" is saved and returned, and a later empty remote answer
     * still yields "5000".
     */
    public final String loadAdConfig(String configKey) {
        String firebaseValue = MyApplication.getInstance().getRemoteValueOrFetch(this, configKey);
        Logger.d(configKey + " interstitial from firebase value " + firebaseValue);

        SharedPreferences customAdPrefs = getSharedPreferences("custom_ads", Context.MODE_PRIVATE);
        if (firebaseValue == null || firebaseValue.length() == 0) {
            firebaseValue = customAdPrefs.getString(configKey, "");
            Logger.d(configKey + " interstitial from pref  value " + firebaseValue);
        } else {
            customAdPrefs.edit().putString(configKey, firebaseValue).apply();
        }
        return firebaseValue;
    }


    /**
     * Checks the switches in priority order: the splash interstitial when its key is "1", else the
     * app-open ad when its key is "1", else HomeActivity at once. Only the exact string "1" counts
     * as on.
     */
    public final void chooseAdToShow() {
        String splashInterstitialAdOnOff = MyApplication.getInstance().getRemoteValue("remote_splash_inter_ad_on_off");
        if (splashInterstitialAdOnOff.equals("1")) {
            loadSplashInterstitial();
            return;
        }
        String splashAdOnOff = MyApplication.getInstance().getRemoteValue("remote_splash_app_open_ad_on_off");
        if (splashAdOnOff.equals("1")) {
            // On this path the method neither opens HomeActivity nor finishes.
            MyApplication.instance.initAdManager(this);
            return;
        }
        openHomeActivity();
    }

    /**
     * The timeout starts at 8000 ms and is replaced by a non-empty splash_interval value. A
     * non-numeric value throws inside the try, is logged, and leaves 8000 in place, while "5000"
     * gives a five-second fallback.
     */
    public final void loadSplashInterstitial() {
        int splashInterval = 8000;
        try {
            String splashIntervalStr = loadAdConfig("splash_interval");
            if (splashIntervalStr != null && splashIntervalStr.length() > 0) {
                splashInterval = Integer.parseInt(splashIntervalStr);
            }
            Logger.d("Splash interval " + splashIntervalStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Fallback: go home after the interval if the ad does not respond in time
        if (splashHandler == null) {
            splashHandler = new Handler(Looper.getMainLooper());
        }
        // Clears any timer left from an earlier resume, so only one fallback navigation is ever
        // pending.
        splashHandler.removeCallbacksAndMessages(null);
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openHomeActivity();
            }
        }, splashInterval);
        Logger.d("SplashActivity loadInterstitial");
        InterstitialAdManager interstitialAd = new InterstitialAdManager(this);
        // Each callback cancels the fallback first. On load, the ad is shown and the timer stays
        // cancelled, so HomeActivity is then reached only through dismissal or a failure to show.
        interstitialAd.setAdListener(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdDismissed() {
                splashHandler.removeCallbacksAndMessages(null);
                Logger.d("SplashActivity onAdDismissed");
                openHomeActivity();
            }

            @Override
            public void onAdLoaded() {
                splashHandler.removeCallbacksAndMessages(null);
                Logger.d("SplashActivity onAdLoaded");
                interstitialAd.showLoadedAd();
            }

            @Override
            public void onAdFailedToShow() {
                splashHandler.removeCallbacksAndMessages(null);
                Logger.d("SplashActivity onAdFailedToShow");
                openHomeActivity();
            }
        });
        // Loading starts after the timer is posted, so the wait for a slow load is still capped at
        // splashInterval.
        interstitialAd.loadAd("remote_splash_inter_ad_on_off", "remote_splash_inter_id");

    }


    /**
     * Navigates to the next screen.
     */
    public final void openHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Setup animation properties.
     */
    public final void setupAnimations() {
        // Chains four fades. The end of each animation reveals and starts the next image. The
        // fourth one restarts the first and hides images two to four, so the sequence loops until
        // the activity leaves. Each image starts visible only when its turn comes.
        animation1 = AnimationUtils.loadAnimation(this, R.anim.alpha_1);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.alpha_2);
        animation3 = AnimationUtils.loadAnimation(this, R.anim.alpha_3);
        animation4 = AnimationUtils.loadAnimation(this, R.anim.alpha_4);

        image1.setVisibility(View.VISIBLE);
        image1.startAnimation(animation1);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image2.setVisibility(View.VISIBLE);
                image2.startAnimation(animation2);
            }
        });

        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image3.setVisibility(View.VISIBLE);
                image3.startAnimation(animation3);
            }
        });

        animation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image4.setVisibility(View.VISIBLE);
                image4.startAnimation(animation4);
            }
        });

        animation4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image1.startAnimation(animation1);
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.INVISIBLE);
                image3.setVisibility(View.INVISIBLE);
                image4.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Starts the animations and applies the saved night mode setting.
     */
    private void applyThemeAndAnimations() {
        setupAnimations();
        // Reads the stored PREF_CHANGE_NIGHT_MODE flag, defaulting to day mode, and applies it as
        // the app-wide default through AppCompatDelegate.
        prefs = PrefsHelper.getInstance(this);
        boolean nightMode = prefs.getBoolean("PREF_CHANGE_NIGHT_MODE", false);
        AppCompatDelegate.setDefaultNightMode(nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The system UI flags are set before super.onCreate and setContentView, so the splash
        // first appears without the navigation bar.
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        // Resets the shared app-open flag, so a new launch begins with no app-open ad marked as
        // showing.
        AppOpenManager.isAppOpenShowing = false;
        bindViews();
        applyThemeAndAnimations();
    }

    @Override
    public void onDestroy() {
        // Cancels the pending fallback task so it cannot start HomeActivity after this screen is
        // destroyed. The null check covers runs where the interstitial path never created the
        // handler.
        if (splashHandler != null) {
            splashHandler.removeCallbacksAndMessages(null);
        }
        System.gc();
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.d("Splashscreen onresume");
        // The fetch starts here rather than in onCreate, so returning to a splash screen that has
        // not finished triggers a new fetch and a new choice of ad.
        fetchRemoteConfig();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= 19) {
            // hidden navigation bar in sticky immersive mode
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        }
    }
}
