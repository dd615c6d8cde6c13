/*
 * Stand-in for DiscreteScrollView's orientation (the carousel library no registry here serves):
 * the direction the carousel's items run in, as a RecyclerView orientation.
 */
package com.discreteScrollView;

import androidx.recyclerview.widget.RecyclerView;

public enum DSVOrientation {
    HORIZONTAL(RecyclerView.HORIZONTAL);

    final int recyclerOrientation;

    DSVOrientation(int recyclerOrientation) {
        this.recyclerOrientation = recyclerOrientation;
    }
}
