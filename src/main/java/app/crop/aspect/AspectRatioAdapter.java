/*
 * Supplies the horizontal list of crop ratios and tracks which one is selected. A tap in
 * AspectRatioViewHolder updates selectedPosition and selectedRatio, tells the listener, and
 * rebinds every row so the old and new selection redraw. When freeIconEnabled is true,
 * onBindViewHolder draws row 0 as an icon. Every other row becomes a text label whose box is
 * shaped to its own ratio. The one-argument constructor puts the 10:10 free entry first, and the
 * two-argument one leaves it out.
 */
package app.crop.aspect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melbevio.dSLRcameraeffect.R;

import java.util.Arrays;
import java.util.List;

public class AspectRatioAdapter extends RecyclerView.Adapter<AspectRatioAdapter.AspectRatioViewHolder> {
    /**
     * Starts at the int default 0, which matches selectedRatio being ratios.get(0) in both
     * constructors.
     */
    public int selectedPosition;
    public OnAspectRatioSelectedListener listener;
    public int defaultPosition = 0;
    /**
     * When true, position 0 is drawn as an image instead of a ratio label.
     */
    public boolean freeIconEnabled = true;
    /**
     * A fixed-size list from Arrays.asList, so entries can be replaced but not added or removed.
     */
    public List<AspectRatio> ratios;
    public AspectRatio selectedRatio;
    public Context context;

    public AspectRatioAdapter(Context context) {
        // The 10:10 entry stands for free cropping and is drawn as an icon
        this.ratios = Arrays.asList(new AspectRatio(10, 10, R.drawable.crop_free, R.drawable.crop_free_click), new AspectRatio(1, 1, 0, 0), new AspectRatio(4, 3, 0, 0), new AspectRatio(3, 4, 0, 0), new AspectRatio(5, 4, 0, 0), new AspectRatio(4, 5, 0, 0), new AspectRatio(3, 2, 0, 0), new AspectRatio(2, 3, 0, 0), new AspectRatio(9, 16, 0, 0), new AspectRatio(16, 9, 0, 0));
        this.selectedRatio = ratios.get(0);
        this.context = context;
    }

    public AspectRatioAdapter(Context context, boolean freeIconEnabled) {
        this.ratios = Arrays.asList(new AspectRatio(1, 1, 0, 0), new AspectRatio(4, 3, 0, 0), new AspectRatio(3, 4, 0, 0), new AspectRatio(5, 4, 0, 0), new AspectRatio(4, 5, 0, 0), new AspectRatio(3, 2, 0, 0), new AspectRatio(2, 3, 0, 0), new AspectRatio(9, 16, 0, 0), new AspectRatio(16, 9, 0, 0));
        this.selectedRatio = ratios.get(0);
        this.context = context;
        this.freeIconEnabled = freeIconEnabled;
    }

    @Override
    public void onBindViewHolder(AspectRatioViewHolder AspectRatioViewHolder, int i) {
        AspectRatio aspectRatio = ratios.get(i);
        // There are four cases: selected or not, and icon row or text row. Text rows mark
        // selection through the view's selected state, while the icon row swaps between its normal
        // and selected drawables.
        if (selectedPosition == i) {
            if (!freeIconEnabled || i != 0) {
                AspectRatioViewHolder.getPreview(AspectRatioViewHolder).setVisibility(View.GONE);
                AspectRatioViewHolder.getRatioText(AspectRatioViewHolder).setVisibility(View.VISIBLE);
                AspectRatioViewHolder.getRatioText(AspectRatioViewHolder).setSelected(true);
            } else {
                AspectRatioViewHolder.getPreview(AspectRatioViewHolder).setVisibility(View.VISIBLE);
                AspectRatioViewHolder.getRatioText(AspectRatioViewHolder).setVisibility(View.GONE);
                AspectRatioViewHolder.getPreview(AspectRatioViewHolder).setImageResource(aspectRatio.getSelectedIcon());
            }
        } else if (!freeIconEnabled || i != 0) {
            AspectRatioViewHolder.getPreview(AspectRatioViewHolder).setVisibility(View.GONE);
            AspectRatioViewHolder.getRatioText(AspectRatioViewHolder).setVisibility(View.VISIBLE);
            AspectRatioViewHolder.getRatioText(AspectRatioViewHolder).setSelected(false);
        } else {
            AspectRatioViewHolder.getPreview(AspectRatioViewHolder).setVisibility(View.VISIBLE);
            AspectRatioViewHolder.getRatioText(AspectRatioViewHolder).setVisibility(View.GONE);
            AspectRatioViewHolder.getPreview(AspectRatioViewHolder).setImageResource(aspectRatio.getIcon());
        }
        // Text rows get a ConstraintLayout dimensionRatio equal to their label, so 9:16 yields a
        // box taller than wide and 16:9 one wider than tall.
        if (!freeIconEnabled || i != 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) AspectRatioViewHolder.getRatioText(AspectRatioViewHolder).getLayoutParams();
            String format = aspectRatio.getWidth() + ":" + aspectRatio.getHeight();
            layoutParams.dimensionRatio = format;
            // The params are set again so the changed ratio is applied at the next layout.
            AspectRatioViewHolder.getRatioText(AspectRatioViewHolder).setLayoutParams(layoutParams);
            AspectRatioViewHolder.getRatioText(AspectRatioViewHolder).setText(format);
        }
    }

    @Override
    public AspectRatioViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the context given to the constructor, not the parent's.
        return new AspectRatioViewHolder(LayoutInflater.from(context).inflate(R.layout.row_aspect_ratio, viewGroup, false));
    }

    public void setListener(OnAspectRatioSelectedListener onAspectRatioSelectedListener) {
        listener = onAspectRatioSelectedListener;
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    public interface OnAspectRatioSelectedListener {
        void onAspectRatioSelected(AspectRatio aspectRatio);
    }

    public class AspectRatioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView ratioText;
        public ImageView preview;

        public AspectRatioViewHolder(View view) {
            super(view);
            ratioText = view.findViewById(R.id.ivRatio);
            preview = view.findViewById(R.id.aspect_ratio_preview);
            // The whole row takes the click, not just the label or icon.
            view.setOnClickListener(this);
        }

        public static ImageView getPreview(AspectRatioViewHolder holder) {
            return holder.preview;
        }

        public static TextView getRatioText(AspectRatioViewHolder holder) {
            return holder.ratioText;
        }

        @Override
        public void onClick(View view) {
            // Tapping the row that is already selected does nothing: there is no callback and no
            // rebind.
            if (selectedPosition != getAdapterPosition()) {
                selectedRatio = ratios.get(getAdapterPosition());
                selectedPosition = getAdapterPosition();
                // Reads the outer adapter's listener, which may still be null if setListener was
                // never called.
                OnAspectRatioSelectedListener listener = AspectRatioAdapter.this.listener;
                if (listener != null) {
                    listener.onAspectRatioSelected(selectedRatio);
                }
                // The whole list is rebound because both the previously selected row and the new
                // one must change their look.
                notifyDataSetChanged();
            }
        }
    }
}
