package com.fenvofen.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.vellavik.utils.CircleProgressView;

/**
 * The download dialog's progress ring with its percentage, drawn as CircleProgressView draws it,
 * set from a percentage of any number type.
 */
public class DonutProgress extends CircleProgressView {

    public DonutProgress(Context context) {
        super(context);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }
}
