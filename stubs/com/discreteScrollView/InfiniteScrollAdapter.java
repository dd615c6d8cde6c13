/*
 * Stand-in for DiscreteScrollView's endless adapter (the carousel library no registry here
 * serves): shows a wrapped adapter's items over and over in both directions. Its positions run
 * over the whole int range and start in the middle; a position's item is the wrapped adapter's
 * item at that distance from the middle, modulo its count.
 */
package com.discreteScrollView;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private static final int CENTER = Integer.MAX_VALUE / 2;

    private final RecyclerView.Adapter<T> wrapped;
    private RecyclerView recyclerView;

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
        // Any change in the wrapped items changes every wrapped position.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    /**
     * The wrapped adapter's position of the item shown at this position.
     */
    public int getRealPosition(int position) {
        int count = wrapped.getItemCount();
        return count == 0 ? RecyclerView.NO_POSITION : Math.floorMod(position - CENTER, count);
    }

    /**
     * The position nearest the carousel's current item that shows the wrapped item realPosition.
     */
    public int getClosestPosition(int realPosition) {
        int count = wrapped.getItemCount();
        int current = CENTER;
        if (recyclerView instanceof DiscreteScrollView && ((DiscreteScrollView) recyclerView).getCurrentItem() >= 0) {
            current = ((DiscreteScrollView) recyclerView).getCurrentItem();
        }
        int closest = current - getRealPosition(current) + realPosition;
        if (closest - current > count / 2) {
            closest -= count;
        } else if (current - closest > count / 2) {
            closest += count;
        }
        return closest;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrapped.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Start in the middle, so there are items on both sides.
        if (wrapped.getItemCount() > 0) {
            recyclerView.scrollToPosition(CENTER);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrapped.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        wrapped.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(getRealPosition(position));
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }
}
