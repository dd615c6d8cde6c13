/*
 * Shows saved image files from a list of paths, with a preview, select marker, delete button and
 * share button on each row. Selection is kept in MyCreationActivity.creationIds, a static
 * collection of row positions shared with that activity. When it is empty, a preview tap opens the
 * image through the fragment; otherwise the tap adds the row to the selection. Delete asks for
 * confirmation in a dialog, removes the file and its path, rescans media, and notifies the
 * listener once the list is empty. Share goes through ImageHelper.shareImage after setting
 * MyApplication.backPressCount.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.Logger;
import app.image.ImageHelper;
import app.ui.dialog.DeleteImageDialog;
import app.ui.fragment.MyCreationFragment;

import com.vellavik.activity.MyApplication;
import com.vellavik.activity.MyCreationActivity;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    public MyCreationFragment shareHelper;
    public Context context;
    public OnItemDeletedListener deleteListener;
    public boolean selectionMode;
    public ArrayList<String> paths;
    public ArrayList<String> displayPaths;

    public GalleryAdapter(Context context, ArrayList<String> imgPaths,
                          OnItemDeletedListener listener, boolean multiChoice,
                          MyCreationFragment shareListener) {

        this.context = context;
        this.paths = imgPaths;
        // Both fields refer to the same list object, so a removal from paths also shows in
        // displayPaths.
        this.displayPaths = imgPaths;
        this.deleteListener = listener;
        this.selectionMode = multiChoice;
        this.shareHelper = shareListener;

        // The stable ids are the positions themselves, so an id changes when rows above it are
        // removed.
        setHasStableIds(true);
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.open_gallery_adapter, parent, false);
        return new GalleryViewHolder(view);
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        public ImageView previewImage;
        public ImageButton selectButton;
        public ImageView deleteButton;
        public ImageView shareButton;

        public GalleryViewHolder(View itemView) {
            super(itemView);

            previewImage = (ImageView) itemView.findViewById(R.id.gallery_image_preview_item);
            selectButton = (ImageButton) itemView.findViewById(R.id.imgbtn_select);
            deleteButton = itemView.findViewById(R.id.ivDelete);
            shareButton = itemView.findViewById(R.id.ivShare);
        }

        public void showDeleteDialog(final int position) {

            DeleteImageDialog dialog = new DeleteImageDialog();
            dialog.setListener(new DeleteImageDialog.Listener() {

                @Override
                public void onConfirm() {
                    // position was captured when the row was bound. The full refresh after each
                    // delete rebinds the rows, so later dialogs use current positions.
                    File file = new File(paths.get(position));

                    if (file.exists()) {
                        // The path is removed from the list whether or not the file existed.
                        file.delete();
                        Logger.d("My Creation File Deleted");
                    }

                    paths.remove(position);
                    notifyDataSetChanged();

                    ImageHelper.scanMediaFile(context, file.getAbsolutePath());

                    if (paths.size() == 0) {
                        // The listener hears only about the last deletion and receives the index
                        // that was just removed.
                        deleteListener.onItemDeleted(position);
                    }
                }

                @Override
                public void onCancel() {
                }
            });

            // The context must be an AppCompatActivity to reach its fragment manager; otherwise
            // the cast throws.
            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "deleteCreationImage");
        }
    }

    @Override
    public void onBindViewHolder(final GalleryViewHolder holder, final int position) {

        String imgPath = paths.get(position);

        // Load image
        com.bumptech.glide.Glide.with(context)
                .load(imgPath)
                .into(holder.previewImage);

        // Selection state
        if (MyCreationActivity.creationIds.contains(position)) {
            holder.selectButton.setVisibility(View.VISIBLE);
        } else {
            holder.selectButton.setVisibility(View.GONE);
        }

        // The listeners capture the bind-time position. They stay correct because every list
        // change here triggers a full refresh.
        holder.previewImage.setOnClickListener(v -> onPreviewClicked(position, holder, v));

        holder.selectButton.setOnClickListener(v -> onSelectClicked(holder, position, v));

        holder.deleteButton.setOnClickListener(v -> holder.showDeleteDialog(position));

        holder.shareButton.setOnClickListener(v -> onShareClicked(position, v));
    }

    private void onPreviewClicked(int position, GalleryViewHolder holder, View v) {

        // With nothing selected, a tap opens the image. Once anything is selected, taps add rows
        // to the selection instead of opening them.
        if (MyCreationActivity.creationIds.size() == 0) {
            shareHelper.onImageSelected(paths, position);
        } else {
            holder.selectButton.setVisibility(View.VISIBLE);
            // No refresh is issued here; only this holder's marker changes.
            MyCreationActivity.creationIds.add(position);
        }
    }

    private void onSelectClicked(GalleryViewHolder holder, int position, View v) {

        holder.selectButton.setVisibility(View.GONE);

        for (int i = 0; i < MyCreationActivity.creationIds.size(); i++) {
            if (position == MyCreationActivity.creationIds.get(i)) {
                MyCreationActivity.creationIds.remove(i);
            }
        }

        notifyDataSetChanged();
    }

    private void onShareClicked(int position, View v) {
        // Resets the shared MyApplication counter to 1 before sharing.
        MyApplication.backPressCount = 1;
        ImageHelper.shareImage(context, paths.get(position));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets its own view type, so holders are never reused across positions.
        return position;
    }

    public interface OnItemDeletedListener {
        void onItemDeleted(int position);
    }
}
