/*
 * Draws one slot for each entry of ImageSelectionActivity's selectedPaths, showing the picked
 * image or a placeholder, and lets the user choose which slot ImageGridAdapter fills next or empty
 * a slot. Tapping a thumbnail moves the activity's selectedPosition there. Tapping remove writes
 * an empty string into the slot, points selectedPosition at it, may blank the matching entry of
 * the static selectedImageData and then tells the listener. Both actions rebind every row, so
 * highlights and remove buttons follow the shared state.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.model.ImageData;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;

public class SelectedImagesAdapter extends RecyclerView.Adapter<SelectedImagesAdapter.SelectedViewHolder> {

    public MyApplication app;
    public Context context;
    public RequestManager requestManager;
    public ImageSelectionActivity activity;
    public LayoutInflater inflater;
    public OnItemClickListener<Object> listener;

    public SelectedImagesAdapter(ImageSelectionActivity activity) {
        this.context = activity;
        this.activity = activity;
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        requestManager = com.bumptech.glide.Glide.with(activity);
    }

    /**
     * Slots are counted from selectedPaths, which need not match the image list's length, so a
     * position past the list's end yields a blank ImageData instead of throwing.
     */
    public ImageData getImageData(int position) {
        ArrayList<ImageData> list = app.getImageList();
        if (list.size() <= position) {
            return new ImageData();
        }
        return list.get(position);
    }

    @Override
    public void onBindViewHolder(final SelectedViewHolder holder, final int position) {

        holder.itemView.setVisibility(View.VISIBLE);
        final int pos = position;

        final ImageData data = getImageData(position);

        // The slot equal to selectedPosition is highlighted and the others are not.
        if (activity.selectedPosition == position) {
            SelectedViewHolder.getImage(holder).setSelected(true);
            SelectedViewHolder.getRemoveButton(holder).setVisibility(View.VISIBLE);
        } else {
            SelectedViewHolder.getImage(holder).setSelected(false);
            SelectedViewHolder.getRemoveButton(holder).setVisibility(View.GONE);
        }

        requestManager
                .load(activity.selectedPaths.get(position))
                .apply(new RequestOptions().placeholder(R.drawable.photo_mask))
                .into(SelectedViewHolder.getThumb(holder));

        // This check runs after the selection check and overrides it: the remove button is visible
        // exactly when the slot holds a path, whatever the selection.
        if (activity.selectedPaths.get(position).equals("")) {
            SelectedViewHolder.getRemoveButton(holder).setVisibility(View.GONE);
        } else {
            SelectedViewHolder.getRemoveButton(holder).setVisibility(View.VISIBLE);
        }

        SelectedViewHolder.getThumb(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next pick in ImageGridAdapter fills this slot.
                activity.selectedPosition = position;
                notifyDataSetChanged();

            }
        });
        // data was taken at bind time, so the listener gets the ImageData this row was last bound
        // with.
        SelectedViewHolder.getRemoveButton(holder).setOnClickListener(view -> removeImage(pos, data, view));
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_selected_item_view, parent, false);
        SelectedViewHolder holder = new SelectedViewHolder(view);
        return holder;
    }

    public void setListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return activity.selectedPaths.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only at the same position. The superclass result is discarded.
     */
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        return position;
    }

    private void removeImage(int position, final ImageData data, View view) {
        if (activity.fromPreview) {
            // Example: removing at position 3 with lowestImageCount 5 gives min(5, max(0, 2)) = 2.
            // Position 0 gives 0, never a negative value.
            app.lowestImageCount = Math.min(app.lowestImageCount, Math.max(0, position - 1));
        }
        // The entry is blanked only when the index is within the static list and that entry is
        // still in the application's image list.
        if (ImageSelectionActivity.isActive && position < ImageSelectionActivity.selectedImageData.size() && app.getImageList().contains(ImageSelectionActivity.selectedImageData.get(position))) {
            // Cleared in place like the slot, so later entries keep their indices.
            ImageSelectionActivity.selectedImageData.set(position, new ImageData());
        }

        // The empty string is the open-slot marker that ImageGridAdapter's scan looks for.
        activity.selectedPaths.set(position, "");
        // The cleared slot becomes the target of the next grid pick.
        activity.selectedPosition = position;
        if (listener != null) {
            listener.onItemClick(view, data);
        }
        notifyDataSetChanged();
    }


    public class SelectedViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;
        public ImageView image;
        public ImageView removeButton;
        public View itemView;


        public SelectedViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);

            // Hidden until the bind decides from the slot's path.
            removeButton.setVisibility(View.GONE);
        }

        public static ImageView getImage(SelectedViewHolder holder) {
            return holder.image;
        }

        public static ImageView getRemoveButton(SelectedViewHolder holder) {
            return holder.removeButton;
        }

        public static ImageView getThumb(SelectedViewHolder holder) {
            return holder.thumb;
        }
    }
}
