/*
 * Binds each MediaItem to a grid cell whose controls depend on two checks made at bind time:
 * whether the saved copy exists on disk, and whether any position is selected. Taps and long
 * presses go to onSelect, which hands the position to VideoListFragment to track, or to
 * openPlayer. The action button saves through FileSaver, or deletes through FileDeleter after a
 * confirmation and then refreshes the host activity's tabs. Selection is kept as a set of
 * positions, and every change redraws the whole grid.
 */
package app.gallery2;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.status.fragment.VideoListFragment;
import app.status.holder.ImageHolder;
import app.status.model.MediaItem;
import app.status.util.FileDeleter;
import app.status.util.FileSaver;

import com.alriza.activity.AlrizaStatusMainActivity;
import com.alriza.activity.AlrizaVideoPlayerActivity;
import com.bumptech.glide.Glide;
import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.activity.MyApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * The grid of the Saved tab (VideoListFragment) and of the Photo tab (PhotoFragment). A cell's
 * button saves the item, or deletes its saved copy once one exists in the saver folder (every item
 * of the Saved tab is one). A tap opens the player over the list; on the Saved tab a long press
 * starts a selection, after which taps select.
 */
public class VideoStatusAdapter extends RecyclerView.Adapter<ImageHolder> {
    public Activity context;
    public ArrayList<MediaItem> items;
    /**
     * Only selected positions are stored, each mapped to true, so size() is the number selected.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();
    public Fragment fragment;

    public VideoStatusAdapter(Activity context, ArrayList<MediaItem> items, Fragment fragment) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder((ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.whtasapp_image_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        MediaItem item = items.get(position);
        Glide.with(context).load(item.getPath()).into(holder.thumbnail);
        // Decided afresh on each bind by checking the saved path on disk, so refreshing the cell
        // after a save or delete updates the icon.
        holder.actionButton.setImageResource(isSaved(item) ? R.drawable.ic_delete : R.drawable.alriza_download);
        // Selection mode covers the whole grid: as soon as any position is selected, every cell
        // swaps to its select controls.
        boolean selecting = getSelectedCount() > 0;
        holder.normalControls.setVisibility(selecting ? View.GONE : View.VISIBLE);
        holder.selectControls.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // get returns false for positions never selected, so those show the unselected icon.
        holder.selectIcon.setImageResource(selectedItems.get(position) ? R.drawable.wa_all_select : R.drawable.ic_select_all);
        // The mode is checked when tapped, not when bound, so a tap after a selection starts
        // selects instead of opening the player.
        holder.thumbnail.setOnClickListener(view -> {
            if (getSelectedCount() > 0) {
                onSelect(position);
            } else {
                openPlayer(position);
            }
        });
        // Returns onSelect's result: true only in VideoListFragment, elsewhere false, leaving the
        // long press unhandled.
        holder.thumbnail.setOnLongClickListener(view -> onSelect(position));
        holder.selectControls.setOnClickListener(view -> onSelect(position));
        holder.checkButton.setOnClickListener(view -> onSelect(position));
        holder.shareButton.setOnClickListener(view -> share(item));
        // The item and position are captured at bind time; a later list change relies on a rebind
        // to refresh them.
        holder.actionButton.setOnClickListener(view -> onActionClick(item, position));
    }

    public static boolean isSaved(MediaItem item) {
        // Saved means a file exists at the item's saved path; nothing else is consulted.
        return new File(item.getSavedPath()).exists();
    }

    private boolean onSelect(int position) {
        // Only VideoListFragment tracks a selection; other hosts ignore select gestures.
        if (fragment instanceof VideoListFragment) {
            ((VideoListFragment) fragment).onItemSelectionChanged(position);
            return true;
        }
        return false;
    }

    /**
     * Opens the player on this list, as VideoAdapter does; items of the Saved tab go as saved
     * ("isDownload").
     */
    public void openPlayer(int position) {
        MyApplication.backPressCount++;
        // The player receives the whole list through this static field, not through the intent, so
        // it can page beyond the tapped item.
        AlrizaVideoPlayerActivity.videos = items;
        Intent intent = new Intent(context, AlrizaVideoPlayerActivity.class);
        // "pos" carries the file path, "uri" the content URI as text and "position" the index into
        // that list.
        intent.putExtra("pos", items.get(position).getPath());
        intent.putExtra("uri", items.get(position).getUri().toString());
        intent.putExtra("position", position);
        if (fragment instanceof VideoListFragment) {
            intent.putExtra("isDownload", true);
        }
        // Request code 101 is sent with the intent.
        fragment.startActivityForResult(intent, 101);
        context.finish();
    }

    public void share(MediaItem item) {
        MyApplication.backPressCount = 1;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(item.isVideo() ? "video/*" : "image/*");
        // The share text ends with a store link built from this app's package name.
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        share.putExtra(Intent.EXTRA_STREAM, item.getUri());
        // Grants the chosen app read access to the content URI in EXTRA_STREAM.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_img)));
    }

    public void onActionClick(MediaItem item, int position) {
        if (!isSaved(item)) {
            // FileSaver returns non-null on success, and the toast appears only then.
            if (new FileSaver(context).save(new File(item.getPath()), item.isVideo(), item.getUri(), item.getName()) != null) {
                Toast.makeText(context, R.string.download_success, Toast.LENGTH_SHORT).show();
            }
            // Redrawn whether or not the save worked, so the icon reflects what is actually on
            // disk.
            notifyItemChanged(position);
            return;
        }
        // A saved item is deleted only after the user confirms in this dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.deletetitle)
                .setMessage(R.string.deleteMessage_vdo)
                .setPositiveButton(R.string.delete_btn, (dialog, which) -> deleteSaved(item))
                .setNegativeButton(R.string.cancel_btn, null)
                .show();
    }

    /**
     * Deletes the saved copy through the app's FileProvider, then refreshes the three tabs.
     */
    public void deleteSaved(MediaItem item) {
        File file = new File(item.getSavedPath());
        // Requires the hosting activity to be AlrizaStatusMainActivity, and the file to be covered
        // by the "<package>.provider" FileProvider authority.
        if (FileDeleter.getInstance().with(context).delete(((AlrizaStatusMainActivity) context).folderPickerLauncher,
                FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file))) {
            Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
            // Rescans the path so the media store drops the deleted entry.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            // Runs only when deletion reports success; on failure nothing is refreshed.
            AlrizaStatusMainActivity.refreshFragments();
        }
    }

    public void replaceItems(ArrayList<MediaItem> items) {
        // Selected positions are kept as they are, so they now refer to whatever sits at those
        // indices in the new list.
        this.items = items;
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public SparseBooleanArray getSelectedItems() {
        // Returns the live array; clearSelection swaps in a new one, so a reference held from
        // before goes stale.
        return selectedItems;
    }

    public void clearSelection() {
        // A fresh array empties the selection, and the full redraw takes every cell out of
        // selection mode.
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void setItemSelected(int position, boolean selected) {
        if (selected) {
            selectedItems.put(position, true);
        } else {
            // Absent positions are removed, not stored as false, which keeps getSelectedCount an
            // exact count.
            selectedItems.delete(position);
        }
        // A whole-grid redraw, since the first or last selection changes the controls of every
        // cell.
        notifyDataSetChanged();
    }

    public void toggleSelected(int position) {
        // An unselected position reads as false, so the first toggle selects it.
        setItemSelected(position, !selectedItems.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return items != null ? items.size() : 0;
    }
}
