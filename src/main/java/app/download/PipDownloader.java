/*
 * Downloads a picture-in-picture theme bundle as soon as it is constructed. It forwards start,
 * progress, completion and failure to the PIP camera screen and the PIP image editor held in
 * MyApplication static fields, notifying only those that are set. The request uses the model's
 * bundle URL, unzip path and a file name cut from that URL. The model's downloading flag is set on
 * start and on each progress event, and cleared on completion or error. The network check only
 * shows a toast, and the download still starts.
 */
package app.download;

import android.content.Context;
import android.widget.Toast;

import app.util.AppUtils;

import com.vellavik.activity.MyApplication;
import com.vellavik.model.PIPModel;
import com.vellavik.pip_camera.activity.MyPipCameraActivity;
import com.vellavik.pip_camera.activity.PipImageEditor;
import com.melbevio.dSLRcameraeffect.R;

public class PipDownloader {

    /**
     * Read by the anonymous listener through getModel; the context passed to the constructor is
     * used only for the toast and is not kept.
     */
    public PIPModel model;

    public PipDownloader(PIPModel model, Context context) {
        if (!AppUtils.isNetworkAvailable(context)) {
            // Being offline only shows the toast; the constructor still assigns the model and
            // starts the download.
            Toast.makeText(context, R.string.internet_not, Toast.LENGTH_SHORT).show();
        }

        this.model = model;
        // Needs model assigned first, since startDownload reads it at once to build the request.
        startDownload();
    }

    public static PIPModel getModel(PipDownloader inst) {
        return inst.model;
    }

    private void notifyStarted() {
        MyPipCameraActivity pipCameraActivity = MyApplication.pipCameraActivity;
        if (pipCameraActivity != null) {
            // Both screens are keyed by the theme name.
            pipCameraActivity.onDownloadStart(model.getThemeName());
        }
        PipImageEditor pipImageEditor = MyApplication.pipImageEditor;
        if (pipImageEditor != null) {
            pipImageEditor.onDownloadStarted(model.getThemeName());
        }
        model.setDownloading(true);
    }

    /**
     * A totalBytes of 0 makes the long division throw ArithmeticException. For example,
     * currentBytes 45 and totalBytes 180 give 25.
     */
    private void notifyProgress(DownloadProgress progress) {
        // Percentage of the bytes downloaded so far
        long length = (progress.currentBytes * 100L) / progress.totalBytes;
        MyPipCameraActivity pipCameraActivity = MyApplication.pipCameraActivity;
        if (pipCameraActivity != null) {
            pipCameraActivity.onDownloadProgress(model.getThemeName(), length);
        }

        PipImageEditor pipImageEditor = MyApplication.pipImageEditor;
        if (pipImageEditor != null) {
            // Each screen receives the same long percentage.
            pipImageEditor.updateDownloadProgress(model.getThemeName(), length);
        }
        model.setDownloading(true);
    }

    public String getFileName(String theme_url) {
        // Returns the text after the last slash, so "a/b/theme.zip" gives "theme.zip"; with no
        // slash lastIndexOf is -1 and the whole string comes back; a null URL throws
        // NullPointerException.
        return theme_url.substring(theme_url.lastIndexOf('/') + 1, theme_url.length());
    }

    public final void startDownload() {
        // The saved file name comes from the same bundle URL that is downloaded, using getFileName
        // above.
        Downloader.download(model.getThemeBundle(), model.getUnZipPath(), getFileName(model.getThemeBundle()))
                .build()
                .setOnStartListener(() -> notifyStarted())
                .setOnPauseListener(() -> {

                })
                .setOnCancelListener(ErrorIgnorer.INSTANCE)
                .setOnProgressListener(progress -> notifyProgress(progress))
                .start(new CompleteListener() {
                    // isInstaPostAdShown is reset on success and on failure.
                    @Override
                    public void onDownloadComplete() {
                        MyApplication.isInstaPostAdShown = false;
                        MyPipCameraActivity pipCameraActivity = MyApplication.pipCameraActivity;
                        if (pipCameraActivity != null) {
                            pipCameraActivity.onDownloadComplete(PipDownloader.getModel(PipDownloader.this).getThemeName());
                        }

                        PipImageEditor pipImageEditor = MyApplication.pipImageEditor;
                        if (pipImageEditor != null) {
                            pipImageEditor.onThemeDownloadComplete(PipDownloader.getModel(PipDownloader.this).getThemeName());
                        }
                        // Cleared after both screens are told, so they update before the model
                        // stops reporting a download.
                        PipDownloader.getModel(PipDownloader.this).setDownloading(false);
                    }

                    @Override
                    public void onError(DownloadError error) {
                        MyApplication.isInstaPostAdShown = false;
                        MyPipCameraActivity pipCameraActivity = MyApplication.pipCameraActivity;
                        if (pipCameraActivity != null) {
                            // Every DownloadError is reported to both screens through their
                            // timeout methods, whatever its cause.
                            pipCameraActivity.onDownloadTimeout(PipDownloader.getModel(PipDownloader.this).getThemeName());
                        }
                        PipImageEditor pipImageEditor = MyApplication.pipImageEditor;
                        if (pipImageEditor != null) {
                            pipImageEditor.onDownloadTimeout(PipDownloader.getModel(PipDownloader.this).getThemeName());
                        }
                        PipDownloader.getModel(PipDownloader.this).setDownloading(false);
                    }
                });
    }
}
