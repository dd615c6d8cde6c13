/*
 * Lists the images of the folder last selected in MyApplication, and on a tap passes the chosen
 * image's path to PuzzleViewActivity and closes the picker. Nothing is cached here: getItem and
 * getItemCount both look the list up again through getImagesInFolder with getLastSelectedPath.
 * When the selected folder changes, refresh must be called so rows are rebound against the new
 * list. Glide loads each thumbnail from its path.
 */
package app.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import com.vellavik.activity.MyApplication;
import com.vellavik.model.ImageData;
import com.melbevio.dSLRcameraeffect.R;
import com.minebex.activity.ImagePickerActivity;
import com.minebex.activity.PuzzleViewActivity;

public class FolderImageAdapter extends RecyclerView.Adapter<FolderImageAdapter.ImageViewHolder> {

    public ImagePickerActivity activity;
    public MyApplication application;
    public LayoutInflater inflater;
    public RequestManager requestManager;

    public FolderImageAdapter(ImagePickerActivity activity) {
        this.activity = activity;
        // The application singleton holds the folder-to-image data that every lookup goes through.
        this.application = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(activity);
        // Glide is tied to the activity, so its loads follow that activity's lifecycle.
        this.requestManager = com.bumptech.glide.Glide.with(activity);
    }

    private void selectImage(ImageData imageData, View view) {
        // Needs a live PuzzleViewActivity reachable through getInstance, and the picker finishes
        // right after handing over the path.
        PuzzleViewActivity.getInstance().onImagePicked(imageData.getImagePath());
        activity.finish();
    }

    public final ImageData getItem(int i) {
        // For example, position 3 yields the fourth image of the folder selected at the time of
        // the call.
        return (ImageData) application.getImagesInFolder(application.getLastSelectedPath()).get(i);
    }

    /**
     * Shows the folder now selected in the album strip.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder imageViewHolder, final int position) {
        final ImageData data = getItem(position);
        requestManager
                .load(data.imagePath)
                .into(imageViewHolder.image);
        // The listener is set on every bind, so a recycled holder always opens the item it now
        // shows.
        imageViewHolder.image.setOnClickListener(view -> selectImage(data, view));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImageViewHolder(inflater.inflate(R.layout.items_by_folder, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return application.getImagesInFolder(application.getLastSelectedPath()).size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, overlay;
        public View itemView;

        public ImageViewHolder(View view) {
            super(view);
            this.itemView = view;
            image = view.findViewById(R.id.imageView1);
            overlay = view.findViewById(R.id.imageView);
        }
    }
}
