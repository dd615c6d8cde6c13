/*
 * Plays one video file, given as a path in the "pos" extra, with an overlay play/pause button that
 * hides itself five seconds after it is touched or shown. The user can share the file through a
 * chooser, send it straight to the Facebook app, or delete it after confirming, which leads to the
 * home screen. onPause saves the playback position, and onResume seeks back to it and plays again.
 * Back presses go to FBMainActivity, through the interstitial when ads are enabled.
 */
package com.fenvofen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.util.AppUtils;

import com.ads.CustomBanner;
import com.vellavik.activity.HomeActivity;
import com.vellavik.activity.MyApplication;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;

public class FBPreviewActivity extends AppCompatActivity {
    public Context context;
    public VideoView videoView;
    public ImageView deleteButton;
    public ImageView shareButton;
    public ImageView setStatusButton;
    public ImageView playButton;
    public InterstitialAdManager interstitialAd;
    public int position;
    /**
     * Milliseconds from getCurrentPosition, written by pauseVideo and read by resumeVideo. It is 0
     * until the first pause.
     */
    public int savedPosition;
    public File videoFile;

    /**
     * Toggles the overlay and schedules a hide; returning false leaves the event unconsumed.
     * Earlier hides are not cancelled, so after touches at 0 s, 3 s and 4 s the button is shown at
     * 4 s but hidden again at 5 s by the first callback.
     */
    private boolean onVideoTouch(View view, MotionEvent ignored) {
        if (playButton.getVisibility() == View.GONE) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
        new Handler().postDelayed(this::hideOverlayAfterTouch, 5000);
        return false;
    }

    private void hideOverlay() {
        playButton.setVisibility(View.GONE);
    }

    private void togglePlayPause(View view) {
        // The icon shows the action the next tap performs: pause while playing, play while paused.
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setImageResource(R.drawable.vdo_play);
        } else {
            videoView.start();
            playButton.setImageResource(R.drawable.vdo_pause);
        }
        new Handler().postDelayed(this::hideOverlay, 5000);
    }

    private void hideOverlayLater() {
        playButton.setVisibility(View.GONE);
    }

    private void shareVideo(View view) {
        MyApplication.backPressCount = 1;
        // Checked first, so a deleted or moved file gives a toast instead of a share attempt.
        if (!videoFile.exists()) {
            Toast.makeText(this, R.string.no_video_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // Extensions are checked after lowercasing. Any other extension makes sharing silently
        // do nothing.
        if (AppUtils.isVideoPath(videoFile.getAbsolutePath())) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            boolean isVideo = AppUtils.isVideoPath(videoFile.getAbsolutePath());
            intent.setType(isVideo ? "video/*" : "image/*");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text)
                    + " https://play.google.com/store/apps/details?id=" + getPackageName());
            // getUriForFile needs a FileProvider registered under the package name plus
            // ".provider" whose paths cover the file. Otherwise it throws
            // IllegalArgumentException.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(videoFile.getAbsolutePath())));
            startActivity(Intent.createChooser(intent, getString(R.string.share_img)));
        }
    }

    private void shareImage(View view) {
        MyApplication.backPressCount = 1;
        shareToFacebook(videoFile.getAbsolutePath());
    }

    /**
     * Runs from the delete dialog after the delay. It starts the home screen and finishes, then
     * runs onBackPressed, which counts a press and starts FBMainActivity directly or after the ad.
     * The dialog is cancelled last.
     */
    private void finishAndGoHome(DialogInterface dialog) {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
        onBackPressed();
        dialog.cancel();
    }

    private void deleteVideo(DialogInterface dialog, int which) {
        // The result of delete is ignored. The scan broadcast asks the media scanner to update its
        // entry for the path, and the screen is left 500 ms later.
        videoFile.delete();
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile)));
        new Handler().postDelayed(() -> finishAndGoHome(dialog), 500);
    }

    private void initViews() {
        // Precondition: the starting intent carries extras with a "pos" path string. Without
        // extras, getExtras returns null and this line throws; without the key, the File
        // constructor throws on null.
        videoFile = new File(getIntent().getExtras().getString("pos"));
        position = getIntent().getExtras().getInt("position");
        videoView.setVideoPath(String.valueOf(videoFile));
        // Playback starts right away, so the overlay shows the pause icon until the scheduled
        // hide.
        playButton.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.vdo_pause);
        videoView.start();
        videoView.setOnCompletionListener(this::onVideoCompleted);
        videoView.setOnTouchListener(this::onVideoTouch);
        playButton.setOnClickListener(this::togglePlayPause);
        new Handler().postDelayed(this::hideOverlayLater, 5000);
        shareButton.setOnClickListener(this::shareVideo);
        setStatusButton.setOnClickListener(this::shareImage);
        deleteButton.setOnClickListener(this::confirmDelete);
        boolean isVideo = videoFile.getAbsolutePath().endsWith(".mp4") || videoFile.getAbsolutePath().endsWith("mkv")
                || videoFile.getAbsolutePath().toLowerCase().endsWith("mov") || videoFile.getAbsolutePath().toLowerCase().endsWith("gif")
                || videoFile.getAbsolutePath().toLowerCase().endsWith("3gp") || videoFile.getAbsolutePath().toLowerCase().endsWith("avi")
                || videoFile.getAbsolutePath().toLowerCase().endsWith("flv");
    }

    /**
     * Shows the play icon once the end is reached, so the next tap calls start.
     */
    private void onVideoCompleted(MediaPlayer mediaPlayer) {
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.vdo_play);
        }
    }

    private void hideOverlayAfterTouch() {
        playButton.setVisibility(View.GONE);
    }

    private void confirmDelete(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setTitle(R.string.deletetitle);
        builder.setMessage(getResources().getString(R.string.deleteMessage_vdo_fb));
        builder.setPositiveButton(getString(R.string.delete_btn), (dialog, which) -> deleteVideo(dialog, which));
        // A null listener just dismisses the dialog.
        builder.setNegativeButton(getString(R.string.cancel_btn), null);
        builder.show();
    }

    public final void loadBannerAds() {
        // Both slots share the banner and native id keys and differ only in the type key.
        CustomBanner banner = (CustomBanner) findViewById(R.id.customBanner);
        banner.configure(this, "remote_fb_preview_banner_type", "remote_fb_preview_banner_id","remote_fb_preview_native_id");
        CustomBanner native_id = (CustomBanner) findViewById(R.id.customNative);
        native_id.configure(this, "remote_fb_preview_native_type", "remote_fb_preview_banner_id","remote_fb_preview_native_id");
    }

    public final void loadInterstitialAd() {
        // Only prepared here; the ad is shown in onBackPressed.
        interstitialAd = new InterstitialAdManager(this);
        interstitialAd.configure("remote_fb_preview_inter_ad_on_off", "remote_fb_preview_inter_id");
    }

    public final void goToMain() {
        startActivity(new Intent(this, FBMainActivity.class));
        finish();
    }

    public final void pauseVideo() {
        // Saves the position before pausing so resumeVideo can seek back to it.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
        playButton.setImageResource(R.drawable.vdo_play);
    }

    public final void resumeVideo() {
        // Always restarts playback, even if the user had paused before leaving. Paused at 12000
        // ms, leaving and returning seeks to 12000 and plays. On the first onResume after
        // onCreate, savedPosition is 0, so playback already started by initViews jumps to the
        // start.
        playButton.setImageResource(R.drawable.vdo_pause);
        videoView.seekTo(savedPosition);
        videoView.start();
    }

    public void shareToFacebook(String filePath) {
        MyApplication.backPressCount = 1;
        Intent shareImagetoFacebook = new Intent(Intent.ACTION_SEND);
        shareImagetoFacebook.setType("video/*");
        // API 19 and below accept a file URI, while later versions get a content URI from
        // FileProvider. setPackage limits the share to the Facebook app, so startActivity throws
        // ActivityNotFoundException when that app is absent.
        if (Build.VERSION.SDK_INT <= 19) {
            shareImagetoFacebook.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        } else {
            Uri contentUri = FileProvider.getUriForFile(this.context, getPackageName() + ".provider", new File(filePath));
            shareImagetoFacebook.putExtra(Intent.EXTRA_STREAM, contentUri);
        }
        shareImagetoFacebook.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " Try it Now : https://play.google.com/store/apps/details?id=" + context.getPackageName());
        shareImagetoFacebook.setPackage("com.facebook.katana");
        context.startActivity(shareImagetoFacebook);
    }

    @Override
    public void onBackPressed() {
        MyApplication.backPressCount++;
        // When ads are enabled and a manager exists, FBMainActivity opens from the ad callback and
        // the next ad starts loading. Otherwise it opens at once.
        if (AdConfig.enabledChecker.isEnabled()) {
            InterstitialAdManager interstitialAdManager = this.interstitialAd;
            if (interstitialAdManager != null) {
                interstitialAdManager.showAd(() -> goToMain());
                interstitialAd.loadAd();
                return;
            }
        }
        goToMain();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_preview);
        // context must be set before any share runs, since shareToFacebook uses it. Views are
        // bound before initViews reads them.
        context = this;
        loadBannerAds();
        loadInterstitialAd();
        bindViews();
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // bindViews runs in onCreate, so this check only fails if the layout lacks the view.
        if (videoView != null) {
            pauseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            resumeVideo();
        }
    }

    public final void bindViews() {
        videoView = findViewById(R.id.videoview);
        shareButton = findViewById(R.id.imgShareStatus);
        deleteButton = findViewById(R.id.imgDelete);
        setStatusButton = findViewById(R.id.imgSetStatus);
        playButton = findViewById(R.id.ivVideo);
    }
}
