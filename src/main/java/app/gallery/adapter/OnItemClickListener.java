/*
 * Callback for a tapped row, passing its view and item.
 */
package app.gallery.adapter;

import android.view.View;

public interface OnItemClickListener<T> {
    public void onItemClick(View view, T item);
}
