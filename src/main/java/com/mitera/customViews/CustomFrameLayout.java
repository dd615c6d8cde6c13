/*
 * Makes a frame layout whose own size is set by the height it is given, with the width derived
 * from that height and the width constraint ignored.
 */
package com.mitera.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the height, width : height = 4:5
        int parentWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The height spec goes in for both sides, so children are measured against the height both
        // ways.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        // For a height of 1000 px the width becomes round(800.0) = 800 px.
        setMeasuredDimension((int)Math.round(height*0.8), height);
    }
}
