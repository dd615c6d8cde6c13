package app.ads;

/**
 * Asked before a screen hands its next step to an interstitial: with ads off the screen goes on
 * directly. The per-placement on/off flags are read later, by InterstitialAdManager.
 */
public class AdEnabledChecker {
    public static final AdEnabledChecker instance = new AdEnabledChecker();
    public static final AdEnabledChecker Companion = instance;

    public boolean isEnabled() {
        return Logger.ADS_VISIBLE;
    }

    public boolean isAdEnabled() {
        return isEnabled();
    }

    public boolean canShowAd() {
        return isEnabled();
    }

    public boolean shouldShowAd() {
        return isEnabled();
    }
}
