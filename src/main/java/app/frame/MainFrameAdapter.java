/*
 * Lists InstaPost frames in a RecyclerView, showing each thumbnail with a download icon, a
 * progress circle or a use label depending on the model's flags. Tapping a frame that is offline
 * and not downloading applies it. Otherwise, given network, a loaded thumbnail and a clear
 * MyApplication.isEditAdShown flag, the tap hands the model to FrameDownloader and marks it.
 * Applying stores the layout in static fields and preferences, and the image count in noOfImages.
 * It then either shows an interstitial, whose close and fail callbacks open
 * ImageSelectionActivity, or opens ImageSelectionActivity directly.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.download.FrameDownloader;
import app.image.ImageHelper;
import app.util.AppUtils;
import app.util.PrefsHelper;
import com.bumptech.glide.Glide;

import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.model.FrameInstaModel;
import com.vellavik.utils.CircleProgressView;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.util.List;

public class MainFrameAdapter extends RecyclerView.Adapter<MainFrameAdapter.MainFrameViewHolder> {

    public PrefsHelper prefs;
    public Context context;
    public List<FrameInstaModel> frameList;
    public InterstitialAdManager interstitialAds;
    /**
     * Image count of the last applied frame, as a string. applyFrame writes it before the ad
     * decision, and openImageSelection parses it afterwards, possibly from an ad callback.
     */
    public String noOfImages;
    public Activity activity;


    public MainFrameAdapter(Context context, List<FrameInstaModel> frameList, Activity activity) {
        this.context = context;
        this.frameList = frameList;
        this.prefs = PrefsHelper.getInstance(context);
        this.activity = activity;


        // Runs last because setupInterstitialAd hands this.activity to InterstitialAdManager, so
        // that field must already be assigned.
        setupInterstitialAd();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }


    public final void setupInterstitialAd() {
        interstitialAds = new InterstitialAdManager(activity);
        // Passes the two key strings that configure the ad; the listener below sends both close
        // and failure to proceedAfterAd.
        interstitialAds.configure("remote_instaposthomeadapter_inter_ad_on_off", "remote_instaposthomeadapter_screen_inter_id");
        interstitialAds.setAdListener(new InterstitialAdManager.AdListener() {
            // The picker opens once the ad is closed, not also while it shows.
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClosed() {
                proceedAfterAd(MainFrameAdapter.this);
            }

            // When the ad fails, image selection opens all the same.
            @Override
            public void onAdFailed() {
                proceedAfterAd(MainFrameAdapter.this);
            }
        });
    }

    /**
     * Static bridge, so the anonymous ad listener and the holder both reach openImageSelection
     * along one path.
     */
    public static void proceedAfterAd(MainFrameAdapter adapter) {
        adapter.openImageSelection();

    }

    public final void openImageSelection() {
        Intent intent = new Intent(context, ImageSelectionActivity.class);
        intent.putExtra("isFrom", "InstaPost");
        // noOfImages must hold an integer string set by applyFrame; "4" passes 4 as NoOfImages. If
        // no frame was applied, parseInt(null) throws NumberFormatException.
        intent.putExtra("NoOfImages", Integer.parseInt(noOfImages));
        context.startActivity(intent);
    }

    @Override
    public MainFrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.raw_insta_post_main_frame_list, parent, false);
        return new MainFrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainFrameViewHolder holder, int position) {
        final FrameInstaModel model = frameList.get(position);
        final ColorDrawable randomColor = ImageHelper.randomColor();

        Glide.with(context).load(model.getThumnail_Small()).placeholder(randomColor).error(randomColor).into(holder.frameImage);
        // Progress visibility follows isDownloading alone. The offline check below runs second and
        // so decides the download icon: a model that is both offline and downloading, as after a
        // tap, shows the progress circle and the use label with no icon.
        if (model.isDownloading()) { // going on
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(model.getProgress());
        } else {
            holder.progressView.setVisibility(View.GONE);
        }
        if (model.isAvailableOffline()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.downloadedUseText.setVisibility(View.VISIBLE);
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.downloadedUseText.setVisibility(View.GONE);
        }

        // The lambda captures this bind's model and holder, so a tap acts on the row as bound
        // here.
        holder.itemView.setOnClickListener(view -> onFrameClick(model, holder, view));

    }


    @Override
    public int getItemCount() {
        return frameList.size();
    }


    /**
     * View Holder for the item design
     */
    public class MainFrameViewHolder extends RecyclerView.ViewHolder {
        public TextView downloadedUseText;
        public ImageView frameImage, downloadIcon;
        public CircleProgressView progressView;
        public CardView cardView;


        public MainFrameViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardViewInstaPostMain);
            downloadedUseText = (TextView) itemView.findViewById(R.id.btnDownloadedUse);
            frameImage = (ImageView) itemView.findViewById(R.id.ivHorizontalFrameInstaPost);
            downloadIcon = (ImageView) itemView.findViewById(R.id.ivDownloadInstaPost);
            progressView = (CircleProgressView) itemView.findViewById(R.id.downloadProgressInstaPost);

        }


        public void applyFrame(FrameInstaModel model) {
            AppUtils.isFrameSelected = false;
            model.setAvailableOffline(true);
            // The joined folder-separator-file path is saved under key_selected_frame_uri_path,
            // and the same string goes into MyApplication.lastFilePath below.
            getPrefs(MainFrameAdapter.this).saveString("key_selected_frame_uri_path", model.getmThumbSdcardPath() + File.separator + model.getmAssetFileName());
            getPrefs(MainFrameAdapter.this).saveString("key_selected_frame_type", AppUtils.frameStyleDefault);


            // Uses the same string keys as InstaPostAdapter: main image, theme image, template,
            // count, frame size and five slot rectangles.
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

            MyApplication.lastFilePath = model.getmThumbSdcardPath() + File.separator + model.getmAssetFileName();
            AppUtils.selectedTheme = "InstaPost";

            AppUtils.currentPath = "InstaPost";

            // Stored before the ad branch because openImageSelection reads it later, possibly only
            // after the ad closes.
            noOfImages = model.getTheme_Info().getTotal_image();
            MyApplication.backPressCount++;

            // With ads enabled and a manager present, showAd hands control to the listener, which
            // opens image selection on close or failure. Otherwise selection opens right away.
            if (AdConfig.AdEnabledChecker.isEnabled() && interstitialAds != null) {
                interstitialAds.showAd();
            } else {
                proceedAfterAd(MainFrameAdapter.this);
            }

        }


    }

    /**
     * Only an offline frame with no download in progress is applied. Every other frame goes
     * through the download checks, which need network, a clear isEditAdShown flag and a loaded
     * thumbnail, in that order, and each failure shows its own toast.
     */
    private void onFrameClick(FrameInstaModel model, MainFrameViewHolder holder, View view) {
        if (model.isAvailableOffline() && !model.isDownloading()) {
            holder.applyFrame(model);
        } else {
            if (AppUtils.isNetworkAvailable(context)) {
                if (!MyApplication.isEditAdShown) {

                    if (ImageHelper.hasLoadedImage(holder.frameImage)) {
                        // Set before the download is handed off, so while the flag stays true,
                        // taps on other undownloaded frames get the downloading message.
                        MyApplication.isEditAdShown = true;

                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setProgress(1);
                        new FrameDownloader(model, context);
                        // The frame is marked offline as soon as the download starts, and as
                        // downloading, so a tap before the download finishes is not applied.
                        model.setAvailableOffline(true);
                        model.setDownloading(true);

                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.image_loading_msg), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.downloading_msg), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.internet_not), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Static accessor used by the holder to reach the adapter's PrefsHelper.
     */
    public static PrefsHelper getPrefs(MainFrameAdapter adapter) {
        return adapter.prefs;
    }
}
