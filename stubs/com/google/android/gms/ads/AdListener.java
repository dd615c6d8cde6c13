// Stand-in for Google Mobile Ads' AdListener (play-services-ads is not served): the callbacks
// of a banner or native ad load that the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }
}
