/*
 * Shows drip templates in one row inside DripEffectActivity, where tapping an on-device template
 * applies it to the open editor and tapping any other starts its download. Applying extracts the
 * zip if needed, sets the static AppUtils image paths and asks the activity to reload its
 * previews. It then redraws the previously and newly selected cells and saves the position.
 * selectedPosition is set by each tap and previousPosition by each apply; together they decide
 * which cells get redrawn. The apply step casts the context to DripEffectActivity, so it needs
 * that activity.
 */
package app.drip.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.download.ThemeDownloader;
import app.util.AppUtils;
import app.util.PrefsHelper;
import app.image.ImageHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.vellavik.activity.MyApplication;
import com.vellavik.model.ThemeByCategoryModel;
import com.vellavik.utils.CircleProgressView;
import com.belnorio.activity.DripEffectActivity;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DripHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<ThemeByCategoryModel> models;
    /**
     * Set on every tap, including taps that only start a download.
     */
    public int selectedPosition;
    /**
     * Position of the last applied template; it starts at 0, so the first apply also redraws item
     * 0.
     */
    public int previousPosition;
    public PrefsHelper helper;

    public DripHorizontalAdapter(Context context, List<ThemeByCategoryModel> models) {
        this.context = context;
        this.models = models;
        helper = PrefsHelper.getInstance(context);
    }

    public static Context getContext(DripHorizontalAdapter adapter) {
        return adapter.context;
    }

    public static int getSelectedPosition(DripHorizontalAdapter adapter) {
        return adapter.selectedPosition;
    }

    public static PrefsHelper getHelper(DripHorizontalAdapter adapter) {
        return adapter.helper;
    }

    @Override
    public int getItemCount() {
        // No cap and a single cell type, unlike DripCategoryAdapter.
        return models.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Inflates from the adapter's context rather than from the parent's.
        view = LayoutInflater.from(context).inflate(R.layout.row_horizontal_drip_item, viewGroup, false);


        return new HorizontalThumbViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HorizontalThumbViewHolder) {
            HorizontalThumbViewHolder t = (HorizontalThumbViewHolder) viewHolder;
            ColorDrawable cd = ImageHelper.randomColor();
            ThemeByCategoryModel model = models.get(position);
            // Progress is hidden in both branches, so a rebind clears any spinner from an earlier
            // download tap.
            if (model.isOfflineAvail()) {
                t.downloadIcon.setVisibility(View.GONE);
                t.useButton.setVisibility(View.VISIBLE);
                t.progressView.setVisibility(View.GONE);
            } else {
                t.downloadIcon.setVisibility(View.VISIBLE);
                t.useButton.setVisibility(View.GONE);
                t.progressView.setVisibility(View.GONE);
            }

            Glide.with(context).load(model.getThumnail_Big())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(cd).error(cd).into(t.thumbView);

            // The lambda captures this bind's position and model.
            t.itemView.setOnClickListener(view -> onThumbClicked(position, model, t, view));
        }
    }


    private void onThumbClicked(int position, ThemeByCategoryModel model, HorizontalThumbViewHolder t, View view) {

        // Recorded before branching, so a download tap also moves selectedPosition while
        // previousPosition stays put.
        selectedPosition = position;

        if (model.isOfflineAvail()) {

            t.unzipAndApply(model, position);
        } else {

            if (!MyApplication.isGalleryAdShown) {

                if (AppUtils.isNetworkAvailable(context)) {

                    // This flag is shared with DripCategoryAdapter, so a download started from
                    // either adapter sends later taps in both to the downloading message.
                    MyApplication.isGalleryAdShown = true;
                    t.downloadIcon.setVisibility(View.GONE);
                    t.progressView.setVisibility(View.VISIBLE);

                    ThemeDownloader.startDripDownload(model);
                } else {

                    Toast.makeText(context, context.getResources().getString(R.string.internet_not), Toast.LENGTH_SHORT).show();

                }
            } else {

                Toast.makeText(context, context.getResources().getString(R.string.downloading_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holds one row cell's views and applies an on-device template to the editor.
     */
    public class HorizontalThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView, downloadIcon;
        public CircleProgressView progressView;
        public TextView useButton;

        public HorizontalThumbViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.ivDripThumbnail);
            downloadIcon = view.findViewById(R.id.ivDownLoad);
            progressView = view.findViewById(R.id.dripCircularProgress);
            useButton = view.findViewById(R.id.btnDownloadedUse);
        }

        /**
         * Extracts the zip only when the target path is missing; an existing folder is used as it
         * is. On an IOException the trace is printed, a partly extracted folder is removed, a
         * message is shown and nothing is applied.
         */
        public void unzipAndApply(ThemeByCategoryModel model, int position)  {
            String unzipFilePath;
            String zipFilePath;
            try {

                // The asset file name names both the zip file and the extraction folder.
                zipFilePath = model.getZipDownloadPath() + File.separator + model.getmAssetFileName();
                unzipFilePath = model.getUnzipDownloadPath() + File.separator + model.getmAssetFileName();

                File zipFile = new File(zipFilePath);
                File unzipFile = new File(unzipFilePath);

                if (!unzipFile.exists()) {
                    AppUtils.unzipFile(zipFile, unzipFile);
                }
                // Only reached when extraction did not throw.
                applyDripPathsAndRefresh(unzipFilePath, position);//if file already exist at unziffilepath it will apply the same


            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "Unable to apply this template", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Uses the same file-to-path mapping as DripCategoryAdapter.applyDripPaths, then reloads
         * previews through a cast that throws ClassCastException unless the context is a
         * DripEffectActivity.
         */
        public void applyDripPathsAndRefresh(String unzipFilePath, int position) {
            AppUtils.overlayName = unzipFilePath + File.separator + "Bg.png";
            AppUtils.stickerName = unzipFilePath + File.separator + "Neon.png";
            AppUtils.tempPath = unzipFilePath + File.separator + "Cut.png";
            AppUtils.outputPath = unzipFilePath + File.separator + "Zmask.png";
            AppUtils.sourcePath = unzipFilePath + File.separator + "Cut.png";
            ((DripEffectActivity) getContext(DripHorizontalAdapter.this)).loadPreviewImages();
            // Redraw the previously selected item and the newly selected one
            notifyItemChanged(previousPosition);
            // The old previous cell is redrawn first, then previous becomes the current selection.
            // For example, applying 2 and then 5 makes the second apply redraw 2, store 5 and
            // redraw 5.
            previousPosition = getSelectedPosition(DripHorizontalAdapter.this);
            notifyItemChanged(getSelectedPosition(DripHorizontalAdapter.this));
            // DripCategoryAdapter writes the same key.
            getHelper(DripHorizontalAdapter.this).putInt("position_drip", position);
        }
    }
}
