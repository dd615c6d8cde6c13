/*
 * Shows drip templates as a list of thumbnail cells mixed with native ad cells, choosing the cell
 * type from each model's native flag. Tapping an on-device template extracts its zip if needed and
 * points the static AppUtils image paths at the extracted files. It then saves the position and
 * opens single-image selection, either directly or from the interstitial's close or fail callback.
 * Tapping any other template starts its download, guarded by the shared
 * MyApplication.isGalleryAdShown flag. Once that flag is set, later taps on undownloaded templates
 * only show a downloading message. The interstitial is set up once, in the constructor.
 */
package app.drip.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.download.ThemeDownloader;
import app.util.AppUtils;
import app.util.PrefsHelper;
import app.image.ImageHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.ads.CustomBanner;
import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.model.ThemeByCategoryModel;
import com.vellavik.utils.CircleProgressView;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DripCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public Activity activity;
    public List<ThemeByCategoryModel> models;
    public String source;
    /**
     * The two view type values must differ, because onCreateViewHolder and onBindViewHolder tell
     * cells apart only by comparing against them.
     */
    public int nativeViewType = 0;
    public int itemViewType = 1;
    /**
     * Saves the position of the template last applied, under the key "position_drip".
     */
    public PrefsHelper helper;
    /**
     * Created in setupInterstitial; its listener opens image selection when the ad closes or
     * fails.
     */
    public InterstitialAdManager interstitialAd;

    public DripCategoryAdapter(Activity activity, List<ThemeByCategoryModel> models, String source) {
        this.activity = activity;
        this.source = source;
        this.models = models;
        helper = PrefsHelper.getInstance(activity);
        // Runs at construction, so applyDripPaths finds a non-null manager on the first tap.
        setupInterstitial();
    }

    public static PrefsHelper getHelper(DripCategoryAdapter adapter) {
        return adapter.helper;
    }

    /**
     * Lets the holder and the ad listener reach image selection through one method.
     */
    public static void openSelectionFromAd(DripCategoryAdapter adapter) {
        adapter.openImageSelection();
    }

    @Override
    public int getItemViewType(int position) {
        // The model's own flag picks the cell type, so ad cells sit in the list at whatever
        // positions the data puts them.
        if (models.get(position).isNative())
            return nativeViewType;
        else return itemViewType;
    }

    @Override
    public int getItemCount() {
        // The main screen shows at most six templates
        if (source.equalsIgnoreCase("MainActivity") && models.size() >= 6) {
            // The source match ignores case: with source "mainactivity" and 10 models the count is
            // 6, with 4 models it is 4, and any other source shows every model.
            return 6;
        } else {
            return models.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Ad cells get the native ad layout; every other type gets the thumbnail layout.
        if (viewType == nativeViewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_native_ads, parent, false);
            return new BannerViewHolder(view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_drip_template_thumb, parent, false);
        return new ThumbViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder.getItemViewType() == nativeViewType) {
            BannerViewHolder holder = (BannerViewHolder) viewHolder;
            // The three keys name the remote settings for the ad type, the banner unit id and the
            // native unit id; the banner is configured again on every bind.
            holder.bannerView.configure(activity,
                    "remote_drip_art_all_category_adapter_native_type",
                    "remote_drip_art_all_category_adapter_banner_id",
                    "remote_drip_art_all_category_adapter_native_id");
        } else {

            if (viewHolder instanceof ThumbViewHolder) {
                if (viewHolder instanceof ThumbViewHolder) {

                    ThumbViewHolder t = (ThumbViewHolder) viewHolder;

                    // One random color serves as both placeholder and error image, so the cell
                    // shows a plain color while the thumbnail loads or if it fails.
                    ColorDrawable cd = ImageHelper.randomColor();
                    ThemeByCategoryModel model = models.get(position);
                    // Progress is hidden in both branches, so rebinding a cell clears any spinner
                    // left by an earlier download tap.
                    if (model.isOfflineAvail()) {
                        t.downloadIcon.setVisibility(View.GONE);
                        t.useButton.setVisibility(View.VISIBLE);
                        t.progressView.setVisibility(View.GONE);
                    } else {
                        t.downloadIcon.setVisibility(View.VISIBLE);
                        t.useButton.setVisibility(View.GONE);
                        t.progressView.setVisibility(View.GONE);
                    }
                    Glide.with(activity).load(model.getThumnail_Big())
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(cd).error(cd).into(t.thumbView);

                    // The listener captures this bind's model and position; a later bind of the
                    // same holder replaces it.
                    t.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Availability is checked again at tap time instead of reusing the
                            // branch taken at bind time.
                            if (model.isOfflineAvail()) {

                                t.unzipAndApply(model, position);
                            } else {

                                if (!MyApplication.isGalleryAdShown) {

                                    if (AppUtils.isNetworkAvailable(activity)) {

                                        // The flag is set before the download starts and this
                                        // adapter never clears it, so any later tap on an
                                        // undownloaded template takes the downloading-message
                                        // branch.
                                        MyApplication.isGalleryAdShown = true;
                                        t.downloadIcon.setVisibility(View.GONE);
                                        t.progressView.setVisibility(View.VISIBLE);

                                        ThemeDownloader.startDripDownload(model);
                                    } else {

                                        Toast.makeText(activity, activity.getResources().getString(R.string.internet_not), Toast.LENGTH_SHORT).show();

                                    }
                                } else {

                                    Toast.makeText(activity, activity.getResources().getString(R.string.downloading_msg), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Holds one thumbnail cell's views and runs the apply path for a template already on the
     * device.
     */
    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView, downloadIcon;
        public CircleProgressView progressView;
        public TextView useButton;

        public ThumbViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.ivDripThumbnail);
            downloadIcon = view.findViewById(R.id.ivDownLoad);
            progressView = view.findViewById(R.id.dripCircularProgress);
            useButton = view.findViewById(R.id.btnDownloadedUse);
        }

        /**
         * Extracts the template zip only when the target path is missing, then applies the folder.
         * On an IOException a partly extracted folder is removed, a message is shown and nothing
         * is applied.
         */
        public void unzipAndApply(ThemeByCategoryModel model, int position)  {
            String unzipFilePath;
            String zipFilePath;
            try {

                // The asset file name serves as both the zip file name and the extraction folder
                // name, each under its own base directory.
                zipFilePath = model.getZipDownloadPath() + File.separator + model.getmAssetFileName();
                unzipFilePath = model.getUnzipDownloadPath() + File.separator + model.getmAssetFileName();

                File zipFile = new File(zipFilePath);
                File unzipFile = new File(unzipFilePath);

                // An existing folder is used as it is, and the zip is not opened.
                if (!unzipFile.exists()) {
                    AppUtils.unzipFile(zipFile, unzipFile);
                }
                // Only reached when extraction did not throw.
                applyDripPaths(unzipFilePath, position);//if file already exist at unziffilepath it will apply the same


            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Could not open this template", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Maps the folder to five static paths: Bg.png as overlay, Neon.png as sticker, Cut.png as
         * both temp and source, and Zmask.png as output. For example, folder "/x/t1" gives
         * overlayName "/x/t1/Bg.png". It then saves the position, resets the brush size to 1 and
         * opens selection.
         */
        public void applyDripPaths(String unzipFilePath, int position) {
            AppUtils.overlayName = unzipFilePath + File.separator + "Bg.png";
            AppUtils.stickerName = unzipFilePath + File.separator + "Neon.png";
            AppUtils.tempPath = unzipFilePath + File.separator + "Cut.png";
            AppUtils.outputPath = unzipFilePath + File.separator + "Zmask.png";
            AppUtils.sourcePath = unzipFilePath + File.separator + "Cut.png";
            // DripHorizontalAdapter writes the same key.
            getHelper(DripCategoryAdapter.this).putInt("position_drip", position);
            AppUtils.brushSize = 1;
            MyApplication.backPressCount++;

            // When ads are enabled, selection opens from the interstitial listener after the ad
            // closes or fails, not here.
            if (AdConfig.AdEnabledChecker.isEnabled()) {
                if (interstitialAd != null) {
                    interstitialAd.show();
                } else {
                    openSelectionFromAd(DripCategoryAdapter.this);
                }
            } else {
                openSelectionFromAd(DripCategoryAdapter.this);
            }
        }
    }

    /**
     * Holds the native ad view for ad cells.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public CustomBanner bannerView;

        public BannerViewHolder(View view) {
            super(view);
            bannerView = view.findViewById(R.id.customNative);
        }

    }

    /**
     * Closing and failing both open selection, so the user reaches image selection either way once
     * show is called. onAdLoaded does nothing, because show is triggered from applyDripPaths.
     */
    public final void setupInterstitial() {
        interstitialAd = new InterstitialAdManager(activity);
        interstitialAd.setup("remote_drip_art_all_fragment_inter_ad_on_off", "remote_drip_art_all_fragment_inter_id");
        interstitialAd.setListener(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdClosed() {
                openSelectionFromAd(DripCategoryAdapter.this);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
                openSelectionFromAd(DripCategoryAdapter.this);
            }
        });
    }

    /**
     * Asks for one image with isFrom "DripMain". CLEAR_TOP closes any activities above an existing
     * ImageSelectionActivity in its task instead of stacking a second one.
     */
    public final void openImageSelection() {
        Intent in = new Intent(activity, ImageSelectionActivity.class);
        in.putExtra("isFrom", "DripMain");
        in.putExtra("NoOfImages", 1);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(in);
    }
}
