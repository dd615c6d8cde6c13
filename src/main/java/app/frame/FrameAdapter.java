/*
 * Binds a list that mixes native ad rows with frame rows, where each frame row shows its small
 * thumbnail and a download state taken from the model's flags: a download icon, a circular
 * progress view or a downloaded label. Tapping an offline frame opens it. Tapping any other frame
 * first checks the network, the MyApplication.isPipAdShown flag and that the thumbnail has loaded,
 * then starts a ThemeDownloader download. Opening packs the theme's layout values into a Bundle in
 * MyApplication.savedState and sets shared static fields in MyApplication and AppUtils. It then
 * either finishes the stored category activity or notifies the StoryArtFragment callback.
 */
package app.frame;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.Logger;
import app.download.ThemeDownloader;
import app.frame.fragments.StoryArtFragment;
import app.image.ImageHelper;
import app.util.AppUtils;
import app.util.PrefsHelper;

import com.ads.CustomBanner;
import com.vellavik.activity.MyApplication;
import com.vellavik.model.FrameInstaModel;
import com.vellavik.utils.CircleProgressView;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public PrefsHelper preferences;
    public Activity activity;
    /**
     * The list is kept by reference, so a flag changed on a model shows up the next time its row
     * is bound.
     */
    public ArrayList<FrameInstaModel> frames;
    /**
     * Used only by openFrame when AppUtils.isLoaded is false, and called there without a null
     * check, so it must be set whenever that path can run.
     */
    public StoryArtFragment callback = null;

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder; the two values must differ or every row would inflate the same layout.
     */
    public int typeNative = 0;
    public int typeFrame = 1;


    public FrameAdapter(Activity activity, ArrayList<FrameInstaModel> item, StoryArtFragment callback) {
        this.activity = activity;
        this.frames = item;
        this.callback = callback;
        preferences = PrefsHelper.getInstance(activity);

    }


    @Override
    public int getItemViewType(int position) {
        // A model with isNative true takes an ad slot in the list, so positions count ad rows and
        // frame rows alike.
        if (frames.get(position).isNative())
            return typeNative;
        else return typeFrame;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeNative) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_native_ads, parent, false);
            return new NativeAdHolder(view);
        } else {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_horizontal_category_list, parent, false);
            return new FrameHolder(v1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == typeNative) {
            NativeAdHolder ah = (NativeAdHolder) holder;
            // Runs on every bind with the same three key strings, so a recycled ad holder is set
            // up again rather than keeping its earlier state.
            ah.bannerAd.configure(activity, "remote_story_art_adapter_native_type", "remote_story_art_adapter_banner_id",
                    "remote_story_art_adapter_native_id");
        } else if (holder instanceof FrameHolder) {
            final FrameInstaModel frameInstaModel = frames.get(position);
            // One colour serves as both placeholder and error drawable, so a failed load looks the
            // same as one still in progress.
            ColorDrawable randomColor = ImageHelper.randomColor();
            final FrameHolder frameHolder = (FrameHolder) holder;
            com.bumptech.glide.Glide.with(activity)
                    .load(frameInstaModel.getThumnail_Small())
                    .placeholder(randomColor)
                    .error(randomColor)
                    .into(frameHolder.frameImage);

            // This block only supplies the progress value, because the branches below set all
            // three views' visibility again. For example, isDownloading true with
            // isAvailableOffline false and isDownloadRunning false ends with the icon visible and
            // the progress view gone.
            if (frameInstaModel.isDownloading()) {
                frameHolder.downloadIcon.setVisibility(View.GONE);
                frameHolder.progressView.setVisibility(View.VISIBLE);
                frameHolder.progressView.setProgress(frameInstaModel.getProgress());
            }

            // Every branch sets all three views explicitly, because recycled holders would
            // otherwise keep the previous row's icon, label or progress.
            if (frameInstaModel.isAvailableOffline()) {
                frameHolder.downloadedText.setVisibility(View.VISIBLE);
                frameHolder.downloadIcon.setVisibility(View.GONE);
                frameHolder.progressView.setVisibility(View.GONE);
            } else {
                if (frameInstaModel.isDownloadRunning()) {
                    frameHolder.downloadedText.setVisibility(View.GONE);
                    frameHolder.downloadIcon.setVisibility(View.GONE);
                    frameHolder.progressView.setVisibility(View.VISIBLE);
                } else {
                    frameHolder.downloadIcon.setVisibility(View.VISIBLE);
                    frameHolder.downloadedText.setVisibility(View.GONE);
                    frameHolder.progressView.setVisibility(View.GONE);

                }
            }


            // The listener captures this position's model and holder, and is replaced on each
            // rebind so a recycled view never acts on an old model.
            holder.itemView.setOnClickListener(v -> handleFrameClick(frameInstaModel, frameHolder, v));
        }
    }

    /**
     * Checks run in a fixed order: offline state, then connectivity, then
     * MyApplication.isPipAdShown, then whether the thumbnail has loaded. Each refusal shows a
     * toast with its own message.
     */
    private void handleFrameClick(FrameInstaModel frameInstaModel, FrameHolder frameHolder, View v) {
        if (!frameInstaModel.isAvailableOffline()) {
            if (AppUtils.isInternetAvailable(activity)) {
                if (!MyApplication.isPipAdShown) {
                    // A null drawable or the placeholder colour means the thumbnail has not
                    // finished loading, and both the download and open paths refuse it.
                    if (ImageHelper.hasLoadedImage(frameHolder.frameImage)) {
                        // Progress is shown at 1 at once so the row shows activity before the
                        // downloader reports. setDownloadRunning(true) keeps that state when the
                        // row is rebound after scrolling.
                        frameHolder.progressView.setVisibility(View.VISIBLE);
                        frameHolder.progressView.setProgress(1);
                        frameHolder.downloadIcon.setVisibility(View.GONE);
                        frameHolder.downloadedText.setVisibility(View.GONE);
                        frameInstaModel.setDownloadRunning(true);
                        ThemeDownloader.startStoryArtDownload(frameInstaModel);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.image_not_load), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.downloading_msg), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.internet_not), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (ImageHelper.hasLoadedImage(frameHolder.frameImage)) {
                frameHolder.openFrame(frameInstaModel);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.image_not_load), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    /**
     * Inner rather than static, so that openFrame can reach the adapter's preferences and
     * callback.
     */
    public class FrameHolder extends RecyclerView.ViewHolder {
        public  ImageView frameImage, downloadIcon;
        public TextView downloadedText;
        public CircleProgressView progressView;

        public FrameHolder(View itemView) {
            super(itemView);
            downloadedText = (TextView) itemView.findViewById(R.id.btnDownloadedUse);
            frameImage = (ImageView) itemView.findViewById(R.id.ivHorizontalFrame);
            downloadIcon = (ImageView) itemView.findViewById(R.id.ivDownLoad);
            progressView = (CircleProgressView) itemView.findViewById(R.id.downloadProgress);

        }

        /**
         * Copies the theme's frame size and up to five slot rectangles (x, y, width, height for
         * slots 1 to 5) into the Bundle as strings, unparsed.
         */
        public void openFrame(FrameInstaModel frameInstaModel) {
            Logger.d("TagInstaFrame New PATH : " + frameInstaModel.getmThumbSdcardPath());
            AppUtils.isFrameSelected = false;
            preferences.put("key_selected_frame_type", AppUtils.frameStyleDefault);
            // Marks the model offline, so the next tap on this row goes straight to opening the
            // frame.
            frameInstaModel.setAvailableOffline(true);
            Bundle extras = new Bundle();
            extras.putString("mainImage", frameInstaModel.getThumnail_Big());
            extras.putString("image", frameInstaModel.getTheme_Info().getImage());
            extras.putString("template", frameInstaModel.getTheme_Info().getTemplate());
            extras.putString("total_image", frameInstaModel.getTheme_Info().getTotal_image());
            extras.putString("frameWidth", frameInstaModel.getTheme_Info().getFrameWidth());
            extras.putString("frameHeight", frameInstaModel.getTheme_Info().getFrameHeight());
            extras.putString("x1", frameInstaModel.getTheme_Info().getX1());
            extras.putString("y1", frameInstaModel.getTheme_Info().getY1());
            extras.putString("width1", frameInstaModel.getTheme_Info().getWidth1());
            extras.putString("height1", frameInstaModel.getTheme_Info().getHeight1());
            extras.putString("x2", frameInstaModel.getTheme_Info().getX2());
            extras.putString("y2", frameInstaModel.getTheme_Info().getY2());
            extras.putString("width2", frameInstaModel.getTheme_Info().getWidth2());
            extras.putString("height2", frameInstaModel.getTheme_Info().getHeight2());
            extras.putString("x3", frameInstaModel.getTheme_Info().getX3());
            extras.putString("y3", frameInstaModel.getTheme_Info().getY3());
            extras.putString("width3", frameInstaModel.getTheme_Info().getWidth3());
            extras.putString("height3", frameInstaModel.getTheme_Info().getHeight3());
            extras.putString("x4", frameInstaModel.getTheme_Info().getX4());
            extras.putString("y4", frameInstaModel.getTheme_Info().getY4());
            extras.putString("width4", frameInstaModel.getTheme_Info().getWidth4());
            extras.putString("height4", frameInstaModel.getTheme_Info().getHeight4());
            extras.putString("x5", frameInstaModel.getTheme_Info().getX5());
            extras.putString("y5", frameInstaModel.getTheme_Info().getY5());
            extras.putString("width5", frameInstaModel.getTheme_Info().getWidth5());
            extras.putString("height5", frameInstaModel.getTheme_Info().getHeight5());
            MyApplication.savedState = extras;
            // Joins the thumbnail folder and asset file name with the platform separator; a folder
            // dir and file f give dir/f.
            MyApplication.lastFilePath = frameInstaModel.getmThumbSdcardPath() + File.separator + frameInstaModel.getmAssetFileName();
            // Integer.parseInt throws NumberFormatException on a null or non-numeric total_image.
            // By then savedState and lastFilePath are already updated.
            MyApplication.maxSelectableImages = Integer.parseInt(frameInstaModel.getTheme_Info().getTotal_image());
            AppUtils.currentPath = "StoryArt";
            AppUtils.selectedTheme = "StoryArt";
            // When AppUtils.isLoaded is set, the stored category activity is finished instead of
            // calling the fragment, so MyApplication.storyArtCategoryActivity must refer to a live
            // activity on this path.
            if (AppUtils.isLoaded) {
                MyApplication.storyArtCategoryActivity.finish();
            } else {
                callback.onFrameSelected(frameInstaModel.getTheme_Info().getTotal_image());
            }
        }
    }

    public class NativeAdHolder extends RecyclerView.ViewHolder {
        public CustomBanner bannerAd;

        public NativeAdHolder(View itemView) {
            super(itemView);
            bannerAd = itemView.findViewById(R.id.customNative);
        }
    }


}
