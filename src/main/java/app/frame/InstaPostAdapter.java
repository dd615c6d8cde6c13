/*
 * Feeds a RecyclerView of InstaPost frames mixed with native ad rows, choosing each row's type
 * from the FrameInstaModel's isNative flag. Frame rows show a Glide thumbnail plus one of three
 * states: a use button when the frame is offline, a progress circle while a download runs, or a
 * download icon otherwise. A tap either applies an offline frame or, when network, the
 * MyApplication.isEditAdShown flag and a loaded thumbnail all allow it, hands the model to
 * FrameDownloader. Applying a frame writes the theme layout into static fields of MyApplication
 * and AppUtils. It then either finishes the stored category activity or tells the
 * InstaPostFragment listener.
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

import app.download.FrameDownloader;
import app.frame.fragments.InstaPostFragment;
import app.image.ImageHelper;
import app.util.AppUtils;
import app.util.PrefsHelper;
import com.bumptech.glide.Glide;

import com.ads.CustomBanner;
import com.vellavik.activity.MyApplication;
import com.vellavik.model.FrameInstaModel;
import com.vellavik.utils.CircleProgressView;
import com.melbevio.dSLRcameraeffect.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;

public class InstaPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds AppUtils.getFileName of the tapped frame's large thumbnail, set just before its
     * download is handed off.
     */
    public String selectedImageUrl;
    public Activity activity;
    public ArrayList<FrameInstaModel> frameList;
    public InstaPostFragment listener;
    public PrefsHelper prefs;
    /**
     * View type codes: 0 for native ad rows and 1 for frame rows. getItemViewType returns them and
     * onCreateViewHolder and onBindViewHolder compare against them, so all three must agree.
     */
    public int nativeViewType = 0, itemViewType = 1;

    public InstaPostAdapter(Activity activity, ArrayList<FrameInstaModel> frameList, InstaPostFragment listener) {
        this.activity = activity;
        this.frameList = frameList;
        this.listener = listener;
        this.prefs = PrefsHelper.getInstance(activity);
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public int getItemViewType(int position) {
        if (frameList.get(position).isNative()) {
            return nativeViewType;
        } else
            return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == nativeViewType) {
            View nativeAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_native_ads, parent, false);
            return new NativeAdViewHolder(nativeAdView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_all_insta_post_category_list, parent, false);
            return new FrameViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FrameInstaModel model = frameList.get(position);
        // A fresh color is picked on every bind and serves as both the Glide placeholder and the
        // error image, so a row whose thumbnail fails keeps a plain color block.
        final ColorDrawable randomColor = ImageHelper.randomColor();

        // Ad rows only configure the banner with three key strings and get no click handler.
        if (holder.getItemViewType() == nativeViewType) {
            ((NativeAdViewHolder) holder).nativeAdBanner.configure(activity, "remote_insta_post_adapter_native_type", "remote_insta_post_adapter_banner_id", "remote_insta_post_adapter_native_id");
        } else if (holder instanceof FrameViewHolder) {
            final FrameViewHolder frameHolder = (FrameViewHolder) holder;

            // Only the progress value matters here, because the checks below run after it and
            // settle visibility; an offline frame hides the progress circle even if this flag is
            // still set.
            if (model.isDownloading()) { // going on
                frameHolder.downloadIcon.setVisibility(View.GONE);
                frameHolder.progressView.setVisibility(View.VISIBLE);
                frameHolder.progressView.setProgress(model.getProgress());
            }
            // Three exclusive states: offline shows the use button, a running download shows the
            // progress circle, and otherwise the download icon shows. Each branch sets every view
            // it relies on because a recycled holder keeps the previous row's visibility.
            if (model.isAvailableOffline()) {
                frameHolder.downloadIcon.setVisibility(View.GONE);
                frameHolder.progressView.setVisibility(View.GONE);
                frameHolder.downloadedUseButton.setVisibility(View.VISIBLE);
            } else {
                if (model.isDownloadRunning()) {
                    frameHolder.downloadIcon.setVisibility(View.GONE);
                    frameHolder.downloadedUseButton.setVisibility(View.GONE);
                    frameHolder.progressView.setVisibility(View.VISIBLE);
                } else {
                    frameHolder.progressView.setVisibility(View.GONE);
                    frameHolder.downloadedUseButton.setVisibility(View.GONE);
                    frameHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
            }

            Glide.with(activity).load(model.getThumnail_Small()).placeholder(randomColor).error(randomColor).into(frameHolder.frameImage);
            frameHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // An offline frame is applied only once ImageHelper.hasLoadedImage reports the
                    // thumbnail as loaded; otherwise the image_not_load message is shown.
                    if (model.isAvailableOffline()) {
                        if (ImageHelper.hasLoadedImage(frameHolder.frameImage)) {

                            frameHolder.applyFrame(model);
                        } else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.image_not_load), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A download needs three things in this order: network,
                        // MyApplication.isEditAdShown still false, and a loaded thumbnail. Each
                        // failure shows its own toast and changes nothing.
                        if (AppUtils.isNetworkAvailable(activity)) {
                            if (!MyApplication.isEditAdShown) {
                                if (ImageHelper.hasLoadedImage(frameHolder.frameImage)) {
                                    // The shared flag is set first, so while it stays true any tap
                                    // on another undownloaded frame, here or in MainFrameAdapter,
                                    // gets the downloading message.
                                    MyApplication.isEditAdShown = true;

                                    selectedImageUrl = AppUtils.getFileName(model.getThumnail_Big());
                                    frameHolder.downloadIcon.setVisibility(View.GONE);
                                    frameHolder.progressView.setVisibility(View.VISIBLE);
                                    // Progress starts at 1, and setDownloadRunning(true) makes a
                                    // later rebind take the progress branch above instead of
                                    // restoring the download icon.
                                    frameHolder.progressView.setProgress(1);
                                    model.setDownloadRunning(true);
                                    new FrameDownloader(model, activity);
                                } else {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.image_loading_msg), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.downloading_msg), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.internet_not), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });


        }


    }

    @Override
    public int getItemCount() {
        return frameList.size();
    }


    /**
     * View Holder for the item design
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public TextView downloadedUseButton;
        public ImageView frameImage, downloadIcon;
        public CircleProgressView progressView;
        public AVLoadingIndicatorView loadingView;


        public FrameViewHolder(View itemView) {
            super(itemView);
            downloadedUseButton = (TextView) itemView.findViewById(R.id.btnDownloadedUse);
            frameImage = (ImageView) itemView.findViewById(R.id.ivHorizontalFrame);
            downloadIcon = (ImageView) itemView.findViewById(R.id.ivDownLoad);
            progressView = (CircleProgressView) itemView.findViewById(R.id.downloadProgress);
            loadingView = (AVLoadingIndicatorView) itemView.findViewById(R.id.aviChildLoader);
        }

        /**
         * Copies the model's theme layout into shared static state and marks the model offline,
         * then hands control on.
         */
        public void applyFrame(FrameInstaModel model) {
            AppUtils.isFrameSelected = false;
            prefs.saveString("key_selected_frame_type", AppUtils.frameStyleDefault);
            model.setAvailableOffline(true);

            // Every value goes in as a string under a fixed key: the large thumbnail as mainImage,
            // then the theme's image, template, image count and frame size. After these come x, y,
            // width and height for slots 1 to 5, whether or not the theme fills all five.
            Bundle bundle1 = new Bundle();
            bundle1.putString("mainImage", model.getThumnail_Big());
            bundle1.putString("image", model.getTheme_Info().getImage());
            bundle1.putString("template", model.getTheme_Info().getTemplate());
            bundle1.putString("total_image", model.getTheme_Info().getTotal_image());
            bundle1.putString("frameWidth", model.getTheme_Info().getFrameWidth());
            bundle1.putString("frameHeight", model.getTheme_Info().getFrameHeight());
            bundle1.putString("x1", model.getTheme_Info().getX1());
            bundle1.putString("y1", model.getTheme_Info().getY1());
            bundle1.putString("width1", model.getTheme_Info().getWidth1());
            bundle1.putString("height1", model.getTheme_Info().getHeight1());
            bundle1.putString("x2", model.getTheme_Info().getX2());
            bundle1.putString("y2", model.getTheme_Info().getY2());
            bundle1.putString("width2", model.getTheme_Info().getWidth2());
            bundle1.putString("height2", model.getTheme_Info().getHeight2());
            bundle1.putString("x3", model.getTheme_Info().getX3());
            bundle1.putString("y3", model.getTheme_Info().getY3());
            bundle1.putString("width3", model.getTheme_Info().getWidth3());
            bundle1.putString("height3", model.getTheme_Info().getHeight3());
            bundle1.putString("x4", model.getTheme_Info().getX4());
            bundle1.putString("y4", model.getTheme_Info().getY4());
            bundle1.putString("width4", model.getTheme_Info().getWidth4());
            bundle1.putString("height4", model.getTheme_Info().getHeight4());
            bundle1.putString("x5", model.getTheme_Info().getX5());
            bundle1.putString("y5", model.getTheme_Info().getY5());
            bundle1.putString("width5", model.getTheme_Info().getWidth5());
            bundle1.putString("height5", model.getTheme_Info().getHeight5());
            MyApplication.savedState = bundle1;
            // Joins the stored folder and asset name with the platform separator; for example,
            // folder /frames and file a.png give /frames/a.png.
            MyApplication.lastFilePath = model.getmThumbSdcardPath() + File.separator + model.getmAssetFileName();
            // total_image must be a plain integer string: "3" gives 3. Anything else makes
            // Integer.parseInt throw NumberFormatException, and the steps after it do not run.
            MyApplication.maxSelectableImages = Integer.parseInt(model.getTheme_Info().getTotal_image());
            AppUtils.currentPath = "InstaPost";
            AppUtils.selectedTheme = "InstaPost";
            // When AppUtils.isLoaded is set, the stored category activity is finished instead of
            // notifying the fragment. Otherwise the fragment receives the image count as the
            // unparsed string.
            if (AppUtils.isLoaded) {
                MyApplication.instaPostCategoryActivity.finish();
            } else
                getListener(InstaPostAdapter.this).onFrameSelected(model.getTheme_Info().getTotal_image());

        }


    }

    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public CustomBanner nativeAdBanner;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            nativeAdBanner = (CustomBanner) itemView.findViewById(R.id.customNative);

        }
    }

    /**
     * Static accessor used by FrameViewHolder to reach the fragment that receives onFrameSelected.
     */
    public static InstaPostFragment getListener(InstaPostAdapter adapter) {
        return adapter.listener;
    }


}
