/*
 * Binds story-art thumbnails, each with an offline indicator and a progress circle, and routes a
 * tap either to a download or to opening the frame. Opening fills the same shared Bundle and
 * static fields as FrameAdapter.FrameHolder.openFrame. It then records the frame's image count in
 * totalImages and shows an interstitial. The ad listener launches ImageSelectionActivity with that
 * count once the ad closes or fails, so totalImages must be set before the ad is shown. A
 * container view inside each row opens StoryArtCategoryActivity on its own.
 */
package app.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.InterstitialAdManager;
import app.databinding.ProgressBinding;
import app.download.ThemeDownloader;
import app.image.ImageHelper;
import app.util.AppUtils;
import app.util.PrefsHelper;

import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.frame.activity.StoryArtCategoryActivity;
import com.vellavik.model.FrameInstaModel;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.util.List;

public class StoryArtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created once in the constructor and shared by every row, so all opens go through the same ad
     * and listener.
     */
    public InterstitialAdManager interstitialAd;
    public List<FrameInstaModel> frames;
    public Context context;
    public PrefsHelper preferences;
    public Activity activity;
    /**
     * Written by openFrame just before the ad is shown and read by openImageSelection. It stays
     * null until the first open, and Integer.parseInt would throw on null.
     */
    public String totalImages;

    public StoryArtAdapter(Context context, List<FrameInstaModel> frames, Activity activity) {
        this.context = context;
        this.frames = frames;
        this.activity = activity;
        preferences = PrefsHelper.getInstance(context);
        // Placed after the activity field is assigned, because initAd builds the ad manager from
        // it.
        initAd();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(context).inflate(R.layout.row_story_art_thumb_item, parent, false);
        return new ThumbHolder(v1);
    }

    public final void initAd() {
        interstitialAd = new InterstitialAdManager(activity);
        interstitialAd.load("remote_storyhomeadapter_inter_ad_on_off", "remote_storyhomeadapter_screen_inter_id");
        // The image selection opens once the interstitial is closed or could not be shown
        interstitialAd.setAdListener(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdClosed() {
                openImageSelection();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
                openImageSelection();
            }
        });
    }

    public final void openImageSelection() {
        Intent in = new Intent(context, ImageSelectionActivity.class);
        in.putExtra("isFrom", "StoryArt");
        // The count is sent as an int extra; a stored "3" becomes NoOfImages 3.
        int Images = Integer.parseInt(totalImages);
        in.putExtra("NoOfImages", Images);
        context.startActivity(in);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThumbHolder) {
            ThumbHolder thumbHolder = (ThumbHolder) holder;
            final FrameInstaModel frameInstaModel = frames.get(position);
            ColorDrawable randomColor = ImageHelper.randomColor();
            // Both views are set in each branch so a recycled holder does not keep the previous
            // row's indicator.
            if (frameInstaModel.isAvailableOffline()) {
                thumbHolder.binding.messageView.setVisibility(View.VISIBLE);
                thumbHolder.binding.imageFirst.setVisibility(View.GONE);
            } else {
                thumbHolder.binding.messageView.setVisibility(View.GONE);
                thumbHolder.binding.imageFirst.setVisibility(View.VISIBLE);
            }
            // Visibility comes only from isDownloading; the progress value is not restored on
            // bind.
            thumbHolder.binding.progressCircle.setVisibility(frameInstaModel.isDownloading() ? View.VISIBLE : View.GONE);
            com.bumptech.glide.Glide.with(context)
                    .load(frameInstaModel.getThumnail_Small())
                    .placeholder(randomColor)
                    .error(randomColor)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(thumbHolder.binding.imageThird);

            thumbHolder.itemView.setOnClickListener(v -> handleThumbClick(frameInstaModel, thumbHolder, v));
            // A clickable child handles its own touches, so taps on the container open the
            // category screen instead of reaching the row listener.
            thumbHolder.binding.linearContainer.setOnClickListener(this::openStoryArtCategory);
        }
    }

    /**
     * The thumbnail-loaded check and setDownloadRunning do not happen here. A rebound row
     * therefore shows progress only while the model reports isDownloading.
     */
    private void handleThumbClick(FrameInstaModel frameInstaModel, ThumbHolder thumbHolder, View v) {
        if (frameInstaModel.isAvailableOffline()) {
            thumbHolder.openFrame(frameInstaModel);
        } else {
            // While MyApplication.isReady is true, no new download starts; the user is only told
            // to wait.
            if (MyApplication.isReady) {
                ImageHelper.showDownloadWaitToast(context);
            } else {
                if (AppUtils.isNetworkConnected(context)) {
                    // Shows progress at 1 and hides both state views before the download starts,
                    // so the tap has visible feedback.
                    thumbHolder.binding.progressCircle.setVisibility(View.VISIBLE);
                    thumbHolder.binding.progressCircle.setProgress(1);
                    thumbHolder.binding.imageFirst.setVisibility(View.GONE);
                    thumbHolder.binding.messageView.setVisibility(View.GONE);
                    ThemeDownloader.startStoryArtDownload(frameInstaModel);
                } else {
                    ImageHelper.showNoInternetToast(context);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    private void openStoryArtCategory(View v) {
        Intent intent = new Intent(context, StoryArtCategoryActivity.class);
        context.startActivity(intent);
    }

    public class ThumbHolder extends RecyclerView.ViewHolder {
        public ProgressBinding binding;

        public ThumbHolder(View itemView) {
            super(itemView);
            // DataBindingUtil.bind returns a generic binding for the row's root, so the cast
            // relies on row_story_art_thumb_item being the layout bound to ProgressBinding.
            binding = (ProgressBinding) androidx.databinding.DataBindingUtil.bind(itemView);
        }

        public void openFrame(FrameInstaModel frameInstaModel) {
            AppUtils.isFrameSelected = false;
            preferences.put("key_selected_frame_type", AppUtils.frameStyleDefault);
            // Marks the model offline so later taps on this row open the frame directly.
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
            MyApplication.lastFilePath = frameInstaModel.getmThumbSdcardPath() + File.separator + frameInstaModel.getmAssetFileName();
            // Throws NumberFormatException for a null or non-numeric total_image, after savedState
            // and lastFilePath have already been replaced.
            MyApplication.maxSelectableImages = Integer.parseInt(frameInstaModel.getTheme_Info().getTotal_image());
            AppUtils.currentPath = "StoryArt";
            AppUtils.selectedTheme = "StoryArt";
            // When AppUtils.isLoaded is set, the category activity is finished and no image
            // selection is opened from here.
            if (AppUtils.isLoaded) {
                MyApplication.storyArtCategoryActivity.finish();
            } else {
                // Must be assigned before show(), because the listener's close and failure
                // callbacks read it through openImageSelection.
                totalImages = frameInstaModel.getTheme_Info().getTotal_image();
                if (interstitialAd != null)
                    interstitialAd.show();
                else
                    openImageSelection();
            }
        }
    }
}
