// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served): a request carries
// nothing here, since no ad is ever served.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code of a load that the ad server answered with no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
