/*
 * Stand-in for DiscreteScrollView's item transformer (the carousel library no registry here
 * serves): changes an item's look by where it is, from -1 (one item before the centre) through
 * 0 (centred) to 1 (one item after).
 */
package com.discreteScrollView.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
