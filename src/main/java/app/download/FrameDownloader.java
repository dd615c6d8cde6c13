/*
 * Starts a frame asset download as soon as it is constructed. It relays each stage of the download
 * to whichever of two screens held in MyApplication static fields are set. The request uses the
 * model's big-thumbnail URL, SD card path and asset file name. The start and progress callbacks
 * push state and a 0 to 100 percentage to the screens. Completion or error updates the screens and
 * clears the model's running flag. The network check only shows a toast, and the download is
 * started either way.
 */
package app.download;

import android.content.Context;
import android.widget.Toast;

import app.util.AppUtils;

import com.vellavik.activity.HomeActivity;
import com.vellavik.activity.MyApplication;
import com.vellavik.frame.activity.InstaPostCategoryActivity;
import com.vellavik.model.FrameInstaModel;
import com.melbevio.dSLRcameraeffect.R;

public class FrameDownloader {

    /**
     * Read from the anonymous CompleteListener through getModel.
     */
    public FrameInstaModel model;
    public Context context;

    /**
     * Static accessor the anonymous listener in startDownload uses to reach this instance's model.
     */
    public static FrameInstaModel getModel(FrameDownloader inst) {
        return inst.model;
    }

    public FrameDownloader(FrameInstaModel model, Context context) {
        // Being offline only triggers the toast, and construction continues to startDownload
        // below.
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.internet_not, Toast.LENGTH_SHORT).show();
        }
        this.model = model;
        this.context = context;
        // Must come after model is assigned, because startDownload reads the model at once to
        // build the request.
        startDownload();
    }

    private void notifyStarted() {
        InstaPostCategoryActivity instaPostCategoryActivity = MyApplication.instaPostCategoryActivity;
        if (instaPostCategoryActivity != null) {
            // The category screen is keyed by theme name, while the home screen on the next call
            // is keyed by asset file name.
            instaPostCategoryActivity.applyFragmentsOption(model.getTheme_Name());
        }
        HomeActivity homeActivity = MyApplication.homeActivity;
        if (homeActivity != null) {
            homeActivity.markInstaPostDownloading(model.getmAssetFileName());
        }
        model.setDownloadRunning(true);
    }

    /**
     * progress.totalBytes must be non-zero, or the long division throws ArithmeticException. For
     * example, currentBytes 30 and totalBytes 120 give 25.
     */
    private void notifyProgress(DownloadProgress progress) {
        // Percentage of the bytes downloaded so far
        long length = (progress.currentBytes * 100L) / progress.totalBytes;
        InstaPostCategoryActivity instaPostCategoryActivity = MyApplication.instaPostCategoryActivity;
        if (instaPostCategoryActivity != null) {
            // The category screen receives the long percentage; the home screen gets an int cast,
            // which keeps the value when currentBytes does not exceed totalBytes.
            instaPostCategoryActivity.updateFragmentsFloatValue(model.getTheme_Name(), length);
        }
        HomeActivity homeActivity = MyApplication.homeActivity;
        if (homeActivity != null) {
            homeActivity.updateInstaPostProgress(model.getmAssetFileName(), (int) length);
        }
        // The running flag is set again on every progress event, so it stays true until completion
        // or error clears it.
        model.setDownloadRunning(true);
    }

    public final void startDownload() {
        // Pause does nothing, and the cancel listener's onCancel is empty, so only start,
        // progress, completion and error change app state.
        Downloader.download(model.getThumnail_Big(), model.getmThumbSdcardPath(), model.getmAssetFileName())
                .build()
                .setOnStartListener(() -> notifyStarted())
                .setOnPauseListener(() -> {

                })
                .setOnCancelListener(ErrorLogger.INSTANCE)
                .setOnProgressListener(progress -> notifyProgress(progress))
                .start(new CompleteListener() {
                    // Either MyApplication screen may be null, and only the ones set are notified.
                    // isEditAdShown is reset on success and on failure.
                    @Override
                    public void onDownloadComplete() {
                        MyApplication.isEditAdShown = false;
                        if (MyApplication.instaPostCategoryActivity != null) {
                            // Success calls filterFragments on the category screen, while the
                            // error path calls notifyFragmentsString instead.
                            MyApplication.instaPostCategoryActivity.filterFragments(FrameDownloader.getModel(FrameDownloader.this).getTheme_Name());
                        }
                        HomeActivity homeActivity = MyApplication.homeActivity;
                        if (homeActivity != null) {
                            homeActivity.markInstaPostReady(FrameDownloader.getModel(FrameDownloader.this).getmAssetFileName());
                        }
                        // Clearing the flag last lets screens update before the model reports the
                        // download as no longer running.
                        FrameDownloader.getModel(FrameDownloader.this).setDownloadRunning(false);
                    }

                    @Override
                    public void onError(DownloadError error) {
                        MyApplication.isEditAdShown = false;
                        InstaPostCategoryActivity instaPostCategoryActivity = MyApplication.instaPostCategoryActivity;
                        if (instaPostCategoryActivity != null) {
                            instaPostCategoryActivity.notifyFragmentsString(FrameDownloader.getModel(FrameDownloader.this).getTheme_Name());
                        }
                        HomeActivity homeActivity = MyApplication.homeActivity;
                        if (homeActivity != null) {
                            // Any DownloadError takes this path, and the error object itself is
                            // not inspected.
                            homeActivity.markInstaPostNotDownloaded(FrameDownloader.getModel(FrameDownloader.this).getmAssetFileName());
                        }
                        FrameDownloader.getModel(FrameDownloader.this).setDownloadRunning(false);
                    }
                });
    }
}
