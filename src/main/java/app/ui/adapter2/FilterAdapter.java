/*
 * Lists filter previews, pairing the bitmap at each position with the filter item at the same
 * position. The selected row is marked with a pressed-color border. A tap stores the row's layout
 * position, passes that item's filter to the callback and redraws all rows. The bitmap list sets
 * the count, so the filter list must hold at least as many entries as the bitmap list.
 */
package app.ui.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.ui.listener.TextEditListener;
import app.filter.model.FilterData;
import app.files.util.UiHelper;

import com.vellavik.utils.CircleImageView;
import com.melbevio.dSLRcameraeffect.R;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    public TextEditListener callback;
    /**
     * Starts at 0, so the first filter shows as selected before any tap.
     */
    public int selectedIndex = 0;
    public List<Bitmap> bitmaps;
    public List<FilterData.FilterItem> filters;
    public Context context;
    public int borderWidth;

    public FilterAdapter(List<Bitmap> bitmaps, TextEditListener callback, Context context, List<FilterData.FilterItem> filters) {
        this.callback = callback;
        this.bitmaps = bitmaps;
        this.context = context;
        this.filters = filters;
        // 5 dp converted to pixels for this context's display density.
        this.borderWidth = UiHelper.dpToPx(context, 5);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        holder.nameText.setText(filters.get(position).getName());
        holder.imageView.setImageBitmap(bitmaps.get(position));
        // Every bind sets the color explicitly, because a recycled holder may still carry the
        // pressed border from another row.
        holder.imageView.setBorderColor(selectedIndex == position?context.getResources().getColor(R.color.icon_press):context.getResources().getColor(R.color.icon_unpress));
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_filter_view, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView imageView;
        public TextView nameText;
        public ConstraintLayout wrapLayout;

        public FilterViewHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.imgFilterView);
            nameText = (TextView) itemView.findViewById(R.id.txtFilterName);
            wrapLayout = (ConstraintLayout) itemView.findViewById(R.id.wrapFilterItem);
            itemView.setOnClickListener(this::onItemClick);


        }


        private void onItemClick(View view) {
            // Read from the holder at click time rather than captured at bind, so the index
            // follows the row that was actually tapped.
            selectedIndex = getLayoutPosition();
            callback.onFilterSelected(filters.get(selectedIndex).getFilter());
            // All rows are redrawn so the previously selected row loses its pressed border.
            notifyDataSetChanged();
        }
    }
}
