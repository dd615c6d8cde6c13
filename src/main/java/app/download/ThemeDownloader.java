/*
 * Downloads theme bundles and related files through Downloader and reports start, progress,
 * completion and failure to screens held in MyApplication static fields, skipping any that are
 * null. An instance handles one category. prepareDownloads sizes the batch from the category's
 * download list and starts the last entry. Each completion that leaves remainingDownloads above
 * zero calls startNextDownload again, so bundles download one at a time from the end of the list
 * toward the start. remainingDownloads, completedCount and totalCount are shared by those
 * callbacks and updateProgress, which turns each bundle's bytes into one percentage for the whole
 * batch. The static methods each run a single download with no batch state: drip bundles,
 * story-art thumbnails, and a generic path that hands events and a RecyclerView holder to a
 * DownloadListener.
 */
package app.download;

import androidx.recyclerview.widget.RecyclerView;

import app.frame2.FrameCategoryFragment;
import app.ads.Logger;


import com.vellavik.activity.HomeActivity;
import com.vellavik.activity.MyApplication;
import com.vellavik.frame.activity.StoryArtCategoryActivity;
import com.vellavik.model.FrameInstaModel;
import com.vellavik.model.ThemeByCategoryModel;
import com.common.TPView.activity.EditActivity;
import com.belnorio.activity.BelnoRioAllCategoryActivity;
import com.belnorio.activity.DripEffectActivity;

import java.io.File;

public class ThemeDownloader {

    /**
     * Sum of every entry's bundle_size, parsed as a long in prepareDownloads. Within this class it
     * is only logged.
     */
    public long totalSize = 0;
    /**
     * Share of 100 already covered by finished bundles. It is recomputed on each progress event.
     */
    public float completedPercent = 0;

    public ThemeByCategoryModel categoryModel;
    /**
     * Number of bundles in the batch. It divides 100 into equal per-bundle shares.
     */
    public int totalCount;
    /**
     * Counts down from the list size as bundles finish. While above zero it is one more than the
     * list index of the next bundle to start.
     */
    public int remainingDownloads;
    public int completedCount = 0;

    /**
     * Nothing starts here; prepareDownloads must be called to set the counters and begin the
     * batch.
     */
    public ThemeDownloader(ThemeByCategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    /**
     * Runs one bundle of the batch. Its completion callback advances the batch, and its progress
     * callback feeds updateProgress.
     */
    public final void startDownload(ThemeByCategoryModel model) {

        String assetFileName = model.getmAssetFileName();

        // The directory gets a trailing separator here, unlike the one passed in
        // startDripDownload.
        String path = model.getZipDownloadPath() + File.separator;
        Downloader.download(model.getTheme_Bundle(), path, assetFileName).build().setOnStartListener(() -> {
            Logger.log("Theme Download -> onStartOrResume");

            // instanceof is false when getCurrentFragment returns null, so only a showing
            // FrameCategoryFragment hears about the start or resume.
            if (MyApplication.editActivity != null && MyApplication.editActivity.getCurrentFragment() instanceof FrameCategoryFragment) {
                FrameCategoryFragment currentFragment = (FrameCategoryFragment) MyApplication.editActivity.getCurrentFragment();
                currentFragment.updateAllFragments(model.getmAssetFileName());
            }

        }).setOnProgressListener(progress -> updateProgress(model, progress)).setOnPauseListener(() -> {
        }).setOnCancelListener(() -> {
        }).start(new CompleteListener() {
            @Override
            public void onDownloadComplete() {
                // The decrement comes before the zero check, so the last bundle's completion
                // reaches the all-done branch. For example, with 3 bundles the third completion
                // brings the count from 1 to 0.
                remainingDownloads--;
                completedCount++;
                Logger.log("Theme Download -> totalNoOfDownloads -> " + remainingDownloads);

                // When all are done, the fragment is given the name of the bundle that finished
                // last, which is list index 0 because the batch runs backward.
                if (remainingDownloads == 0) {
                    Logger.log("Theme Download -> All Download Complete");

                    if (MyApplication.editActivity != null && MyApplication.editActivity.getCurrentFragment() != null && MyApplication.editActivity.getCurrentFragment() instanceof FrameCategoryFragment) {
                        FrameCategoryFragment currentFragment = (FrameCategoryFragment) MyApplication.editActivity.getCurrentFragment();
                        currentFragment.applyFilterToFragments(model.getmAssetFileName());
                    }

                } else {
                    Logger.log("Theme Download -> Start Another Download");
                    // Starts the bundle at the next lower index.
                    continueDownloads(ThemeDownloader.this);
                }
            }

            @Override
            public void onError(DownloadError error) {
                // On error neither counter changes and no next bundle is started, so the batch
                // stops at this bundle. The fragment is still sent applyFilterToFragments with
                // this bundle's name.
                Logger.log("Theme Download -> onError");

                if (MyApplication.editActivity != null && MyApplication.editActivity.getCurrentFragment() != null && MyApplication.editActivity.getCurrentFragment() instanceof FrameCategoryFragment) {
                    FrameCategoryFragment currentFragment = (FrameCategoryFragment) MyApplication.editActivity.getCurrentFragment();
                    currentFragment.applyFilterToFragments(model.getmAssetFileName());
                }
            }
        });
    }

    // Overall progress: this bundle's share plus the share of the bundles already finished
    private void updateProgress(ThemeByCategoryModel model, DownloadProgress progress) {
        // Example: with 4 bundles and 2 finished, 100 / 4 = 25 and completedPercent = 25 * 2 = 50.
        float totalIndPProgress = 100.0F / totalCount;
        completedPercent = totalIndPProgress * completedCount;

        // Continuing the example: progress.currentBytes 300 and bundle size 600 give 30000 / 600 =
        // 50, then 50 / 4 = 12, plus 50 = 62. The long division truncates. A bundle size of "0" throws
        // ArithmeticException. A non-numeric size throws NumberFormatException.
        long downProgress = progress.currentBytes * 100L;
        long toatalSize = downProgress / Long.parseLong(model.getBundle_size());
        // Scales this bundle's 0–100 to its share of the batch. A whole bundle contributes 100 /
        // totalCount.
        int indProgress = (int) (toatalSize / totalCount);

        // While completedCount is 0, completedPercent is also 0, so skipping the addition changes
        // nothing.
        if (completedCount != 0) {
            indProgress = indProgress + (int) completedPercent;
        }

        if (MyApplication.editActivity != null && MyApplication.editActivity.getCurrentFragment() != null && MyApplication.editActivity.getCurrentFragment() instanceof FrameCategoryFragment) {
            FrameCategoryFragment currentFragment = (FrameCategoryFragment) MyApplication.editActivity.getCurrentFragment();
            currentFragment.updateAllFragmentsAt(model.getmAssetFileName(), indProgress);
        }
    }

    /**
     * Must run before startNextDownload, since it sets remainingDownloads and totalCount, both to
     * the list size. Every bundle_size is parsed before any download begins, so a non-numeric size
     * throws NumberFormatException and nothing starts. An empty list leaves both counters at 0,
     * and startNextDownload then does nothing.
     */
    public void prepareDownloads() {
        remainingDownloads = categoryModel.getThemeByCategoryDownloadModelList().size();
        totalCount = categoryModel.getThemeByCategoryDownloadModelList().size();

        for (int i = 0; i < categoryModel.getThemeByCategoryDownloadModelList().size(); i++) {
            totalSize = totalSize + Long.parseLong(categoryModel.getThemeByCategoryDownloadModelList().get(i).getBundle_size());
            // Logs the total once, after the last entry has been added.
            if (i == categoryModel.getThemeByCategoryDownloadModelList().size() - 1) {
                Logger.log("Theme Download -> Start Download Total Size -> " + totalSize);
            }
        }

        startNextDownload();
    }

    /**
     * Runs one drip bundle with no batch state. Both drip screens are told of each event when they
     * are non-null. The model's running flag is true from start through progress and false after
     * completion or error.
     */
    public static void startDripDownload(ThemeByCategoryModel model) {
        Downloader.download(model.getTheme_Bundle(), model.getZipDownloadPath(), model.getmAssetFileName()).build()
                .setOnStartListener(() -> {
                    if (MyApplication.belnoRioCategoryActivity != null)
                        MyApplication.belnoRioCategoryActivity.forwardFirstToFragments(model.getmAssetFileName());
                    if (MyApplication.dripEffectActivity != null)
                        MyApplication.dripEffectActivity.setFragmentForeground(model.getmAssetFileName());

                    // Set again on every progress event below, so the flag stays true while bytes
                    // arrive.
                    model.setDownloadRunning(true);
                }).setOnPauseListener(() -> {
                    Logger.log("Theme Download -> onPause -> ");
                }).setOnCancelListener(() -> {
                }).setOnProgressListener(progress -> {
                    // Multiplying by 100 before dividing keeps precision, e.g. 250 * 100 / 1000 =
                    // 25. If progress.totalBytes is 0, the long division throws ArithmeticException.
                    int downloadProgressremainingcount = (int) (progress.currentBytes * 100L / progress.totalBytes);
                    Logger.log("Theme Download -> Download Progress -> " + downloadProgressremainingcount);

                    if (MyApplication.belnoRioCategoryActivity != null)
                        MyApplication.belnoRioCategoryActivity.updateFragmentsWith(model.getmAssetFileName(), downloadProgressremainingcount);
                    if (MyApplication.dripEffectActivity != null)
                        MyApplication.dripEffectActivity.setFragmentOverlay(model.getmAssetFileName(), downloadProgressremainingcount);

                    model.setDownloadRunning(true);
                }).start(new CompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Reset on both completion and error, so the flag is cleared whichever way
                        // the download ends.
                        MyApplication.isGalleryAdShown = false;
                        if (MyApplication.belnoRioCategoryActivity != null)
                            MyApplication.belnoRioCategoryActivity.forwardSecondToFragments(model.getmAssetFileName());
                        if (MyApplication.dripEffectActivity != null)
                            MyApplication.dripEffectActivity.setFragmentBackground(model.getmAssetFileName());

                        // Cleared on completion. onError does the same, so the model never stays
                        // marked as running after the download ends.
                        model.setDownloadRunning(false);
                    }

                    @Override
                    public void onError(DownloadError error) {
                        MyApplication.isGalleryAdShown = false;
                        if (MyApplication.belnoRioCategoryActivity != null)
                            MyApplication.belnoRioCategoryActivity.forwardThirdToFragments(model.getmAssetFileName());
                        if (MyApplication.dripEffectActivity != null)
                            MyApplication.dripEffectActivity.setFragmentMask(model.getmAssetFileName());

                        model.setDownloadRunning(false);
                    }
                });
    }

    /**
     * Downloads the model's big thumbnail into its sdcard thumbnail path. Start, progress,
     * completion and error are each reported to homeActivity and storyArtCategoryActivity when
     * they are non-null.
     */
    public static void startStoryArtDownload(FrameInstaModel model) {
        Downloader.download(model.getThumnail_Big(), model.getmThumbSdcardPath(), model.getmAssetFileName()).build()
                .setOnStartListener(() -> {
                    if (MyApplication.homeActivity != null)
                        MyApplication.homeActivity.markStoryArtDownloading(model.getmAssetFileName());
                    if (MyApplication.storyArtCategoryActivity != null)
                        MyApplication.storyArtCategoryActivity.applyFragmentsOption(model.getmAssetFileName());

                    model.setDownloadRunning(true);
                }).setOnPauseListener(() -> {
                    Logger.log("Theme Download -> onPause -> ");
                }).setOnCancelListener(() -> {
                }).setOnProgressListener(progress -> {
                    // Long arithmetic throughout; a totalBytes of 0 throws ArithmeticException.
                    // The result stays a long for storyArtCategoryActivity and is cast to int for
                    // homeActivity.
                    long downloadProgressremainingcount = progress.currentBytes * 100 / progress.totalBytes;
                    Logger.log("Theme Download -> Download Progress -> " + downloadProgressremainingcount);

                    if (MyApplication.homeActivity != null)
                        MyApplication.homeActivity.updateStoryArtProgress(model.getmAssetFileName(), (int) downloadProgressremainingcount);
                    if (MyApplication.storyArtCategoryActivity != null)
                        MyApplication.storyArtCategoryActivity.updateFragmentsFloatValue(model.getmAssetFileName(), downloadProgressremainingcount);

                    model.setDownloadRunning(true);
                }).start(new CompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        if (MyApplication.homeActivity != null)
                            MyApplication.homeActivity.markStoryArtReady(model.getmAssetFileName());
                        if (MyApplication.storyArtCategoryActivity != null)
                            MyApplication.storyArtCategoryActivity.filterFragments(model.getmAssetFileName());

                        model.setDownloadRunning(false);
                    }

                    @Override
                    public void onError(DownloadError error) {
                        // The error's message is logged before both screens mark the item as not
                        // downloaded.
                        Logger.log("Theme Download -> onError -> " + error.getMessage());
                        if (MyApplication.homeActivity != null)
                            MyApplication.homeActivity.markStoryArtNotDownloaded(model.getmAssetFileName());
                        if (MyApplication.storyArtCategoryActivity != null)
                            MyApplication.storyArtCategoryActivity.notifyFragmentsString(model.getmAssetFileName());

                        model.setDownloadRunning(false);
                    }
                });

    }

    /**
     * Resumes the batch of the given instance; called from the completion callback of that
     * instance's current bundle.
     */
    private static void continueDownloads(ThemeDownloader stickerDownloader) {
        stickerDownloader.startNextDownload();
    }

    /**
     * Takes entries from the end of the list: for 3 bundles the calls start indexes 2, 1 and then
     * 0. At zero remaining it does nothing.
     */
    public final void startNextDownload() {
        if (remainingDownloads > 0) {
            ThemeByCategoryModel model = categoryModel.getThemeByCategoryDownloadModelList().get(remainingDownloads - 1);
            startDownload(model);
        }
    }

    /**
     * The holder is passed back unchanged with every event, so the caller can update the row that
     * asked for the download. The listener is called without a null check, so it must be non-null.
     */
    public static void downloadWithListener(String sdcard_path_bundle, String assetName, String photoURL, RecyclerView.ViewHolder holder, DownloadListener listener) {
        Downloader.download(photoURL, sdcard_path_bundle, assetName).build()
                .setOnStartListener(() -> listener.onStart(holder))
                .setOnPauseListener(() -> {

                })
                .setOnCancelListener(() -> {
                })
                .setOnProgressListener(progress -> {
                    // Percent of bytes received. A totalBytes of 0 throws ArithmeticException
                    // before the listener is called.
                    int downloadProgressremainingcount = (int) (progress.currentBytes * 100 / progress.totalBytes);
                    listener.onProgress(downloadProgressremainingcount, holder);
                })
                .start(new CompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        listener.onComplete(holder);
                    }

                    @Override
                    public void onError(DownloadError error) {
                        listener.onError(holder);
                    }
                });
    }

    /**
     * Receives start, progress, completion and error for downloadWithListener, each with the
     * requesting holder; pause and cancel are not passed on.
     */
    public interface DownloadListener {
        void onStart(RecyclerView.ViewHolder holder);

        void onProgress(int progress, RecyclerView.ViewHolder holder);

        void onComplete(RecyclerView.ViewHolder holder);

        void onError(RecyclerView.ViewHolder holder);
    }
}
