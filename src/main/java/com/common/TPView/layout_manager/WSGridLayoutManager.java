/*
 * A GridLayoutManager that hands span count, orientation and reverse flag unchanged to its
 * superclass and adds nothing.
 */
package com.common.TPView.layout_manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The sticker screen's grid layout manager.
 */
public class WSGridLayoutManager extends GridLayoutManager {

    public WSGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
