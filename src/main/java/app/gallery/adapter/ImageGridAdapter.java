/*
 * Shows the images of the folder named by MyApplication's last selected path as a grid. A tap
 * either replaces a collage image or fills the current slot of ImageSelectionActivity's
 * selectedPaths. Position lookup, count and bind all read that path afresh, so a folder chosen in
 * AlbumAdapter appears here once this adapter rebinds. The activity's selectedPaths and
 * selectedPosition are shared with SelectedImagesAdapter: this adapter writes a path into the
 * selected slot and moves selectedPosition to an open slot, and the other adapter draws and clears
 * those slots.
 */
package app.gallery.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.model.ImageData;
import com.melbevio.dSLRcameraeffect.R;
import com.minebex.activity.PuzzleViewActivity;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {
    public MyApplication app = MyApplication.getInstance();
    public ImageSelectionActivity activity;
    public OnItemClickListener<Object> listener;

    public ImageGridAdapter(ImageSelectionActivity activity) {
        this.activity = activity;
    }

    /**
     * Indexes the current folder's list; it is valid only while the path matches the one
     * getItemCount used.
     */
    public final ImageData getImageData(int position) {
        return app.getImagesInFolder(app.getLastSelectedPath()).get(position);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        final ImageData imageData = getImageData(position);


        com.bumptech.glide.Glide.with(activity).load(imageData.imagePath).placeholder(R.color.white).into(holder.image);

        // The mark shows when this image's path is already in any slot.
        if (activity.selectedPaths.contains(imageData.imagePath)) {
            holder.selectedMark.setSelected(true);
        } else {
            holder.selectedMark.setSelected(false);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In collage mode a tap replaces one image through the PuzzleViewActivity
                // singleton and closes the picker, leaving the slots untouched.
                if (activity.changeCollageImage) {
                    PuzzleViewActivity.getInstance().replaceImage(imageData.imagePath);
                    activity.finish();
                } else {
                    Drawable d = holder.image.getDrawable();

                    if (d == null) {
                        Toast.makeText(app, app.getString(R.string.img_not_support), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // selectedPosition must be a valid index here, or set throws
                    // IndexOutOfBoundsException.
                    activity.selectedPaths.set(activity.selectedPosition, imageData.imagePath);

                    // Move the selection to the next empty slot, wrapping around to the start
                    if (activity.selectedPosition <= activity.selectedPaths.size() - 1) {
                        // An empty string marks an open slot. Example: ["a","","c",""] with
                        // position 1, picking "x", gives ["a","x","c",""], and the forward scan
                        // stops at 3. With ["","b","c"] and position 2, the forward scan finds
                        // nothing, so the second loop wraps to 0. With no open slot,
                        // selectedPosition stays where it was.
                        int originalPos = activity.selectedPosition;
                        for (int i = activity.selectedPosition; i < activity.selectedPaths.size(); i++) {
                            if (activity.selectedPaths.get(i).equals("")) {
                                activity.selectedPosition = i;
                                break;
                            }
                        }
                        if (originalPos == activity.selectedPosition) {
                            for (int i = 0; i < originalPos; i++) {
                                if (activity.selectedPaths.get(i).equals("")) {
                                    activity.selectedPosition = i;
                                    break;
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < activity.selectedPaths.size(); i++) {
                            if (activity.selectedPaths.get(i).equals("")) {
                                activity.selectedPosition = i;
                                break;
                            }
                        }
                    }

                    // A rebind comes before the listener call so the new check mark is drawn.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(v, imageData);
                    }
                }
            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.items_by_folder, parent, false);
        ImageViewHolder imageHolder = new ImageViewHolder(v);
        return imageHolder;
    }

    public void setListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Reads the folder list again, so the count follows the current selected path.
        return app.getImagesInFolder(app.getLastSelectedPath()).size();
    }

    /**
     * Holds the grid image and its selected-state mark.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        public View itemView;

        public ImageView image;
        public ImageView selectedMark;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = (ImageView) itemView.findViewById(R.id.imageView1);
            selectedMark = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
