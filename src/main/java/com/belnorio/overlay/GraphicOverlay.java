package com.belnorio.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A transparent layer over the drip preview for marks drawn on the analysed frame; the drip screen
 * only clears it when it closes, so nothing is drawn on it.
 */
public class GraphicOverlay extends View {

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        postInvalidate();
    }
}
