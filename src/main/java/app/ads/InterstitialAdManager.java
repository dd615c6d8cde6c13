package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * One screen's interstitial. A placement is named by two remote config keys: its on/off flag
 * ("1" is on) and its ad unit id. A screen that hands its next step to the ad gets it back
 * exactly once, when the ad is closed, when the placement is off, or when no ad can be shown:
 * through the one-shot action given with the show call if there is one, else through the
 * listener.
 */
public class InterstitialAdManager {

    /**
     * What a shown ad reports. A screen overrides the callbacks it cares about; an end of the ad
     * that reaches a callback it did not override is handed on to the next, more general one
     * (failed to load or to show, then failed, then closed, then dismissed), so it arrives once.
     */
    public static class AdListener {
        public void onAdLoaded() {
        }

        public void onAdShown() {
        }

        /** The ad asked for could not be loaded. */
        public void onAdFailedToLoad() {
            onAdFailed();
        }

        /** A loaded ad could not be shown. */
        public void onAdFailedToShow() {
            onAdFailed();
        }

        /** No ad was shown. */
        public void onAdFailed() {
            onAdClosed();
        }

        /** The ad is over: closed by the user, or its placement is off. */
        public void onAdClosed() {
            onAdDismissed();
        }

        public void onAdDismissed() {
        }
    }

    public abstract static class DismissCallback {
        public abstract void onDismissed();
    }

    private final Activity activity;
    private String onOffKey;
    private String adUnitKey;
    private AdListener listener;
    private Runnable afterAd;
    private InterstitialAd loadedAd;
    private boolean loading;
    private boolean waitingToShow;
    private boolean showing;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
    }

    // ---- the placement: remember its keys and load an ad for it if it is on ----

    public void loadAd(String onOffKey, String adUnitKey) {
        this.onOffKey = onOffKey;
        this.adUnitKey = adUnitKey;
        loadAd();
    }

    public void configure(String onOffKey, String adUnitKey) {
        loadAd(onOffKey, adUnitKey);
    }

    public void setup(String onOffKey, String adUnitKey) {
        loadAd(onOffKey, adUnitKey);
    }

    public void setRemoteConfig(String onOffKey, String adUnitKey) {
        loadAd(onOffKey, adUnitKey);
    }

    public void load(String onOffKey, String adUnitKey) {
        loadAd(onOffKey, adUnitKey);
    }

    /** Loads the next ad for the placement, unless one is ready or loading or it is off. */
    public void loadAd() {
        if (isOn(onOffKey)) {
            request(adUnitKey);
        }
    }

    public void loadNextAd() {
        loadAd();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    // ---- what runs after the next ad, instead of the listener ----

    public void setOnAdClosedListener(Runnable action) {
        afterAd = action;
    }

    public void setOnAdDismissedListener(Runnable action) {
        afterAd = action;
    }

    public void setFallbackAction(Runnable action) {
        afterAd = action;
    }

    // ---- showing ----

    /** Shows an ad for the placement named by these keys, loading one first if none is ready. */
    public void showAd(String onOffKey, String adUnitKey) {
        if (showing || waitingToShow) {
            return;
        }
        if (!isOn(onOffKey)) {
            end(false, false);
            return;
        }
        if (loadedAd != null) {
            present();
            return;
        }
        waitingToShow = true;
        request(adUnitKey);
    }

    public void showAd() {
        showAd(onOffKey, adUnitKey);
    }

    public void show() {
        showAd();
    }

    public void show(String onOffKey, String adUnitKey) {
        showAd(onOffKey, adUnitKey);
    }

    public void loadAndShow(String onOffKey, String adUnitKey) {
        showAd(onOffKey, adUnitKey);
    }

    public void loadAndShowAd(String onOffKey, String adUnitKey) {
        showAd(onOffKey, adUnitKey);
    }

    public void showAdIfEnabled(String onOffKey, String adUnitKey) {
        showAd(onOffKey, adUnitKey);
    }

    public void showWithRemoteConfig(String onOffKey, String adUnitKey) {
        showAd(onOffKey, adUnitKey);
    }

    /** Shows an ad for the placement; afterwards action runs, whether or not an ad was shown. */
    public void showAd(Runnable action) {
        if (!showing && !waitingToShow) {
            afterAd = action;
        }
        showAd();
    }

    public void showAdThen(Runnable action) {
        showAd(action);
    }

    public void showThen(Runnable action) {
        showAd(action);
    }

    public void showAd(DismissCallback callback) {
        showAd(callback::onDismissed);
    }

    /** Shows the ad that has loaded (after onAdLoaded). */
    public void showLoadedAd() {
        if (showing) {
            return;
        }
        if (loadedAd == null) {
            end(true, true);
            return;
        }
        present();
    }

    /** Drops the ad that is ready; an ad on screen or being waited for still ends as usual. */
    public void destroy() {
        loadedAd = null;
    }

    public void release() {
        destroy();
    }

    private boolean isOn(String onOffKey) {
        return onOffKey != null && "1".equals(AdConfig.getRemoteValue(activity, onOffKey));
    }

    private void request(String adUnitKey) {
        if (loading || loadedAd != null) {
            return;
        }
        loading = true;
        String adUnitId = adUnitKey == null ? "" : AdConfig.getRemoteValue(activity, adUnitKey);
        InterstitialAd.load(activity, adUnitId, new AdConfig().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loading = false;
                loadedAd = ad;
                if (listener != null) {
                    listener.onAdLoaded();
                }
                if (waitingToShow) {
                    waitingToShow = false;
                    present();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loading = false;
                Logger.d("Interstitial " + adUnitKey + " failed to load: " + error.getMessage());
                if (waitingToShow) {
                    waitingToShow = false;
                    end(true, false);
                }
            }
        });
    }

    private void present() {
        InterstitialAd ad = loadedAd;
        loadedAd = null;
        showing = true;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                showing = false;
                end(false, false);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                showing = false;
                end(true, true);
            }
        });
        ad.show(activity);
    }

    /** The ad is over: the screen gets its next step back, once. */
    private void end(boolean failed, boolean failedToShow) {
        Runnable action = afterAd;
        afterAd = null;
        if (action != null) {
            action.run();
        } else if (listener != null) {
            if (!failed) {
                listener.onAdClosed();
            } else if (failedToShow) {
                listener.onAdFailedToShow();
            } else {
                listener.onAdFailedToLoad();
            }
        }
    }
}
