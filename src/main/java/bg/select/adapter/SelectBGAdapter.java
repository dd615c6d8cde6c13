/*
 * Shows a horizontal list of background images and lets the user download one or apply one that is
 * already stored locally. onBindViewHolder picks one of three states for each item from the
 * model's offline and running flags. It loads the thumbnail with Glide and marks the item whose
 * key matches the fragment's static selectedItemKey. A tap on an item that is not offline starts
 * downloadFrame, which saves the full image to the external background folder and, on completion,
 * marks the model offline and points its full URL at the local file. A tap on an offline item
 * calls applyFrame, which hands that file to the hosting activity and records the new selection.
 * The static MyApplication.isReady flag is set before a download and cleared when it completes or
 * fails, so a tap while it is set only shows a toast.
 */
package bg.select.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.StorageHelper;
import app.download.CallbackListener;
import app.download.CompleteListener;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadStartListener;
import app.download.Downloader;
import app.image.ImageHelper;
import com.bumptech.glide.Glide;
import app.ads.Logger;
import bg.select.fragment.SelectBGFragment;

import com.eldeRo.activity.EldeRoEditorActivity;
import com.vellavik.activity.MyApplication;
import com.vellavik.model.FrameChildCategoryModel;
import com.vellavik.utils.CircleProgressView;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.util.ArrayList;

public class SelectBGAdapter extends RecyclerView.Adapter<SelectBGAdapter.BgViewHolder> {

    public Context context;
    /**
     * Held by reference, so the model flags that downloadFrame changes are the ones the next bind
     * reads.
     */
    public ArrayList<FrameChildCategoryModel> frameList;

    public SelectBGAdapter(Context context, ArrayList<FrameChildCategoryModel> frameList) {
        this.context = context;
        this.frameList = frameList;

    }

    /**
     * Inflates the item views which is designed in xml layout file
     */
    @Override
    public BgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.raw_horizontal_bg_category_list, parent, false);
        return new BgViewHolder(view);
    }

    /**
     * The following method decides the type of ViewHolder to display in the
     * RecyclerView
     */
    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for the same position. onCreateViewHolder ignores viewType, so every row still
        // inflates the same layout.
        return position;
    }

    /**
     * Binds each item in the ArrayList to a view
     */
    @Override
    public void onBindViewHolder(final BgViewHolder holder, int position) {
        final FrameChildCategoryModel model = frameList.get(position);
        // Exactly one of three views is visible: the use button when offline, the progress ring
        // while a download runs, otherwise the download icon.
        if (model.isAvailableOffline()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.useButton.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.GONE);
        } else {
            if (model.isDownloadRunning()) {
                Logger.log("SelectBGAdapter -> downloadDripData Download Running");
                holder.downloadIcon.setVisibility(View.GONE);
                holder.useButton.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
            } else {
                Logger.log("SelectBGAdapter -> downloadDripData Offline Not Avail");
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.useButton.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
            }
        }

        // One random color serves as both placeholder and error image, so a thumbnail that fails
        // to load keeps the tint it showed while loading.
        ColorDrawable cd = ImageHelper.randomColor();


        Glide.with(context)
                .load(frameList.get(position).getThumbnail_img())
                .placeholder(cd)
                .error(cd)
                .into(holder.frameImage);


        // The key is the category id, an underscore and the position, so category "7" at position
        // 3 gives "7_3". It must be built the same way as in applyFrame, and case is ignored in
        // the comparison.
        if (SelectBGFragment.selectedItemKey.equalsIgnoreCase(frameList.get(position).getFrameCategory_Id() + "_" + position)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);

        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the model captured at bind time, so this check sees an offline flag that
                // downloadFrame later sets on the same object.
                if (!model.isAvailableOffline()) {
                    if (AppUtils.isNetworkAvailable(context)) {

                        // isReady being true means another download is in flight. It is set just
                        // below, before downloadFrame starts, and cleared by that download's
                        // complete or error callback.
                        if (!MyApplication.isReady) {
                            // Downloading, like applying, is allowed only once the thumbnail has
                            // loaded into the ImageView.
                            if (ImageHelper.hasLoadedImage(holder.frameImage)) {
                                MyApplication.isReady = true;
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.progressView.setVisibility(View.VISIBLE);
                                // Setting the progress to 1 and the running flag before the
                                // request starts gives immediate feedback. It also makes a rebind
                                // during the wait show the ring rather than the download icon.
                                holder.progressView.setProgress(1);
                                model.setDownloadRunning(true);
                                downloadFrame(holder, model);
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.image_loading_msg), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.downloading_msg), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.internet_not), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    if (ImageHelper.hasLoadedImage(holder.frameImage)) {
                        // Passes the bind-time position, which applyFrame uses both to find the
                        // file and to build the selection key.
                        holder.applyFrame(position);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.image_loading_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


    }


    /**
     * Downloads the full-size image into the external background folder as Img_name plus ".png",
     * the same path applyFrame reads later. Each callback updates both the holder and the model:
     * the views for what is on screen now, the model flags for the next bind. On error the
     * download icon comes back. Both success and error clear isReady so another tap can start a
     * download. Pause and cancel do nothing.
     */
    public final void downloadFrame(final BgViewHolder holder, final FrameChildCategoryModel model) {

        Downloader.download(model.getImg_full_url(), StorageHelper.getExternalBgImageDir(), model.getImg_name() + ".png")
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.VISIBLE);
                        model.setDownloadRunning(true);
                    }
                })
                .setOnPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new DownloadCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .setOnProgressListener(new CallbackListener() {
                    @Override
                    public void onProgress(DownloadProgress progress) {

                        // Whole-number percentage from the byte counts, multiplied as a long
                        // before dividing. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                        long p = progress.currentBytes * 100L / progress.totalBytes;
                        holder.progressView.setProgress((int) p);
                        model.setDownloadRunning(true);

                    }
                })
                .start(new CompleteListener() {
                    @Override
                    public void onDownloadComplete() {

                        MyApplication.isReady = false;
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.GONE);
                        holder.useButton.setVisibility(View.VISIBLE);
                        // From here getImg_full_url returns the local file path instead of the
                        // remote address.
                        model.setImg_full_url(StorageHelper.getExternalBgImageDir() + "/" + model.getImg_name() + ".png");
                        model.setAvailableOffline(true);
                        model.setDownloadRunning(false);

                    }

                    @Override
                    public void onError(DownloadError error) {

                        MyApplication.isReady = false;
                        holder.progressView.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        model.setDownloadRunning(false);

                    }
                });


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the size of the ArrayList
     */
    @Override
    public int getItemCount() {
        return frameList.size();
    }

    /**
     * ViewHolder to hold each view inflated from the Layout file
     */
    public class BgViewHolder extends RecyclerView.ViewHolder {

        public ImageView frameImage, downloadIcon, selectedIcon;
        public TextView useButton;
        public CircleProgressView progressView;

        public BgViewHolder(View itemView) {
            super(itemView);
            // The ids come from raw_horizontal_bg_category_list. A view missing there leaves its
            // field null, and the first visibility change in onBindViewHolder would throw a
            // NullPointerException.
            frameImage = (ImageView) itemView.findViewById(R.id.ivHorizontalFrame);
            downloadIcon = (ImageView) itemView.findViewById(R.id.ivDownLoad);
            progressView = (CircleProgressView) itemView.findViewById(R.id.downloadProgress);
            useButton = (TextView) itemView.findViewById(R.id.btnDownloadedUse);
            selectedIcon = (ImageView) itemView.findViewById(R.id.ivSelectedItem);


        }

        /**
         * Requires the context to be a EldeRoEditorActivity, because of the cast below.
         */
        public void applyFrame(int position) {
            // Rebuilds the path from the background folder and Img_name plus ".png", the same path
            // downloadFrame writes, rather than reading the model's full URL.
            Uri uri = Uri.fromFile(new File(StorageHelper.getExternalBgImageDir() + "/" + frameList.get(position).getImg_name() + ".png"));

            ((EldeRoEditorActivity) context).loadImageUri(uri);

            // Writing the static key and then notifying the whole list moves the selected icon.
            // Each rebind compares its own key with this one, so the old item hides the icon and
            // the new one shows it.
            SelectBGFragment.selectedItemKey = frameList.get(position).getFrameCategory_Id() + "_" + position;

            notifyDataSetChanged();



        }

    }
}
