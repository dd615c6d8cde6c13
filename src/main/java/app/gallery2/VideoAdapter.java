/*
 * Binds saved-status media items to grid rows and handles each row's taps: play, share, save or
 * delete, and multi-select. When ads are on, playback goes through an interstitial ad, so the
 * tapped row is kept in selectedPath and selectedIndex for the ad listener to open the player
 * later. Selection is tracked in a sparse array keyed by position, while ImageFragment's static
 * action mode decides whether taps select or act. Saving and deleting update the item's downloaded
 * flag and the row's icon and tag, then rebind the row.
 */
package app.gallery2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.status.holder.ImageHolder;
import app.status.model.MediaItem;
import app.status.util.FileDeleter;
import app.status.util.FileSaver;

import app.status.fragment.ImageFragment;

import com.vellavik.activity.MyApplication;
import com.melbevio.dSLRcameraeffect.R;
import com.alriza.activity.AlrizaStatusMainActivity;
import com.alriza.activity.AlrizaVideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for the saved-status video grid. Each row's action button tag records the saved state:
 * R.drawable.ic_delete means a saved copy exists, and R.drawable.alriza_download means it does
 * not. The share and action handlers branch on this tag, so every change of the icon must also set
 * the matching tag.
 */
public class VideoAdapter extends RecyclerView.Adapter<ImageHolder> {
    /**
     * Stays null if initAd fails; onPlayClick then opens the player at once.
     */
    public InterstitialAdManager interstitialAd;
    public Context context;
    public ArrayList<MediaItem> items;
    /**
     * Holds only true entries, because setSelected deletes the keys it clears, so size() is the
     * selected count.
     */
    public SparseBooleanArray selectedItems;
    /**
     * selectedIndex and selectedPath carry the tapped row from onPlayClick to startPlayer, which
     * the ad listener calls without a position.
     */
    public int selectedIndex;
    public String selectedPath;
    public ImageFragment fragment;

    public VideoAdapter(Context context, ArrayList<MediaItem> items, ImageFragment fragment) {
        this.context = context;
        this.items = items;
        this.selectedItems = new SparseBooleanArray();
        this.fragment = fragment;
        // initAd runs here, so the fragment must already be attached when the adapter is built.
        this.initAd();
    }

    private void onSelectClick(int position, View view) {
        fragment.onItemSelected(position);
    }


    private void onPlayClick(int position, View view) {
        // While ImageFragment's action mode is open, a thumbnail tap toggles selection instead of
        // playing.
        if (ImageFragment.actionMode != null) {
            fragment.onItemSelected(position);
        } else {
            // Set before the ad is shown, because the ad listener reaches startPlayer later with
            // no position of its own.
            selectedPath = getItem(position).getPath();
            selectedIndex = position;
            try {
                MyApplication.backPressCount++;
                // With ads on, the interstitial's listener opens the player once the ad is done
                if (AdConfig.instance.isAdEnabled() == true && interstitialAd != null) {
                    this.interstitialAd.showAd(
                            "remote_whatsup_preview_inter_ad_on_off",
                            "remote_whatsup_preview_inter_id"
                    );

                } else {
                    startPlayer();
                }
                return;
            } catch (Throwable th) {
                throw new NoClassDefFoundError(th.getMessage());
            }

        }
    }

    public final void startPlayer() {
        // The player gets the whole list through a static field, plus the tapped path, content URI
        // and index as extras; items.get(selectedIndex) throws if the list has shrunk below that
        // index since the tap.
        AlrizaVideoPlayerActivity.videos =items;
        Intent intent = new Intent(this.context, AlrizaVideoPlayerActivity.class);
         intent.putExtra("pos", selectedPath);
        intent.putExtra("uri", items.get(selectedIndex).getUri().toString());
        intent.putExtra("position",this.selectedIndex);
        // Launched through the fragment with request code 101, so the fragment's onActivityResult
        // receives the result; the hosting activity is then finished, so context must be an
        // Activity or the cast throws.
        fragment.startActivityForResult(intent, 101);
        ((Activity) VideoAdapter.this.context).finish();

    }

    private void onCheckClick(int position, View view) {
        if (ImageFragment.actionMode != null) {
            fragment.onItemSelected(position);
        }
    }

    private void onShareClick(ImageHolder holder, int position, View view) {

        Intent share;
        MyApplication.backPressCount = 1;
        String shareImg;
        // The tag, not the item's flag, decides the branch; ic_delete means a saved copy exists,
        // so its stored URI is shared directly.
        if (holder.actionButton.getTag().equals(R.drawable.ic_delete)) {

            share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");
            share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " " + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
            share.putExtra(Intent.EXTRA_STREAM, items.get(position).getUri());
            shareImg = context.getString(R.string.share_img);
        } else {
            // Not saved yet: save the video first, then share the saved copy
            Uri mediaUri = new FileSaver(context).save(new File(items.get(position).getPath()), true, Uri.parse(items.get(position).getPath()), items.get(position).getName());
            Toast.makeText(context, R.string.download_success, Toast.LENGTH_SHORT).show();
            items.get(position).setDownloaded(true);
            // The URI returned by the save replaces the item's URI, so EXTRA_STREAM below points
            // at the saved copy.
            items.get(position).setUri(mediaUri);
            holder.actionButton.setImageResource(R.drawable.ic_delete);
            holder.actionButton.setTag(R.drawable.ic_delete);
            // Rebinding reapplies the icon and tag from the downloaded flag, which is now true.
            notifyItemChanged(position);

            share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");
            share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " " + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
            share.putExtra(Intent.EXTRA_STREAM, items.get(position).getUri());
            shareImg = context.getString(R.string.share_img);
        }
        context.startActivity(Intent.createChooser(share, shareImg));

    }

    private void onDeleteClick(final ImageHolder holder, final int position, View view) {

        // The same button deletes or saves depending on its tag; deleting asks for confirmation
        // first, while saving happens at once.
        if (holder.actionButton.getTag().equals(R.drawable.ic_delete)) {
            items.get(position).getPath().substring(items.get(position).getPath().lastIndexOf("/") + 1);
            String filePath = items.get(position).getFilePath();
            final File file = new File(filePath);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.deletetitle);
            builder.setMessage(context.getResources().getString(R.string.deleteMessage_vdo));
            builder.setPositiveButton(context.getString(R.string.delete_btn),

                    (dialogInterface, i) -> VideoAdapter.this.deleteFile(file, position, holder, dialogInterface, i));
            builder.setNegativeButton(context.getString(R.string.cancel_btn), null);
            builder.show();

        } else {
            // Same state update as the save in the share path, but nothing is shared.
            new FileSaver(context).save(new File(items.get(position).getPath()), true, Uri.parse(items.get(position).getPath()), items.get(position).getName());
            Toast.makeText(context, R.string.download_success, Toast.LENGTH_SHORT).show();
            items.get(position).setDownloaded(true);
            holder.actionButton.setImageResource(R.drawable.ic_delete);
            holder.actionButton.setTag(R.drawable.ic_delete);
            notifyItemChanged(position);
        }

    }

    /**
     * Casts context to AlrizaStatusMainActivity, so the adapter must be built with that activity.
     * The state and icon updates come after the delete call, so an exception is logged and leaves
     * the row as it was.
     */
    private void deleteFile(File file, int position, ImageHolder holder, DialogInterface dialogInterface, int i) {
        try {
            FileDeleter.getInstance().withContext(VideoAdapter.this.context)
                    .delete(((AlrizaStatusMainActivity) VideoAdapter.this.context).folderPickerLauncher, FileProvider.getUriForFile(context, context.getPackageName() + ".provider",file));
            Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
            items.get(position).setDownloaded(false);
            holder.actionButton.setImageResource(R.drawable.alriza_download);
            holder.actionButton.setTag(R.drawable.alriza_download);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MediaItem getItem(int position) {
        return this.items.get(position);
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    public SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }

    public final void initAd() {
        try {
            // requireActivity throws if the fragment is not attached; the catch below then leaves
            // interstitialAd null.
            this.interstitialAd = new InterstitialAdManager(this.fragment.requireActivity());
            this.interstitialAd.configure("remote_adapter_whats_app_video_inter_ad_on_off", "remote_adapter_whats_app_video_inter_id");
            this.interstitialAd.setAdListener(new InterstitialAdManager.AdListener() {
                @Override
                public void onAdClosed() {
                    // Closing and failing both open the player, so playback follows the tap
                    // whether or not the ad appears; the player uses the row stored by
                    // onPlayClick.
                    VideoAdapter.openPlayerFromAd(VideoAdapter.this);
                }

                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdFailed() {
                    VideoAdapter.openPlayerFromAd(VideoAdapter.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openPlayerFromAd(VideoAdapter adapter) {
        adapter.startPlayer();
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, @SuppressLint({"RecyclerView"}) int position) {
        // Glide loads the thumbnail straight from the item's file path.
        com.bumptech.glide.Glide.with(this.context).load(this.items.get(position).getPath()).into(holder.thumbnail);
        // Icon and tag are both reset from the item's flag on every bind, because holders are
        // recycled and could keep another row's tag.
        if (this.items.get(position).isDownloaded()) {
            holder.actionButton.setImageResource(R.drawable.ic_delete);
            holder.actionButton.setTag(R.drawable.ic_delete);
        } else {
            holder.actionButton.setImageResource(R.drawable.alriza_download);
            holder.actionButton.setTag(R.drawable.alriza_download);
        }
        // Switches the row between normal buttons and selection controls by ImageFragment's static
        // action mode, so a change of mode only shows after the rows are rebound.
        if (ImageFragment.actionMode != null) {
            holder.normalControls.setVisibility(View.GONE);
            holder.selectControls.setVisibility(View.VISIBLE);
        } else {
            holder.normalControls.setVisibility(View.VISIBLE);
            holder.selectControls.setVisibility(View.GONE);
        }
        if (this.selectedItems.get(position)) {
            holder.selectIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.wa_all_select));
        } else {
            holder.selectIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_select_all));
        }
        // Each listener captures this bind's position and holder and acts on the item at that
        // index when tapped.
        holder.selectControls.setOnClickListener(view -> onSelectClick(position, view));

        holder.thumbnail.setOnClickListener(view -> onPlayClick(position, view));

        holder.checkButton.setOnClickListener(view -> onCheckClick(position, view));

        holder.shareButton.setOnClickListener(view -> onShareClick(holder, position, view));

        holder.actionButton.setOnClickListener(view -> onDeleteClick(holder, position, view));

    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent but not attached to it, so the item's layout params come from
        // the RecyclerView.
        return new ImageHolder((ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.whtasapp_image_list_item, viewGroup, false));
    }

    public void clearSelection() {
        // Replaces the array rather than clearing it, so an array taken earlier from
        // getSelectedItems keeps the old entries; every row rebinds to drop its check icon.
        this.selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Example: setSelected(3, true) stores key 3 and the count becomes 1; setSelected(3, false)
     * deletes it and the count returns to 0. Every call rebinds all rows.
     */
    public void setSelected(int position, boolean selected) {
        if (selected) {
            this.selectedItems.put(position, selected);
        } else {
            this.selectedItems.delete(position);
        }
        notifyDataSetChanged();
    }

    public void toggleSelected(int position) {
        // get returns false for a missing key, so an unselected position toggles to selected.
        setSelected(position, !this.selectedItems.get(position));
    }

    @Override
    public int getItemCount() {
        ArrayList<MediaItem> arrayList = this.items;
        // A null list counts as empty.
        return arrayList != null ? arrayList.size() : 0;
    }
}
