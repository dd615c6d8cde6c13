// Stand-in for Google Mobile Ads' FullScreenContentCallback (play-services-ads is not served):
// what a shown interstitial or app-open ad reports.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
