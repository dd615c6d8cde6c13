/*
 * Stand-in for com.huawei.hms.mlsdk.imgseg.MLImageSegmentation (Huawei ML Kit, not served): the
 * result of a segmentation, the foreground with the background made transparent.
 */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {

    private final Bitmap foreground;

    MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }

    public Bitmap getForeground() {
        return foreground;
    }
}
