/*
 * Shows saved or incoming status videos and images from the static list videos as a sideways pager
 * with one item per page, and lets the user save, delete, share or post the item on screen. The
 * launch intent gives the opening file path, uri and list index, and a scroll listener then keeps
 * position, currentFile, currentUri and the save/delete button matched to the visible page.
 * Deletion goes through FileDeleter; success is handled either directly in deleteFile or later in
 * onDeleteResult through the result launcher, and both notify the static list adapters. Back
 * navigation may show an interstitial ad first, then opens the status main screen and finishes
 * this one.
 */
package com.alriza.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.PagerSnapHelper;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.gallery2.VideoPagerAdapter;
import app.status.util.FileDeleter;
import app.util.AppUtils;
import app.status.util.FileSaver;
import app.status.fragment.PhotoFragment;
import app.status.fragment.VideoListFragment;
import app.status.model.MediaItem;
import app.status.util.StatusUtils;

import com.ads.CustomBanner;
import com.vellavik.activity.MyApplication;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.util.ArrayList;

/**
 * State is kept in instance fields that every click handler reads, so the scroll listener must
 * refresh them before a button is pressed on a new page.
 */
public class AlrizaVideoPlayerActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public Intent launchIntent;
    public ImageView imgDelete;
    public ImageView imgSetStatus;
    public ImageView imgShareStatus;
    public ImageView imgBack;
    public RecyclerView recyclerViewVideo;
    /**
     * Index into videos for the page on screen. The scroll listener can set it to -1 when no item
     * is visible; in that case only the file, uri and button refresh are skipped.
     */
    public int position = 0;
    /**
     * Uri of the page on screen; it comes from the "uri" extra at launch and from the list item
     * after each scroll.
     */
    public Uri currentUri;
    public File currentFile;
    public TextView txtDelete;
    // True when the current status already has a saved copy
    public boolean isSaved = false;
    // Set when the activity is opened with the "isFromHome" extra
    public boolean fromDownload = false;
    public FileSaver mediaFileHelper;
    // Set when the activity is opened with the "isDownload" extra
    public boolean downloadMode = false;
    /**
     * Uri of the saved copy of the current item. It is set after a save, or by updateDeleteButton
     * through the app's FileProvider authority, and is the uri deleted when not in download mode.
     */
    public Uri savedUri;
    /**
     * Static and shared with the launching screen, so it must hold the items before this activity
     * starts, because initialize indexes it with the "position" extra.
     */
    public static ArrayList<MediaItem> videos = new ArrayList<>();

    /**
     * Registered as a field initializer so registration happens before the activity is created, as
     * the AndroidX result API requires; confirmed deletions come back through onDeleteResult.
     */
    public ActivityResultLauncher<IntentSenderRequest> deleteRequestLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> onDeleteResult(result));
    public InterstitialAdManager interstitialAd;

    // Saves the current status, or asks to delete the saved copy if it is already saved
    private void onDeleteClick(View view) {
        try {
            if (!this.isSaved) {
                // Case-insensitive suffix check, so "clip.MP4" counts as a video; gif files are
                // also sent to the saver as video.
                boolean isVideo = this.currentFile.getAbsolutePath().toLowerCase().endsWith("mp4") || this.currentFile.getAbsolutePath().toLowerCase().endsWith("mkv") || this.currentFile.getAbsolutePath().toLowerCase().endsWith("mov") || this.currentFile.getAbsolutePath().toLowerCase().endsWith("gif") || this.currentFile.getAbsolutePath().toLowerCase().endsWith("3gp") || this.currentFile.getAbsolutePath().toLowerCase().endsWith("avi") || this.currentFile.getAbsolutePath().toLowerCase().endsWith("flv");
                // The saved copy is named after the last segment of the item's saved path, for
                // example "abc.mp4" from ".../abc.mp4", which is the same path updateDeleteButton
                // later tests for existence.
                Uri uri = new FileSaver(this).saveFile(new File(this.currentFile.getAbsolutePath()), isVideo, this.currentUri, new File(videos.get(this.position).getSavedPath()).getName());
                this.imgDelete.setImageResource(R.drawable.ic_delete);
                this.imgDelete.setTag(Integer.valueOf(R.drawable.ic_delete));
                this.savedUri = uri;
                this.isSaved = true;
                // Stores the new uri on the list item as well, so the item carries it when its
                // page is shown again.
                videos.get(this.position).setSavedUri(uri);
                new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/" + MyApplication.whatsAppSaverName).listFiles();
                this.txtDelete.setText(getResources().getString(R.string.del_btn));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.deletetitle);
                builder.setMessage(getResources().getString(R.string.deleteMessage_vdo));
                builder.setPositiveButton(getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // In download mode the page itself is the saved file, so its own uri
                            // is deleted; otherwise the separately saved copy is deleted.
                            if (AlrizaVideoPlayerActivity.this.downloadMode) {
                                AlrizaVideoPlayerActivity.this.deleteFile(AlrizaVideoPlayerActivity.this.currentUri);
                            } else {
                                AlrizaVideoPlayerActivity.this.deleteFile(AlrizaVideoPlayerActivity.this.savedUri);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // A null listener just dismisses the dialog and deletes nothing.
                builder.setNegativeButton(getString(R.string.cancel_btn), null);
                builder.show();
            }
        } catch (Resources.NotFoundException e2) {
            e2.printStackTrace();
        }
    }

    private void onSetStatusClick(View view) {
        // Resets the counter that onBackPressed increments.
        MyApplication.backPressCount = 1;
        // Both branches build the same send intent for a fixed target package; only API 24 and
        // later add the read grant.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType(AppUtils.isVideoPath(this.currentFile.getAbsolutePath()) ? "video/*" : "image/*");
                // Limiting the intent to one package means that, when that app is missing,
                // startActivity throws ActivityNotFoundException and a toast is shown.
                intent.setPackage("com.whatsapp");
                intent.putExtra("android.intent.extra.STREAM", this.currentUri);
                // The read grant is added only on API 24 and later.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), R.string.wa_not_found_msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType(AppUtils.isVideoPath(this.currentFile.getAbsolutePath()) ? "video/*" : "image/*");
                intent2.setPackage("com.whatsapp");
                intent2.putExtra("android.intent.extra.STREAM", this.currentUri);
                startActivity(intent2);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), R.string.wa_not_found_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onShareClick(View view) {
        MyApplication.backPressCount = 1;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(AppUtils.isVideoPath(this.currentFile.getAbsolutePath()) ? "video/*" : "image/*");
        // The text extra is the share string followed by a store link built from this app's
        // package name.
        intent.putExtra("android.intent.extra.TEXT", getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
        // Uses the list item's uri at position, which the scroll listener also copies into
        // currentUri.
        intent.putExtra("android.intent.extra.STREAM", videos.get(this.position).getUri());
        startActivity(Intent.createChooser(intent, getString(R.string.share_img)));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    // Result of the system delete confirmation
    private void onDeleteResult(ActivityResult result) {
        // RESULT_OK means the delete was confirmed.
        if (result.getResultCode() == RESULT_OK) {
            Toast.makeText(this, getString(R.string.deleteMessage_sucess), Toast.LENGTH_SHORT).show();
            // When opened from home, the ad-aware back flow runs; otherwise the caller gets
            // RESULT_OK with the deleted index in "pos".
            if (!this.fromDownload) {
                Intent intent = new Intent();
                intent.putExtra("pos", this.position);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                onBackPressed();
            }
            // Runs after finish or back navigation has been requested, so the static list adapters
            // still redraw.
            try {
                RecyclerView.Adapter videoAdapter = VideoListFragment.mediaAdapter;
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
                RecyclerView.Adapter photoAdapter = PhotoFragment.mediaAdapter;
                if (photoAdapter != null) {
                    photoAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initialize() {
        StatusUtils.init(this);
        this.mediaFileHelper = new FileSaver(this);
        // The toolbar must be set as the action bar before its title view is restyled.
        setSupportActionBar(this.toolbar);
        this.toolbar.bringToFront();
        styleToolbarTitle();
        try {
            Intent intent = getIntent();
            this.launchIntent = intent;
            // Reads the "pos" extra as a file path, "uri" as the content uri and "position" as the
            // list index. Any exception here skips the rest of the setup, and the screen gives
            // way to the status list.
            if (intent != null) {
                if (intent.hasExtra("isFromHome")) {
                    this.fromDownload = true;
                }
                // If there are no extras, getExtras() returns null and the resulting exception
                // lands in the catch below, which opens the status main screen.
                this.currentFile = new File(this.launchIntent.getExtras().getString("pos"));
                this.currentUri = Uri.parse(this.launchIntent.getExtras().getString("uri"));
                // getInt returns 0 when "position" is missing, so the first item is shown.
                int index = this.launchIntent.getExtras().getInt("position");
                this.position = index;
                // An index outside videos throws here, which also sends the user to the status
                // main screen.
                videos.get(index).getSavedPath();
                // With "isDownload" the item is already treated as saved, so the file-exists check
                // and the button update are skipped.
                if (this.launchIntent.hasExtra("isDownload")) {
                    this.isSaved = true;
                    this.downloadMode = true;
                } else {
                    updateDeleteButton();
                }
            }
            if (!this.currentFile.getAbsolutePath().endsWith(".mp4") && !this.currentFile.getAbsolutePath().endsWith("mkv") && !this.currentFile.getAbsolutePath().toLowerCase().endsWith("mov") && !this.currentFile.getAbsolutePath().toLowerCase().endsWith("gif") && !this.currentFile.getAbsolutePath().toLowerCase().endsWith("3gp") && !this.currentFile.getAbsolutePath().toLowerCase().endsWith("avi")) {
                this.currentFile.getAbsolutePath().toLowerCase().endsWith("flv");
            }
            // Horizontal, not reversed, so each item is one page in a sideways list.
            this.recyclerViewVideo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // The snap helper makes each fling come to rest on a single page.
            new PagerSnapHelper().attachToRecyclerView(this.recyclerViewVideo);
            this.recyclerViewVideo.setAdapter(new VideoPagerAdapter(this, videos));
            // Starts on the page the user tapped instead of the first item.
            this.recyclerViewVideo.scrollToPosition(this.position);
            this.recyclerViewVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                    super.onScrollStateChanged(recyclerView, i);
                }

                // Keeps the current file, uri and delete button in sync with the visible page
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) AlrizaVideoPlayerActivity.this.recyclerViewVideo.getLayoutManager();
                    // During a swipe two pages can be partly visible; the leftmost one counts as
                    // current until it scrolls out.
                    AlrizaVideoPlayerActivity.this.position = layoutManager.findFirstVisibleItemPosition();
                    AlrizaVideoPlayerActivity activity = AlrizaVideoPlayerActivity.this;
                    if (activity.position != -1) {
                        activity.currentFile = new File(AlrizaVideoPlayerActivity.videos.get(activity.position).getPath());
                        activity.currentUri = AlrizaVideoPlayerActivity.videos.get(activity.position).getUri();
                        if (AlrizaVideoPlayerActivity.this.getIntent() != null) {
                            if (AlrizaVideoPlayerActivity.this.getIntent().hasExtra("isDownload")) {
                                AlrizaVideoPlayerActivity.this.isSaved = true;
                            } else {
                                AlrizaVideoPlayerActivity.this.updateDeleteButton();
                            }
                        }
                    }
                    if (!AlrizaVideoPlayerActivity.this.currentFile.getAbsolutePath().endsWith(".mp4") && !AlrizaVideoPlayerActivity.this.currentFile.getAbsolutePath().endsWith("mkv") && !AlrizaVideoPlayerActivity.this.currentFile.getAbsolutePath().toLowerCase().endsWith("mov") && !AlrizaVideoPlayerActivity.this.currentFile.getAbsolutePath().toLowerCase().endsWith("gif") && !AlrizaVideoPlayerActivity.this.currentFile.getAbsolutePath().toLowerCase().endsWith("3gp") && !AlrizaVideoPlayerActivity.this.currentFile.getAbsolutePath().toLowerCase().endsWith("avi")) {
                        AlrizaVideoPlayerActivity.this.currentFile.getAbsolutePath().toLowerCase().endsWith("flv");
                    }
                }
            });
            // The back button is wired only when the whole setup above succeeds.
            this.imgBack.setOnClickListener(view -> onBackClick(view));
        } catch (Exception e) {
            e.printStackTrace();
            openStatusMain();
        }
    }

    /**
     * Both views read the same remote banner and native id keys and differ only in the key that
     * selects the ad type.
     */
    public final void loadBanners() {
        ((CustomBanner) findViewById(R.id.customBanner)).loadAd(this, "remote_whatsup_preview_banner_type", "remote_whatsup_preview_banner_id", "remote_whatsup_preview_native_id");
        ((CustomBanner) findViewById(R.id.customNative)).loadAd(this, "remote_whatsup_preview_native_type", "remote_whatsup_preview_banner_id", "remote_whatsup_preview_native_id");
    }

    /**
     * Loaded at creation and kept in a field so onBackPressed can show it later.
     */
    public final void loadInterstitialAd() {
        InterstitialAdManager interstitialAdManager = new InterstitialAdManager(this);
        this.interstitialAd = interstitialAdManager;
        interstitialAdManager.loadAd("remote_whatsup_preview_inter_ad_on_off", "remote_whatsup_preview_inter_id");
    }

    /**
     * Finishing after the start keeps this viewer off the back stack.
     */
    public void openStatusMain() {
        startActivity(new Intent(this, AlrizaStatusMainActivity.class));
        finish();
    }

    /**
     * Finds the toolbar's title by matching each child TextView's text against the toolbar title,
     * resizes only the first match to 18sp and stops.
     */
    public void styleToolbarTitle() {
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            View childAt = this.toolbar.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                if (textView.getText().equals(this.toolbar.getTitle())) {
                    textView.setTextSize(18.0f);
                    return;
                }
            }
        }
    }

    // Shows an interstitial ad before leaving when ads are enabled
    @Override
    public void onBackPressed() {
        // The default behaviour is not called, so leaving always goes through openStatusMain,
        // either at once or after the ad closes.
        MyApplication.backPressCount++;
        // Without ads, or before the manager exists, the main screen opens at once.
        if (!AdConfig.AdEnabledChecker.isEnabled() || this.interstitialAd == null) {
            openStatusMain();
            return;
        }
        // The listener must be set before showAd so that closing the ad opens the main screen.
        this.interstitialAd.setOnAdClosedListener(() -> AlrizaVideoPlayerActivity.this.openStatusMain());
        this.interstitialAd.showAd();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_alriza_video_player);
        loadBanners();
        loadInterstitialAd();
        // Views are bound before initialize and setClickListeners, because both use these fields.
        bindViews();
        initialize();
        setClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button reuses the back flow; the call to super still runs afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each handler reads the fields as they are at click time, not as they were when wired.
     */
    public final void setClickListeners() {
        this.imgDelete.setOnClickListener(view -> onDeleteClick(view));
        this.imgSetStatus.setOnClickListener(view -> onSetStatusClick(view));
        this.imgShareStatus.setOnClickListener(view -> onShareClick(view));
    }

    public final void bindViews() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbarvideoplayer);
        this.imgDelete = (ImageView) findViewById(R.id.imgDelete);
        this.txtDelete = (TextView) findViewById(R.id.txtDelete);
        this.imgSetStatus = (ImageView) findViewById(R.id.imgSetStatus);
        this.imgShareStatus = (ImageView) findViewById(R.id.imgShareStatus);
        this.recyclerViewVideo = (RecyclerView) findViewById(R.id.recyclerViewVideo);
        this.imgBack = (ImageView) findViewById(R.id.imgBack);
    }

    // Shows download or delete depending on whether the current status is already saved
    public final void updateDeleteButton() {
        // The saved path decides the state: if the file exists the button offers delete, otherwise
        // it offers download.
        if (!new File(videos.get(this.position).getSavedPath()).exists()) {
            this.imgDelete.setImageResource(R.drawable.alriza_download);
            this.txtDelete.setText(getResources().getString(R.string.down_btn));
            this.imgDelete.setTag(Integer.valueOf(R.drawable.alriza_download));
            this.isSaved = false;
        } else {
            // Builds a content uri with the authority made from the package name plus ".provider",
            // which deleteFile later receives.
            this.savedUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(videos.get(this.position).getSavedPath()));
            this.isSaved = true;
            this.imgDelete.setImageResource(R.drawable.ic_delete);
            this.txtDelete.setText(getResources().getString(R.string.del_btn));
            this.imgDelete.setTag(Integer.valueOf(R.drawable.ic_delete));
        }
    }

    public void deleteFile(Uri uri) {
        // Everything below runs only when the deleter reports true; when it hands off to the
        // system confirmation through the launcher, the outcome arrives in onDeleteResult.
        if (FileDeleter.getInstance().with(this).delete(this.deleteRequestLauncher, uri)) {
            Toast.makeText(this, getString(R.string.deleteMessage_sucess), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, AlrizaStatusMainActivity.class));
            finish();
            // Only the non-home path sets a result and rescans; the home path uses the ad-aware
            // back flow.
            if (!this.fromDownload) {
                Intent intent = new Intent();
                intent.putExtra("pos", this.position);
                setResult(RESULT_OK, intent);
                // Rescans the deleted file's path so the media store drops the deleted entry.
                MediaScannerConnection.scanFile(this, new String[]{this.downloadMode ? this.currentFile.getAbsolutePath() : videos.get(this.position).getSavedPath()}, new String[]{"image/*", "video/*"}, null);
                // Also reloads the main screen's fragments so the removed item disappears there.
                AlrizaStatusMainActivity.refreshFragments();
            } else {
                onBackPressed();
            }
            // The adapters are static fields of the list fragments and may be null if those
            // fragments were never created.
            try {
                RecyclerView.Adapter videoAdapter = VideoListFragment.mediaAdapter;
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
                RecyclerView.Adapter photoAdapter = PhotoFragment.mediaAdapter;
                if (photoAdapter != null) {
                    photoAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
