/*
 * Shows downloadable PIP frames in a RecyclerView, where a tap either starts a download or applies
 * a stored frame. onBindViewHolder sets each row's icon, progress ring and use button from its
 * PIPModel flags and routes taps to handleItemClick. Frames not yet offline start a PipDownloader,
 * gated by the static MyApplication.isInstaPostAdShown flag; offline ones go to applyPip, which
 * extracts the frame's zip with unzip, publishes the mask and background paths through AppUtils
 * and asks the hosting PipImageEditor to reload. zipFileName, folderName and selectedPosition are
 * shared adapter state overwritten on each tap.
 */
package pip.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.Logger;
import com.bumptech.glide.Glide;

import app.download.PipDownloader;
import app.image.ImageHelper;
import app.util.AppUtils;
import app.util.StorageHelper;

import com.vellavik.activity.MyApplication;
import com.vellavik.model.PIPModel;
import com.vellavik.pip_camera.activity.PipImageEditor;
import com.vellavik.utils.CircleProgressView;
import com.melbevio.dSLRcameraeffect.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ChangePipAdapter extends RecyclerView.Adapter<ChangePipAdapter.ChangePipViewHolder> {

    public ArrayList<PIPModel> pipModels;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Last tapped frame's bundle file name, e.g. frame01.zip; folderName is the same without its
     * extension, frame01.
     */
    public String zipFileName;
    public String folderName;
    /**
     * Position of the last tapped row, rebound after applyPip.
     */
    public int selectedPosition;
    /**
     * Used for toasts, resources and Glide; applyPip casts it to PipImageEditor, so the adapter
     * must be built with that activity.
     */
    public Context context;

    @Override
    public int getItemCount() {
        return this.pipModels.size();
    }

    public class ChangePipViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadIcon;
        public TextView useButton;
        public CircleProgressView progressView;
        public ImageView thumbnail;

        public ChangePipViewHolder(View itemView) {
            super(itemView);
            this.useButton = itemView.findViewById(R.id.btnDownloadedUse);
            this.thumbnail = itemView.findViewById(R.id.iv_Change_frame);
            this.downloadIcon = itemView.findViewById(R.id.ivDownLoad);
            this.progressView = itemView.findViewById(R.id.downloadProgress);

        }

        public void applyPip(final PIPModel beanCardThumbnail) {
            // A frame is not applied until the thumbnail holds a loaded image.
            if (!ImageHelper.hasLoadedImage(this.thumbnail)) {
                Toast.makeText(ChangePipAdapter.this.context, ChangePipAdapter.this.context.getResources()
                        .getString(R.string.image_not_load), Toast.LENGTH_SHORT).show();
                return;
            }

            // Keeps the last path segment, e.g. a/b/frame01.zip gives frame01.zip and folder
            // frame01; a name without a dot makes lastIndexOf return -1 and substring throw.
            ChangePipAdapter.this.zipFileName = beanCardThumbnail.getThemeBundle();
            ChangePipAdapter.this.zipFileName = ChangePipAdapter.this.zipFileName
                    .substring(ChangePipAdapter.this.zipFileName.lastIndexOf('/') + 1,
                            ChangePipAdapter.this.zipFileName.length());
            ChangePipAdapter.this.folderName = ChangePipAdapter.this.zipFileName
                    .substring(0, ChangePipAdapter.this.zipFileName.lastIndexOf("."));
            Logger.d("ChangePIPAdapter 1 :>"+ StorageHelper.getExternalPipDir()+ File.separator + ChangePipAdapter.this.folderName + File.separator + ChangePipAdapter.this.zipFileName);
            Logger.d("ChangePIPAdapter 2 :>"+ StorageHelper.getExternalPipDir() + File.separator + ChangePipAdapter.this.folderName);
            try {
                // The archive is expected inside a folder of its own name under the external PIP
                // dir and is extracted into that folder; on IOException the trace is printed and
                // nothing is applied.
                ChangePipAdapter.unzip(new File(StorageHelper.getExternalPipDir() + File.separator + ChangePipAdapter.this.folderName + File.separator + ChangePipAdapter.this.zipFileName),
                        new File(StorageHelper.getExternalPipDir() + File.separator + ChangePipAdapter.this.folderName));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The extracted archive must provide mask.png and bg.png at its root; these static
            // paths are set before reloadCurrentFrame is called.
            AppUtils.frameName = StorageHelper.getExternalPipDir() + "/" + ChangePipAdapter.this.folderName + "/mask.png";
            AppUtils.backgroundName = StorageHelper.getExternalPipDir() + "/" + ChangePipAdapter.this.folderName + "/bg.png";
            ((PipImageEditor) ChangePipAdapter.this.context).reloadCurrentFrame();
            ChangePipAdapter.this.notifyItemChanged(ChangePipAdapter.this.selectedPosition);
        }
    }

    private void handleItemClick(int pImagePosition, PIPModel frameData, ChangePipViewHolder holder, View view) {
        String message;
        // Recorded before any branch so applyPip can rebind this row.
        this.selectedPosition = pImagePosition;
        if (!frameData.isAvailableOffline()) {
            if (AppUtils.isNetworkAvailable(this.context)) {
                // While the static flag is set, no download starts and a downloading toast is
                // shown; this adapter sets it when a download starts and never clears it.
                if (MyApplication.isInstaPostAdShown) {
                    message = this.context.getResources().getString(R.string.downloading_msg);
                } else if (ImageHelper.hasLoadedImage(holder.thumbnail)) {
                    this.zipFileName = frameData.getThemeBundle();
                    this.zipFileName = this.zipFileName.substring(this.zipFileName.lastIndexOf('/') + 1, this.zipFileName.length());
                    this.folderName = this.zipFileName.substring(0, this.zipFileName.lastIndexOf("."));
                    // Records the unpack folder, the same one applyPip later reads.
                    frameData.setUnZipPath(StorageHelper.getExternalPipDir() + "/" + this.folderName);
                    MyApplication.isInstaPostAdShown = true;
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    // Progress 1 shows the ring at once, and setDownloading(true) lets a rebind
                    // show it too; the PipDownloader object is not kept.
                    holder.progressView.setProgress(1);
                    frameData.setDownloading(true);
                    new PipDownloader(frameData, this.context);
                    return;
                } else {
                    message = this.context.getResources().getString(R.string.image_loading_msg);
                }
            } else {
                message = this.context.getResources().getString(R.string.internet_not);
            }
            Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
        } else {
            holder.applyPip(frameData);
        }
    }

    public ChangePipAdapter(Context context, ArrayList<PIPModel> pipModels) {
        this.context = context;
        this.pipModels = pipModels;
    }

    @Override
    public void onBindViewHolder(ChangePipViewHolder changePipViewHolder, int position) {
        PIPModel bean = this.pipModels.get(position);
        // Shows stored progress while downloading; the block below runs afterwards and can hide
        // the ring again, e.g. for a model both downloading and offline.
        if (bean.isDownloading()) {
            changePipViewHolder.downloadIcon.setVisibility(View.GONE);
            changePipViewHolder.progressView.setVisibility(View.VISIBLE);
            changePipViewHolder.progressView.setProgress(bean.getProgress());
        }

        if (bean.isAvailableOffline()) {
            changePipViewHolder.downloadIcon.setVisibility(View.GONE);
            changePipViewHolder.useButton.setVisibility(View.VISIBLE);
            changePipViewHolder.progressView.setVisibility(View.GONE);
        } else if (bean.isDownloadRunning()) {
            changePipViewHolder.downloadIcon.setVisibility(View.GONE);
            changePipViewHolder.useButton.setVisibility(View.GONE);
            changePipViewHolder.progressView.setVisibility(View.VISIBLE);
        } else {
            changePipViewHolder.downloadIcon.setVisibility(View.VISIBLE);
            changePipViewHolder.useButton.setVisibility(View.GONE);
            changePipViewHolder.progressView.setVisibility(View.GONE);
        }

        // One random color serves as placeholder and error image, so a failed load still fills the
        // cell.
        ColorDrawable randomColor = ImageHelper.randomColor();
        Glide.with(this.context).asBitmap().load(bean.getCardThumbnail()).placeholder(randomColor).error(randomColor).into(changePipViewHolder.thumbnail);
        startItemAnimation(changePipViewHolder.itemView, position);
        // The lambda captures position and bean from this bind.
        changePipViewHolder.itemView.setOnClickListener(view -> handleItemClick(position, bean, changePipViewHolder, view));
    }

    @Override
    public ChangePipViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ChangePipViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.land_raw_change_frame, null));
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    public void startItemAnimation(View view, int position) {
        // Each position animates once, in increasing order; scrolling back plays nothing. A new
        // row scales from 0 to full size about its center over 700 ms.
        if (position > this.lastAnimatedPosition) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(700);
            view.startAnimation(scaleAnimation);
            this.lastAnimatedPosition = position;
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
                                file.delete();
                                throw e;
                            } finally {
                                fout.close();
                            }
                        }
                    } else {
                        throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                    }
                } else {
                    // getNextEntry returns null after the last entry; the outer finally closes the
                    // stream.
                    return;
                }
            }
        } finally {
            zis.close();
        }
    }

}
