/*
 * Lists palette swatches in which a null entry stands for a "none" choice, shown by a separate
 * image, and marks one selected position with a mask overlay. A tap reports the model or none,
 * then the position, and then moves the mask by rebinding the old and new rows. Nothing is marked
 * at first because selected starts at -1.
 */
package app.sticker.palette;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.common.TPView.palette.TPPaletteView;
import com.melbevio.dSLRcameraeffect.R;

import java.util.List;

public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.PaletteHolder> {

    public List<PaletteModel> models;
    public Context context;
    public PaletteListener listener;
    public int previousSelected = -1;
    public int selected = -1;

    public PaletteAdapter(List<PaletteModel> models) {
        this.models = models;
    }

    @Override
    public PaletteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent here because the constructor receives none.
        this.context = parent.getContext();
        return new PaletteHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_palette, parent, false));
    }

    @Override
    public void onBindViewHolder(PaletteHolder holder, final int position) {
        final PaletteModel model = models.get(position);
        if (model == null) {
            holder.noneImage.setVisibility(View.VISIBLE);
            holder.palette.setVisibility(View.INVISIBLE);
        } else {
            holder.palette.setPaletteModel(model);
            holder.palette.setVisibility(View.VISIBLE);
            holder.noneImage.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection changes only when a listener is set; without one, taps neither
                // report anything nor move the mask.
                if (listener != null) {
                    if (model == null)
                        listener.onNoneSelected();
                    else
                        listener.onModelSelected(model);
                    listener.onPositionSelected(position);
                    setSelected(position);
                }
            }
        });
        if (position == selected)
            holder.mask.setVisibility(View.VISIBLE);
        else
            holder.mask.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public void setListener(PaletteListener listener) {
        this.listener = listener;
    }

    public static class PaletteHolder extends RecyclerView.ViewHolder {
        public TPPaletteView palette;
        public View mask;
        public View noneImage;
        /**
         * This field shadows ViewHolder.itemView with the child whose id is item, so the click
         * handler in onBindViewHolder attaches to that child, not to the root view.
         */
        public View itemView;

        public PaletteHolder(View itemView) {
            super(itemView);
            palette = itemView.findViewById(R.id.imvPalette);
            mask = itemView.findViewById(R.id.mask);
            noneImage = itemView.findViewById(R.id.imvNone);
            this.itemView = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Example: with selected 4, a tap on row 1 sets previousSelected to 4 and rebinds rows 1 and
     * 4, which moves the mask.
     */
    public void setSelected(int selected) {
        previousSelected = this.selected;
        this.selected = selected;
        notifyItemChanged(selected);
        notifyItemChanged(previousSelected);
    }
}
