// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads is not served): here every load
// ends with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
