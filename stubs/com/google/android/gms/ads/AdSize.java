// Stand-in for Google Mobile Ads' AdSize (play-services-ads is not served): the size of a
// banner in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A banner as wide as given, anchored at the screen edge, with the height of the standard
     * banner that fits the width: 50 dp up to 467 dp, 60 dp up to 727 dp, else 90 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int height = width < 468 ? 50 : width < 728 ? 60 : 90;
        return new AdSize(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
