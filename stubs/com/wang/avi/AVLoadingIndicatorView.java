/*
 * Stand-in for com.wang.avi.AVLoadingIndicatorView (an animated loading-indicator library no
 * registry here serves): an indeterminate progress indicator that spins while it is shown. The app
 * only declares it in a row layout and looks it up, so it needs nothing beyond the platform's
 * indeterminate progress bar.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
