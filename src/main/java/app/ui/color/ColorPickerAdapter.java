/*
 * Binds a list of integer entries to swatch rows. Two ItemType sentinel values stand for a "none"
 * entry and an "open picker" entry, and every other value is drawn as a solid color. The adapter
 * keeps one selected index. A tap records it through setSelected, which rebinds the old and new
 * rows so the mask overlay moves, and then reports the kind of entry and its position to the
 * ColorPickerListener. setListener has to be called before rows can be tapped, because the click
 * handlers call the listener directly.
 */
package app.ui.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbevio.dSLRcameraeffect.R;

import app.bitmap.ItemType;

import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {

    public Context context;
    public List<Integer> colors;
    public ColorPickerListener listener;
    /**
     * Both indices start at -1, meaning no row is selected, so no row shows its mask.
     */
    public int previousPosition = -1;
    public int selectedPosition = -1;

    public ColorPickerAdapter(List<Integer> colors) {
        this.colors = colors;
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // The entry decides which of three layers is visible: the none icon, the picker icon or
        // the color container. The other two are hidden with INVISIBLE, so the row keeps its size.
        int color = colors.get(position);
        if (color == ItemType.PICKER_NONE) {
            holder.noneImage.setVisibility(View.VISIBLE);
            holder.pickerImage.setVisibility(View.INVISIBLE);
            holder.colorContainer.setVisibility(View.INVISIBLE);
        } else if (color == ItemType.PICKER_OPEN) {
            holder.pickerImage.setVisibility(View.VISIBLE);
            holder.noneImage.setVisibility(View.INVISIBLE);
            holder.colorContainer.setVisibility(View.INVISIBLE);
        } else {
            holder.colorImage.setBackgroundColor(color);
            holder.noneImage.setVisibility(View.INVISIBLE);
            holder.pickerImage.setVisibility(View.INVISIBLE);
            holder.colorContainer.setVisibility(View.VISIBLE);
        }
        // Holders are recycled, so the mask has to be set both ways on every bind, not only shown
        // on the selected row.
        if (selectedPosition == position) {
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.maskView.setVisibility(View.INVISIBLE);
        }

        // Each handler captures the position and color from this bind, so the row has to be
        // rebound after the list changes for a tap to report current values.
        holder.colorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is recorded before the listener runs. Then the kind-specific
                // callback fires, and onItemSelected follows with the same position.
                setSelected(position);
                listener.onColorSelected(color);
                listener.onItemSelected(position);
            }
        });

        holder.noneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(position);
                listener.onNoneSelected();
                listener.onItemSelected(position);
            }
        });

        holder.pickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(position);
                listener.onPickerSelected();
                listener.onItemSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {

        public ImageView colorImage;
        public ImageView noneImage;
        public ImageView pickerImage;
        public View maskView;
        public View colorContainer;

        public ColorViewHolder(View itemView) {
            super(itemView);

            colorImage = itemView.findViewById(R.id.itemColor);
            noneImage = itemView.findViewById(R.id.imvNone);
            pickerImage = itemView.findViewById(R.id.imvPicker);
            maskView = itemView.findViewById(R.id.mask);
            colorContainer = itemView.findViewById(R.id.llImvColor);
        }
    }

    /**
     * Saves the old index and notifies both rows, so the old row rebinds without its mask and the
     * new one with it. For example, with row 2 selected, tapping row 5 gives previous 2 and
     * selected 5, and rows 5 and 2 rebind. Tapping the row that is already selected notifies it
     * twice and leaves its mask shown.
     */
    public void setSelected(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousPosition);

    }
}
