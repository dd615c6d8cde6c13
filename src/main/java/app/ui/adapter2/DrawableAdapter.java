/*
 * Shows a row of drawable resources named by strings and tracks one selected index. Each bind
 * resolves the name to a drawable id in this app's package and loads it through Glide. The
 * selected row gets a pressed-color border and every other row an unpressed one. Tapping a row
 * redraws the old and new selected rows, while setSelected lets outside code move the selection
 * and redraws every row.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vellavik.view.RoundedImageView;
import com.melbevio.dSLRcameraeffect.R;

public class DrawableAdapter extends RecyclerView.Adapter<DrawableAdapter.ImageViewHolder> {

    public Context context;
    public String[] imageNames;
    /**
     * -1 means no row is selected, so every border uses the unpressed color until a tap or
     * setSelected.
     */
    public int selectedIndex = -1;

    public DrawableAdapter(Context context, String[] imageNames) {
        this.context = context;
        this.imageNames = imageNames;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // The string name is turned into a resource id at bind time; no_image shows while loading
        // and when the load fails.
        com.bumptech.glide.Glide.with(context).load(context.getResources().getIdentifier(imageNames[position], "drawable", context.getPackageName())).thumbnail(0.1f).dontAnimate().placeholder(R.drawable.no_image).error(R.drawable.no_image).into(holder.itemImage);

        holder.itemImage.setBorderColor(selectedIndex == position ? context.getResources().getColor(R.color.icon_press) : context.getResources().getColor(R.color.icon_unpress));
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old index is notified before it is overwritten, so both the old and new rows
                // rebind with the right border color.
                notifyItemChanged(selectedIndex);
                selectedIndex = position;
                notifyItemChanged(selectedIndex);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter, parent, false);
        ImageViewHolder itemImage = new ImageViewHolder(view);
        // Focus is switched off on the RecyclerView each time a holder is created, so the list
        // itself does not take focus.
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return itemImage;
    }

    @Override
    public int getItemCount() {
        return imageNames.length;
    }

    public void setSelected(int position) {
        selectedIndex = position;
        // The old index is gone once it is overwritten, so every row is redrawn rather than just
        // two.
        notifyDataSetChanged();
    }


    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView itemImage;
        public LinearLayout itemLayout;
        public ImageView viewImage;

        public ImageViewHolder(View itemView) {
            super(itemView);

            itemImage = (RoundedImageView) itemView.findViewById(R.id.ivItemImage);
            viewImage = (ImageView) itemView.findViewById(R.id.ivViewImage);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.llLay);
        }
    }
}
