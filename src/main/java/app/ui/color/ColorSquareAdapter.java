/*
 * Shows the same kind of integer color list as square cells, with the ItemType sentinels drawn as
 * a "none" cell and an "open picker" cell. On a tap it first asks the hosting EditActivity to
 * refresh its adapters. It then reports the entry to the ColorPickerListener, records the
 * selection with setSelected, and finally reports the position. The host context must be an
 * EditActivity, because the click handler casts it. Taps are ignored while no listener is set.
 */
package app.ui.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.common.TPView.activity.EditActivity;
import com.melbevio.dSLRcameraeffect.R;

import app.bitmap.ItemType;

import java.util.List;

public class ColorSquareAdapter extends RecyclerView.Adapter<ColorSquareAdapter.ColorSquareViewHolder> {

    public Context context;
    public List<Integer> colors;
    public ColorPickerListener listener;
    public int previousPosition = -1;
    public int selectedPosition = -1;

    public ColorSquareAdapter(List<Integer> colors) {
        this.colors = colors;
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public ColorSquareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ColorSquareViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color_square, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorSquareViewHolder holder, int position) {
        // Entries are boxed here and compared with equals, which checks the value rather than the
        // reference, so the sentinel test matches any Integer holding that value.
        Integer color = colors.get(position);
        if (color.equals(ItemType.PICKER_NONE)) {
            // Unlike the row in ColorPickerAdapter, the none cell keeps the color view visible
            // underneath the none icon.
            holder.colorView.setVisibility(View.VISIBLE);
            holder.noneView.setVisibility(View.VISIBLE);
            holder.pickerView.setVisibility(View.INVISIBLE);
        } else if (color.equals(ItemType.PICKER_OPEN)) {
            holder.colorView.setVisibility(View.INVISIBLE);
            holder.noneView.setVisibility(View.INVISIBLE);
            holder.pickerView.setVisibility(View.VISIBLE);
        } else {
            holder.colorView.setVisibility(View.VISIBLE);
            holder.noneView.setVisibility(View.INVISIBLE);
            holder.pickerView.setVisibility(View.INVISIBLE);
            holder.colorView.setBackgroundColor(color);
        }

        if (selectedPosition == position) {
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.maskView.setVisibility(View.INVISIBLE);
        }

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing at all, not even a change of selection.
                // Otherwise the host refresh runs before any callback.
                if (listener != null) {
                    ((EditActivity) context).refreshAdapters();
                    if (color.equals(ItemType.PICKER_NONE)) {
                        listener.onNoneSelected();
                    } else if (color.equals(ItemType.PICKER_OPEN)) {
                        listener.onPickerSelected();
                    } else {
                        listener.onColorSelected(color);
                    }
                    // The selection is recorded after the entry callback and before
                    // onItemSelected, whereas ColorPickerAdapter records it before any callback.
                    setSelected(position);
                    listener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public static class ColorSquareViewHolder extends RecyclerView.ViewHolder {

        public View colorView;
        public View noneView;
        public View pickerView;
        public View maskView;
        public View itemContainer;

        public ColorSquareViewHolder(View itemView) {
            super(itemView);

            colorView = itemView.findViewById(R.id.imvColor);
            maskView = itemView.findViewById(R.id.mask);
            noneView = itemView.findViewById(R.id.imvNone);
            pickerView = itemView.findViewById(R.id.imvPicker);
            itemContainer = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Notifies the old row before the new one. Together the two rebinds move the mask; for
     * example, going from row 0 to row 3 hides the mask on row 0 and shows it on row 3.
     */
    public void setSelected(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }
}
