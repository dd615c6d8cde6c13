/*
 * Stand-in for DiscreteScrollView (a carousel library no registry here serves): a RecyclerView
 * whose items run in one row, one of them centred as the current item. A swipe or fling snaps the
 * nearest item to the centre, taking the item transition time to settle; an item transformer
 * restyles each item by its distance from the centre; scroll-state listeners hear when a scroll
 * starts, how it goes, and on which item it ends.
 */
package com.discreteScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.discreteScrollView.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        /**
         * scrollPosition: how far the current item has moved off the centre, in item sizes
         * (-1 to 1, negative towards the start).
         */
        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      T currentHolder, T newCurrent);
    }

    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper;
    private final List<ScrollStateChangeListener<ViewHolder>> listeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int transitionTimeMillis = 150;
    private int currentItem = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        snapHelper = new PagerSnapHelper() {
            @Override
            protected SmoothScroller createScroller(LayoutManager manager) {
                return new LinearSmoothScroller(getContext()) {
                    @Override
                    protected void onTargetFound(View targetView, State state, Action action) {
                        int[] distance = calculateDistanceToFinalSnap(manager, targetView);
                        action.update(distance[0], distance[1], transitionTimeMillis, new DecelerateInterpolator());
                    }
                };
            }
        };
        snapHelper.attachToRecyclerView(this);
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation.recyclerOrientation);
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionTimeMillis = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformation();
    }

    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        listeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    /**
     * Adapter position of the centred item; -1 while the adapter is empty.
     */
    public int getCurrentItem() {
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            return NO_POSITION;
        }
        return currentItem == NO_POSITION ? 0 : currentItem;
    }

    public ViewHolder getViewHolder(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    /**
     * Makes the item at this position the current one, centred at the next layout.
     */
    @Override
    public void scrollToPosition(int position) {
        currentItem = position;
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // An item narrower than the view is moved to the centre.
        View current = layoutManager.findViewByPosition(getCurrentItem());
        if (current != null && getScrollState() == SCROLL_STATE_IDLE) {
            int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, current);
            if (distance[0] != 0 || distance[1] != 0) {
                scrollBy(distance[0], distance[1]);
            }
        }
        applyItemTransformation();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            View snapView = snapHelper.findSnapView(layoutManager);
            if (snapView != null) {
                currentItem = getChildAdapterPosition(snapView);
                for (ScrollStateChangeListener<ViewHolder> listener : listeners) {
                    listener.onScrollEnd(getViewHolder(currentItem), currentItem);
                }
            }
        } else if (state == SCROLL_STATE_DRAGGING) {
            for (ScrollStateChangeListener<ViewHolder> listener : listeners) {
                listener.onScrollStart(getViewHolder(getCurrentItem()), getCurrentItem());
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyItemTransformation();
        View current = layoutManager.findViewByPosition(getCurrentItem());
        View closest = snapHelper.findSnapView(layoutManager);
        if (current == null || closest == null || listeners.isEmpty()) {
            return;
        }
        float scrollPosition = centreOffset(current);
        int newPosition = getChildAdapterPosition(closest);
        for (ScrollStateChangeListener<ViewHolder> listener : listeners) {
            listener.onScroll(scrollPosition, getCurrentItem(), newPosition,
                    getViewHolder(getCurrentItem()), getViewHolder(newPosition));
        }
    }

    private void applyItemTransformation() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, centreOffset(child));
        }
    }

    // How far the child's centre is from this view's centre, in child sizes, within -1..1.
    private float centreOffset(View child) {
        boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
        float size = horizontal ? child.getWidth() : child.getHeight();
        if (size == 0) {
            return 0;
        }
        float childCentre = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
        float centre = horizontal ? getWidth() / 2f : getHeight() / 2f;
        return Math.max(-1f, Math.min(1f, (childCentre - centre) / size));
    }
}
