/*
 * RecyclerView adapter for overlay frame thumbnails. It shows a selection highlight and a download
 * state for each row, and the download state depends on whether "<img_name>.jpg" exists in the
 * external overlay directory. Tapping a downloaded frame passes its file path to the host
 * activity, stores the selection key in the static MireDorMainEditorActivity.tempImagePath, and
 * redraws every row. Tapping a frame that is not downloaded starts a ThemeDownloader download
 * whose listener updates the row and the model's flags. The static MyApplication.isHomeAdShown is
 * set when a download starts and cleared on completion or error, so only one download runs at a
 * time.
 */
package app.overlay.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.download.ThemeDownloader;
import app.image.ImageHelper;
import app.util.AppUtils;
import app.util.StorageHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.vellavik.activity.MyApplication;
import com.vellavik.model.FrameChildCategoryModel;
import com.vellavik.utils.CircleProgressView;
import com.common.TPView.activity.EditActivity;
import com.melbevio.dSLRcameraeffect.R;
import com.mireDor.activity.MireDorMainEditorActivity;

import java.io.File;
import java.util.List;

public class FrameOverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext;
    /**
     * Held by reference. getItemCount and each bind read this list directly.
     */
    public List<FrameChildCategoryModel> mItems;

    public FrameOverlayAdapter(Context context, List<FrameChildCategoryModel> items) {
        this.mContext = context;
        this.mItems = items;
    }

    private boolean hasLocalCopy(String fileName) {
        // Same file-existence test as isDownloaded, used by the click handler.
        return isDownloaded(fileName);
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so layout params resolve.
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_photo_overlay_item, parent, false);
        return new FrameViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FrameViewHolder) {
            FrameViewHolder thumbHolder = (FrameViewHolder) holder;
            final FrameChildCategoryModel child = mItems.get(position);
            // The same ColorDrawable serves as both placeholder and error drawable. The slot shows
            // that colour while loading or when the load fails.
            ColorDrawable colorDrawable = ImageHelper.randomColor();
            ((RequestBuilder) ((RequestBuilder) Glide.with(mContext)
                    .load(child.getThumbnail_img())
                    .placeholder(colorDrawable))
                    .error(colorDrawable))
                    .into(thumbHolder.getThumbView());

            // The selection key is the child category id, "_", and the adapter position. For
            // example, id 12 at position 3 gives "12_3", the same form the click handler writes,
            // so the highlight is tied to that position.
            if (MireDorMainEditorActivity.tempImagePath.equals(child.getChild_Frame_Category_Id() + "_" + position)) {
                thumbHolder.getSelectorView().setVisibility(View.VISIBLE);
            } else {
                thumbHolder.getSelectorView().setVisibility(View.GONE);
            }

            // Reflect current download state
            if (isDownloaded(child.getImg_name())) {
                thumbHolder.getDownloadIcon().setVisibility(View.GONE);
                thumbHolder.getProgressView().setVisibility(View.GONE);
            } else if (child.isDownloadRunning()) {
                thumbHolder.getDownloadIcon().setVisibility(View.GONE);
                thumbHolder.getProgressView().setVisibility(View.VISIBLE);
            } else {
                thumbHolder.getDownloadIcon().setVisibility(View.VISIBLE);
                thumbHolder.getProgressView().setVisibility(View.GONE);
            }

            // The listener captures child, position and this holder at bind time. It is replaced
            // on every rebind.
            thumbHolder.itemView.setOnClickListener(v -> {
                if (hasLocalCopy(child.getImg_name())) {
                    // Built the same way as in isDownloaded. For example, img_name "f1" gives
                    // "<overlay dir>/f1.jpg".
                    String mImgPath = StorageHelper.getExternalPhotoOverlayDir() + File.separator + child.getImg_name() + ".jpg";
                    // Any context that is not a MireDorMainEditorActivity is cast to EditActivity,
                    // so the adapter must be created with one of these two as its context.
                    if (getContext() instanceof MireDorMainEditorActivity) {
                        ((MireDorMainEditorActivity) getContext()).loadOverlayImage(mImgPath);
                    } else {
                        ((EditActivity) getContext()).setStickerSource(mImgPath);
                    }

                    MireDorMainEditorActivity.tempImagePath = child.getChild_Frame_Category_Id() + "_" + position;
                    // A full refresh hides the previous row's highlight and shows the new one,
                    // because every row compares itself with tempImagePath on bind.
                    notifyDataSetChanged();
                } else {
                    // While a download is running this flag is true, so another tap on any
                    // undownloaded frame only shows the downloading message.
                    if (MyApplication.isHomeAdShown) {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.downloading_msg), Toast.LENGTH_SHORT).show();
                    } else if (AppUtils.isNetworkConnected(getContext())) {
                        // Set before the download starts so that taps during it are turned away.
                        // onComplete and onError reset it.
                        MyApplication.isHomeAdShown = true;
                        thumbHolder.getDownloadIcon().setVisibility(View.GONE);
                        thumbHolder.getProgressView().setVisibility(View.VISIBLE);
                        // A progress of 1 shows the ring as started before the first onProgress
                        // callback arrives.
                        thumbHolder.getProgressView().setProgress(1);
                        child.setDownloadRunning(true);
                        startDownload(child, thumbHolder);
                    } else {
                        ImageHelper.showNoInternetToast(getContext());
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView never reuses
        // one position's holder for another position.
        return position;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public final boolean isDownloaded(String fileName) {
        // Uses the same directory, name and ".jpg" suffix as startDownload's target, so a
        // completed download is detected here on the next bind.
        File file = new File(StorageHelper.getExternalPhotoOverlayDir() + File.separator + fileName + ".jpg");
        return file.exists();
    }

    public final void startDownload(final FrameChildCategoryModel child, final FrameViewHolder holder) {
        // Saves to the overlay directory as "<img_name>.jpg". The holder passed here is the one
        // handed back to every listener callback.
        ThemeDownloader.downloadWithListener(
                StorageHelper.getExternalPhotoOverlayDir(),
                child.getImg_name() + ".jpg",
                child.getImg_full_url(),
                holder,
                new ThemeDownloader.DownloadListener() {
                    @Override
                    public void onStart(final RecyclerView.ViewHolder holder) {
                        if (holder instanceof FrameViewHolder) {
                            FrameViewHolder viewHolder = (FrameViewHolder) holder;
                            child.setDownloadRunning(true);
                        }
                    }

                    @Override
                    public void onProgress(final int progress, final RecyclerView.ViewHolder holder) {
                        FrameViewHolder viewHolder = (FrameViewHolder) holder;
                        viewHolder.getProgressView().setProgress(progress);
                        // While bytes arrive the item is marked as not offline but running. This
                        // keeps the progress branch in onBindViewHolder chosen if the row is
                        // rebound mid-download.
                        child.setAvailableOffline(false);
                        child.setDownloadRunning(true);
                    }

                    @Override
                    public void onComplete(final RecyclerView.ViewHolder holder) {
                        // Releases the one-at-a-time guard and hides both indicators. The frame is
                        // not applied or selected; the next tap finds the file and applies it.
                        MyApplication.isHomeAdShown = false;
                        FrameViewHolder viewHolder = (FrameViewHolder) holder;
                        viewHolder.getDownloadIcon().setVisibility(View.GONE);
                        viewHolder.getProgressView().setVisibility(View.GONE);
                        child.setAvailableOffline(true);
                        child.setDownloadRunning(false);
                    }

                    @Override
                    public void onError(final RecyclerView.ViewHolder holder) {
                        // Releases the guard and shows the download icon again so the user can
                        // retry with another tap.
                        MyApplication.isHomeAdShown = false;
                        FrameViewHolder viewHolder = (FrameViewHolder) holder;
                        viewHolder.getDownloadIcon().setVisibility(View.VISIBLE);
                        viewHolder.getProgressView().setVisibility(View.GONE);
                        child.setAvailableOffline(false);
                        child.setDownloadRunning(false);
                    }
                }
        );
    }

    /**
     * ViewHolder that includes the download progress view.
     */
    public static class FrameViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public ImageView downloadIcon;
        public CircleProgressView progressView;
        public RelativeLayout selectorView;

        /**
         * Looks up the row's views once per holder, so binds do no further findViewById calls.
         */
        public FrameViewHolder(View view) {
            super(view);
            thumbView = (ImageView) view.findViewById(R.id.ivFrameThumb);
            downloadIcon = (ImageView) view.findViewById(R.id.ivDownload);
            progressView = (CircleProgressView) view.findViewById(R.id.downloadProgress);
            selectorView = (RelativeLayout) view.findViewById(R.id.relSelector);
        }

        public ImageView getThumbView() {
            return thumbView;
        }

        public RelativeLayout getSelectorView() {
            return selectorView;
        }

        public ImageView getDownloadIcon() {
            return downloadIcon;
        }

        public CircleProgressView getProgressView() {
            return progressView;
        }
    }
}
