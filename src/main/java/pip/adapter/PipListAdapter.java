/*
 * Lists PIP frames mixed with native ad rows in a RecyclerView; models flagged isNative get a
 * CustomBanner row, the rest a frame row. A tap on a frame not yet offline starts a PipDownloader,
 * gated by the static MyApplication.isInstaPostAdShown flag. A tap on an offline frame runs
 * selectPip, which extracts the frame's zip, publishes its mask and background paths through
 * AppUtils and opens ImageSelectionActivity. zipFileName and folderName are shared adapter state
 * overwritten on each tap.
 */
package pip.adapter;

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

import app.download.PipDownloader;
import app.image.ImageHelper;
import app.util.AppUtils;
import app.util.StorageHelper;

import com.ads.CustomBanner;
import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.model.PIPModel;
import com.vellavik.utils.CircleProgressView;
import com.melbevio.dSLRcameraeffect.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PipListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and checked when creating and binding holders; the
     * two must differ.
     */
    public int nativeViewType = 0;
    public int pipViewType = 1;
    public List<PIPModel> pipModels;
    /**
     * Used for toasts, resources, Glide, ad setup and starting the image picker.
     */
    public Activity activity;
    public String zipFileName;
    public String folderName;

    public PipListAdapter(Activity activity, List<PIPModel> pipModels) {
        this.activity = activity;
        this.pipModels = pipModels;
    }

    @Override
    public int getItemCount() {
        return this.pipModels.size();
    }

    public class PipViewHolder extends RecyclerView.ViewHolder {
        public TextView useButton;
        public ImageView thumbnail;
        public ImageView downloadIcon;
        public CircleProgressView progressView;

        public PipViewHolder(View itemView) {
            super(itemView);
            this.useButton =  itemView.findViewById(R.id.btnDownloadedUse);
            this.thumbnail =  itemView.findViewById(R.id.thumbnail);
            this.downloadIcon =  itemView.findViewById(R.id.ivDownLoad);
            this.progressView =  itemView.findViewById(R.id.circularProgress);
        }

        public void selectPip( int position) {
            // No frame is selected until the thumbnail holds a loaded image.
            if (!ImageHelper.hasLoadedImage(this.thumbnail)) {
                Activity activity = PipListAdapter.this.activity;
                Toast.makeText(activity, activity.getResources().getString(R.string.image_not_load), Toast.LENGTH_SHORT).show();
                return;
            }
            // Reads the bundle name by position, e.g. a/b/frame01.zip gives zip frame01.zip and
            // folder frame01; a name with no dot makes substring throw.
            PipListAdapter.this.zipFileName = PipListAdapter.this.pipModels.get(position).getThemeBundle();
            PipListAdapter.this.zipFileName = PipListAdapter.this.zipFileName.substring(PipListAdapter.this.zipFileName.lastIndexOf('/') + 1);
            PipListAdapter.this.folderName = PipListAdapter.this.zipFileName.substring(0, PipListAdapter.this.zipFileName.lastIndexOf("."));
            try {
                // Unpacks the archive found in its own folder under the external PIP dir into that
                // folder; on failure the trace is printed and nothing else changes.
                PipListAdapter.unzip(new File(StorageHelper.getExternalPipDir() + File.separator + PipListAdapter.this.folderName + File.separator + PipListAdapter.this.zipFileName), new File(StorageHelper.getExternalPipDir() + File.separator + PipListAdapter.this.folderName));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Both paths are published in static fields before the picker starts.
            AppUtils.frameName = StorageHelper.getExternalPipDir() + "/" + PipListAdapter.this.folderName + "/mask.png";
            AppUtils.backgroundName = StorageHelper.getExternalPipDir() + "/" + PipListAdapter.this.folderName + "/bg.png";
            Intent intent = new Intent(PipListAdapter.this.activity, ImageSelectionActivity.class);
            // The picker starts with NEW_TASK set and extras isFrom=PIP and NoOfImages=1.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isFrom", "PIP");
            intent.putExtra("NoOfImages", 1);
            PipListAdapter.this.activity.startActivity(intent);
        }
    }

    private void handleItemClick(PIPModel pipModel, int position, PipViewHolder pipViewHolder, View view) {
        // Offline frames are selected at once; others need a network connection and the static
        // flag clear.
        if (!pipModel.isAvailableOffline()) {
            String message;
            if (AppUtils.isNetworkAvailable(this.activity)) {
                // Starts a download and sets the flag, after which taps only show the downloading
                // toast; this path neither checks the thumbnail nor calls setDownloading.
                if (!MyApplication.isInstaPostAdShown) {
                    this.zipFileName = this.pipModels.get(position).getThemeBundle();
                    this.zipFileName = this.zipFileName.substring(this.zipFileName.lastIndexOf('/') + 1, this.zipFileName.length());
                    this.folderName = this.zipFileName.substring(0, this.zipFileName.lastIndexOf("."));
                    // Records the unpack folder, the same one selectPip later reads.
                    pipModel.setUnZipPath(StorageHelper.getExternalPipDir() + "/" + this.folderName);
                    MyApplication.isInstaPostAdShown = true;
                    pipViewHolder.downloadIcon.setVisibility(View.GONE);
                    pipViewHolder.progressView.setVisibility(View.VISIBLE);
                    // Progress 1 shows the ring before any report arrives; the PipDownloader
                    // object is not kept.
                    pipViewHolder.progressView.setProgress(1);
                    new PipDownloader(pipModel, this.activity);
                    return;
                }
                message = this.activity.getResources().getString(R.string.downloading_msg);
            } else {
                message = this.activity.getResources().getString(R.string.internet_not);
            }
            Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
        } else {
            pipViewHolder.selectPip(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorDrawable randomColor = ImageHelper.randomColor();
        // Ad rows are configured with three key names and skip the frame logic.
        if (holder.getItemViewType() == this.nativeViewType) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;

            bannerViewHolder.adBanner.configure(activity ,
                    "remote_pip_list_adapter_native_type",
                    "remote_pip_list_adapter_banner_id" ,
                    "remote_pip_list_adapter_native_id");
            return;
        }
        // Guards the cast; non-native holders are PipViewHolders, as onCreateViewHolder builds
        // them.
        if (holder instanceof PipViewHolder) {
            PIPModel pipModel = this.pipModels.get(position);
            PipViewHolder pipViewHolder = (PipViewHolder) holder;
            // The ring shows stored progress only while downloading and is hidden otherwise, so a
            // recycled holder does not keep it.
            if (pipModel.isDownloading()) {
                pipViewHolder.downloadIcon.setVisibility(View.GONE);
                pipViewHolder.progressView.setVisibility(View.VISIBLE);
                pipViewHolder.progressView.setProgress(pipModel.getProgress());
            } else {
                pipViewHolder.progressView.setVisibility(View.GONE);
            }
            // Offline frames show the use button, others the download icon.
            if (pipModel.isAvailableOffline()) {
                pipViewHolder.downloadIcon.setVisibility(View.GONE);
                pipViewHolder.useButton.setVisibility(View.VISIBLE);
            } else {
                pipViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                pipViewHolder.useButton.setVisibility(View.GONE);
            }
            com.bumptech.glide.Glide.with(this.activity).asBitmap().load(this.pipModels.get(position).getCardThumbnail()).placeholder(randomColor).error(randomColor).into(pipViewHolder.thumbnail);
            // The lambda captures this bind's model and position.
            holder.itemView.setOnClickListener(view -> handleItemClick(pipModel, position, pipViewHolder, view));
        }
    }

    /**
     * Extracts each entry of zipFile under targetDirectory, creating folders as needed and copying
     * files in 8 KB chunks; entries written before a failure stay on disk.
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            byte[] buffer = new byte[8192];
            String targetPath = targetDirectory.getCanonicalPath();
            while (true) {
                ZipEntry ze = zis.getNextEntry();
                if (ze != null) {
                    File file = new File(targetDirectory, ze.getName());
                    String filePath = file.getCanonicalPath();
                    // Rejects entries resolving outside the target, e.g. ../x lands beside it and
                    // throws; an entry resolving to the target itself passes.
                    if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator)) {
                        throw new IOException("Entry is outside of the target directory: " + ze.getName());
                    }
                    // Folder entries create themselves and file entries their parent, since an
                    // archive need not list folders.
                    File dir = ze.isDirectory() ? file : file.getParentFile();
                    if (dir.isDirectory() || dir.mkdirs()) {
                        if (!ze.isDirectory()) {
                            FileOutputStream fout = new FileOutputStream(file);
                            try {
                                while (true) {
                                    int count = zis.read(buffer);
                                    if (count == -1) {
                                        break;
                                    }
                                    fout.write(buffer, 0, count);
                                }
                            } catch (Exception e) {
                                // The stream is closed before the partial file is deleted, and any
                                // Exception, runtime ones included, is rethrown as an IOException
                                // naming the entry.
                                fout.close();
                                file.delete();
                                throw new IOException("Failed to extract entry: " + ze.getName(), e);
                            } finally {
                                fout.close();
                            }
                        }
                    } else {
                        throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                    }
                } else {
                    // End of archive; the finally closes the input stream.
                    return;
                }
            }
        } finally {
            zis.close();

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView;
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // Must match the values getItemViewType() returns.
        if (viewType == this.nativeViewType) {
            rootView = from.inflate(R.layout.raw_native_ads, viewGroup, false);
            return new BannerViewHolder(rootView);
        }
        rootView = from.inflate(R.layout.pip_list_row, viewGroup, false);
        return new PipViewHolder(rootView);
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. models [frame, ad, frame] yield types 1, 0, 1.
        if (this.pipModels.get(position).isNative()) {
            return this.nativeViewType;
        }
        return this.pipViewType;
    }

    /**
     * Holds the CustomBanner that onBindViewHolder configures for ad rows.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public CustomBanner adBanner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.adBanner = itemView.findViewById(R.id.customNative);
        }
    }

}
