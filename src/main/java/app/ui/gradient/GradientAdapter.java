/*
 * Shows GradientItem entries as previews drawn by TPGradientView, and shows an item whose type
 * equals the ItemType none sentinel as a "none" cell. A tap passes the item to the
 * GradientListener, asks the hosting EditActivity to refresh its adapters, reports the position,
 * and then moves the selection mask with setSelected. The host context must be an EditActivity,
 * because the click handler casts it.
 */
package app.ui.gradient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.common.TPView.activity.EditActivity;
import com.common.TPView.gradient.TPGradientView;
import com.melbevio.dSLRcameraeffect.R;

import app.bitmap.ItemType;

import java.util.List;

public class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientViewHolder> {

    public Context context;
    public List<GradientItem> gradients;
    public GradientListener listener;
    public int previousPosition = -1;
    public int selectedPosition = -1;

    public GradientAdapter(List<GradientItem> gradients) {
        this.gradients = gradients;
    }

    public void setListener(GradientListener listener) {
        this.listener = listener;
    }

    @Override
    public GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new GradientViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gradient, parent, false));
    }

    @Override
    public void onBindViewHolder(GradientViewHolder holder, final int position) {
        final GradientItem item = gradients.get(position);
        if (item.type == ItemType.PICKER_NONE) {
            holder.gradientView.setVisibility(View.INVISIBLE);
            holder.noneView.setVisibility(View.VISIBLE);
        } else {
            holder.gradientView.setVisibility(View.VISIBLE);
            holder.noneView.setVisibility(View.INVISIBLE);
        }
        // The gradient is set even for the none item, whose view is hidden, so every holder's
        // TPGradientView receives the bound item's type and value.
        holder.gradientView.setGradient(item.type, item.value);

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored. The listener receives the item before the
                // host refresh and the position after it, and the selection is recorded last.
                if (listener != null) {
                    listener.onGradientSelected(item);
                    ((EditActivity) context).refreshAdapters();
                    listener.onItemSelected(position);
                    setSelected(position);
                }
            }
        });

        // Mask visibility is set both ways on every bind, because holders are recycled.
        if (selectedPosition == position) {
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.maskView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return gradients.size();
    }

    public static class GradientViewHolder extends RecyclerView.ViewHolder {

        public TPGradientView gradientView;
        public View noneView;
        public View maskView;
        public View itemContainer;

        public GradientViewHolder(View itemView) {
            super(itemView);

            gradientView = itemView.findViewById(R.id.imvGradient);
            maskView = itemView.findViewById(R.id.mask);
            itemContainer = itemView.findViewById(R.id.item);
            noneView = itemView.findViewById(R.id.imvNone);
        }
    }

    public interface GradientListener {
        void onGradientSelected(GradientItem gradientItem);

        void onItemSelected(int position);
    }

    /**
     * Notifies the new row before the old one. For example, going from row 1 to row 4 rebinds row
     * 4 with its mask and row 1 without it.
     */
    public void setSelected(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousPosition);
    }
}
