/*
 * Routes item clicks to a single OnItemClickListener. One shared click listener object is put on
 * each child as it attaches, and on a click it looks up the child's current adapter position. The
 * listener can be set or replaced at any time; until one is set, clicks are ignored.
 */
package app.core.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item clicks for a RecyclerView: every child attached to the list gets a click listener that
 * reports the child's adapter position.
 */
public class RecyclerItemClickSupport {

    public final RecyclerView recyclerView;
    public OnItemClickListener listener;

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = recyclerView.getChildAdapterPosition(view);
            // NO_POSITION comes back for a view with no current adapter position, such as one
            // being removed; such clicks are dropped.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(recyclerView, position, view);
            }
        }
    };

    public RecyclerItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // This replaces any click listener the adapter set on the item view, and it stays
                // in place after the view detaches.
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecyclerItemClickSupport attachTo(RecyclerView view) {
        return new RecyclerItemClickSupport(view);
    }

    public RecyclerItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, int position, View view);
    }
}
