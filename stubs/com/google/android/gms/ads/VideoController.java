// Stand-in for Google Mobile Ads' VideoController (play-services-ads is not served): the video
// of a native ad's media.
package com.google.android.gms.ads;

public class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Told when the video starts, plays, pauses or ends; the app overrides none of these. */
    public abstract static class VideoLifecycleCallbacks {
    }
}
