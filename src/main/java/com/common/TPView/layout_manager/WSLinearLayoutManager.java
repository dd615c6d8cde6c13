/*
 * A LinearLayoutManager that hands orientation and reverse flag unchanged to its superclass, with
 * no behaviour of its own.
 */
package com.common.TPView.layout_manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The sticker screen's list layout manager.
 */
public class WSLinearLayoutManager extends LinearLayoutManager {

    public WSLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
