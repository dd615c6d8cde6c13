/*
 * Shows one saved social-media post as a swipeable pager of its media items and lets the user act
 * on the page being shown: set it as wallpaper, share it, repost it to Instagram, copy the
 * caption, open the author's profile or delete the post. onCreate reads the post list from a JSON
 * intent extra, picks one post into the static currentPost and builds the pager from its items.
 * Every action handler reads currentPost and, where it acts on a single file, the pager's current
 * item. Leaving, whether by back press or after a delete, goes through onBackPressed, which may
 * show an interstitial ad before opening SaverInstaActivity and finishing this screen.
 */
package com.zallero.activity;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdEnabledChecker;
import app.ads.InterstitialAdManager;
import app.selnevia.ui.VideoPagerAdapter;
import app.selnevia.database.DatabaseHelper;
import app.model.MediaCategory;
import app.media.MediaScanner;

import com.ads.CustomBanner;
import com.vellavik.activity.MyApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbevio.dSLRcameraeffect.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class InstaPreviewActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy; confirmDelete builds its dialog on it, so it must
     * point at a live activity while that dialog can open.
     */
    public static Context appContext;
    /**
     * Static so every handler reads the same post; it is replaced each time onCreate runs.
     */
    public static MediaCategory currentPost;
    public SQLiteDatabase db;
    public TextView tvCaption;
    /**
     * False means the caption is collapsed to three lines; toggleCaption flips it on each tap.
     */
    public boolean isCaptionExpanded = false;
    public ImageView ivUserProfile;
    public DotsIndicator indicator;
    public ArrayList<MediaCategory> arrStaticInsta = new ArrayList<>();
    public ImageView ivDelete;
    public ImageView imgCopy;
    public ImageView imgSetWallpaper;
    public ImageView ivShare;
    public ImageView ivRepostInsta;
    public InterstitialAdManager interstitialAd;
    /**
     * Index into arrStaticInsta of the post to show, not of the page within that post.
     */
    public int position;
    public TextView txtUseVideo;
    /**
     * Playback offset in milliseconds saved by pauseVideo and restored by resumeVideo; it starts
     * at 0.
     */
    public int videoPosition;
    public TextView txtName;
    public ViewPager vwViewPager;
    /**
     * Either "grid" or some other value; it decides which of the two int extras picks the post and
     * which picks the page.
     */
    public String isFrom;

    private void setAsWallpaper(DialogInterface dialog, int which) {
        // The image comes from the downloadUrl of the page currently shown.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(currentPost.getItems().get(this.vwViewPager.getCurrentItem()).getDownloadUrl()).getAbsolutePath());
        // WallpaperManager.setBitmap can throw IOException, which is caught below and reported
        // with a failure toast.
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(MyApplication.getContext());
        File file = new File(currentPost.getItems().get(this.vwViewPager.getCurrentItem()).getDownloadUrl());
        if (file.exists()) {
            try {
                myWallpaperManager.setBitmap(bitmap);
                Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wallpaper_changed), Toast.LENGTH_SHORT).show();
                return;
            } catch (IOException e2) {
                Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wallpaper_change_failed), Toast.LENGTH_SHORT).show();
                e2.printStackTrace();
                return;
            }
        }
        Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
    }

    private void showWallpaperDialog(View view) {
        // Items with the favorite flag set get a message instead of the confirmation dialog, so
        // setAsWallpaper only runs for items without it.
        if (currentPost.getItems().get(this.vwViewPager.getCurrentItem()).isFavorite()) {
            Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.set_video_wallpaper), Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setTitle(R.string.set_wallpaper_title);
        builder.setMessage(getResources().getString(R.string.set_wallpaper));
        // setAsWallpaper runs only when the user confirms; No just closes the dialog.
        builder.setPositiveButton(getString(R.string.yes), this::setAsWallpaper);
        builder.setNegativeButton(getString(R.string.no), null);
        builder.show();
    }

    private void shareMedia(View view) {
        MyApplication.backPressCount = 1;
        File file = new File(currentPost.getItems().get(this.vwViewPager.getCurrentItem()).getDownloadUrl());
        // When the file is missing, the user gets a toast and nothing is shared.
        if (file.exists()) {
            Context context = MyApplication.getContext();
            // The authority is the package name plus ".provider", so it must match the
            // FileProvider declared for this app, or getUriForFile throws.
            Uri uriForFile = FileProvider.getUriForFile(context, MyApplication.getContext().getPackageName() + ".provider", file);
            // The MIME type comes from the content resolver for the provider URI, and the read
            // grant lets the receiving app open the file through that URI.
            MyApplication.getCurrentActivity().startActivity(ShareCompat.IntentBuilder.from(Objects.requireNonNull(MyApplication.getCurrentActivity())).setStream(uriForFile).getIntent().setAction("android.intent.action.SEND").putExtra("android.intent.extra.TEXT", context.getString(R.string.app_name) + " Try it Now : https://play.google.com/store/apps/details?id=" + context.getPackageName()).setDataAndType(uriForFile, MyApplication.getCurrentActivity().getContentResolver().getType(uriForFile)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            return;
        }
        Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
    }

    private void shareToInstagram(View view) {
        MyApplication.backPressCount = 1;
        Uri uriForFile;
        File file = new File(currentPost.getItems().get(this.vwViewPager.getCurrentItem()).getDownloadUrl());
        // No toast is shown here when the file is missing; the tap simply does nothing.
        if (file.exists()) {
            FileProvider.getUriForFile(MyApplication.getContext(), MyApplication.getContext().getPackageName() + ".provider", file);
            // Known video extensions are shared as video, everything else as image
            String mimeType = (file.getAbsolutePath().endsWith(".mp4") || file.getAbsolutePath().endsWith("mkv") || file.getAbsolutePath().toLowerCase().endsWith("mov") || file.getAbsolutePath().toLowerCase().endsWith("gif") || file.getAbsolutePath().toLowerCase().endsWith("3gp") || file.getAbsolutePath().toLowerCase().endsWith("avi") || file.getAbsolutePath().toLowerCase().endsWith("flv")) ? "video" : "image";
            if (Build.VERSION.SDK_INT >= 24) {
                uriForFile = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType(mimeType + "/*");
                    // Limiting the intent to the Instagram package means a device without that app
                    // throws ActivityNotFoundException, caught below as a toast.
                    intent.setPackage("com.instagram.android");
                    intent.putExtra("android.intent.extra.STREAM", uriForFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // setFlags replaces the flags set just above.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                uriForFile = Uri.parse("file://" + file.getAbsolutePath());
                try {
                    Intent intent3 = new Intent("android.intent.action.SEND");
                    intent3.setType(mimeType + "/*");
                    intent3.setPackage("com.instagram.android");
                    intent3.putExtra("android.intent.extra.STREAM", uriForFile);
                    startActivity(intent3);
                } catch (ActivityNotFoundException notFound) {
                    Toast.makeText(this, R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void openInstagramProfile(View view) {
        // The post's bannerUrl field holds the username here, the same value shown in txtName.
        String strUsername = currentPost.getBannerUrl();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/_u/" + strUsername));
        // The first attempt targets the Instagram app only; if it is absent, the catch opens the
        // web profile with an unrestricted VIEW intent that a browser can handle.
        intent.setPackage("com.instagram.android");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException notFound) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/" + currentPost.getBannerUrl())));
        }
    }

    private void toggleCaption(View view) {
        if (this.isCaptionExpanded) {
            // Collapsing again restores three lines ending in an ellipsis; expanding lifts the
            // limit to Integer.MAX_VALUE and removes the ellipsis.
            this.tvCaption.setMaxLines(3);
            this.tvCaption.setEllipsize(TextUtils.TruncateAt.END);
            this.isCaptionExpanded = false;
        } else {
            this.tvCaption.setMaxLines(Integer.MAX_VALUE);
            this.tvCaption.setEllipsize(null);
            this.isCaptionExpanded = true;
        }
    }

    private void deletePost(DialogInterface dialog, int which) {
        this.db = new DatabaseHelper(MyApplication.getContext()).getWritableDatabase();
        // The post's slug is the value matched against the id column of posts; the database is
        // closed right after this one statement.
        this.db.execSQL("DELETE FROM posts WHERE id = ?", new Object[]{currentPost.getSlug()});
        this.db.close();
        // For each item, both its downloadUrl and its filePath are deleted when they are non-null
        // and non-empty. A MediaScanner is created with each removed path.
        for (int i2 = 0; i2 < currentPost.getItems().size(); i2++) {
            if (currentPost.getItems().get(i2).getDownloadUrl() != null && !currentPost.getItems().get(i2).getDownloadUrl().equals("")) {
                new File(currentPost.getItems().get(i2).getDownloadUrl()).delete();
                new MediaScanner(this, new File(currentPost.getItems().get(i2).getDownloadUrl()));
            }
            if (currentPost.getItems().get(i2).getFilePath() != null && !currentPost.getItems().get(i2).getFilePath().equals("")) {
                new File(currentPost.getItems().get(i2).getFilePath()).delete();
                new MediaScanner(this, new File(currentPost.getItems().get(i2).getFilePath()));
            }
        }
        Toast.makeText(this, getString(R.string.files_deleted), Toast.LENGTH_SHORT).show();
        // Leaving goes through onBackPressed, so a delete can also trigger the interstitial and
        // always lands on SaverInstaActivity.
        onBackPressed();
    }

    private void confirmDelete(View view) {
        // Uses the static appContext rather than this; onCreate sets the two to the same instance.
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle(R.string.delete_post_title);
        builder.setMessage(getResources().getString(R.string.delete_post));
        builder.setPositiveButton(getString(R.string.yes), this::deletePost);
        builder.setNegativeButton(getString(R.string.no), null);
        builder.show();
    }

    private void copyCaption(View view) {
        ClipboardManager clipboard = Objects.requireNonNull((ClipboardManager) MyApplication.getContext().getSystemService("clipboard"));
        // The post's name is the text shown as the caption; it is placed on the clipboard with an
        // empty label.
        clipboard.setPrimaryClip(ClipData.newPlainText("", currentPost.getName()));
        Toast.makeText(this, getString(R.string.caption_copied), Toast.LENGTH_SHORT).show();
    }

    public final void loadBottomBanner() {
        ((CustomBanner) findViewById(R.id.customBottomBanner)).configure(this, "remote_instapreview_bottom_banner_type", "remote_instapreview_banner_id", "remote_instapreview_native_id");
    }

    public final void loadInterstitialAd() {
        // A new manager is made on each onCreate; onBackPressed only uses it when it is non-null.
        interstitialAd = new InterstitialAdManager(this);
        interstitialAd.configure("remote_instapreview_inter_ad_on_off", "remote_instapreview_inter_id");
    }

    public final void openSaverActivity() {
        startActivity(new Intent(this, SaverInstaActivity.class));
        // Finishing here keeps this preview off the back stack once the saver screen opens.
        finish();
    }

    public final void pauseVideo() {
        // Stores the offset before pausing so that resumeVideo can seek back to the same point
        // after onResume.
        this.videoPosition = VideoPagerAdapter.videoView.getCurrentPosition();
        VideoPagerAdapter.videoView.pause();
        VideoPagerAdapter.playButton.setImageResource(R.drawable.vdo_pause);
    }

    public final void resumeVideo() {
        VideoPagerAdapter.videoView.seekTo(this.videoPosition);
        VideoPagerAdapter.videoView.start();
        VideoPagerAdapter.playButton.setImageResource(R.drawable.vdo_pause);
    }

    @Override
    public void onBackPressed() {
        // Counts every back press, including the one deletePost triggers.
        MyApplication.backPressCount++;
        if (AdEnabledChecker.Companion.isEnabled() && this.interstitialAd != null) {
            // The callback is registered before show(), so openSaverActivity runs after the ad
            // instead of right away.
            this.interstitialAd.showThen(this::openSaverActivity);
            this.interstitialAd.show();
        } else {
            openSaverActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram_preview);
        appContext = this;

        loadInterstitialAd();
        loadBottomBanner();

        isFrom = getIntent().getStringExtra("isFrom");
        // With "grid", "imgpos" selects the post and "pos" selects the page; otherwise the two are
        // swapped. For example, grid with imgpos=2 and pos=1 opens the third post on its second
        // page.
        if (isFrom.equals("grid")) {
            position = getIntent().getIntExtra("imgpos", 0);
        } else {
            position = getIntent().getIntExtra("pos", 0);
        }
        // The "array" extra is a JSON list of MediaCategory that Gson turns back into objects
        // through a TypeToken for the generic list type.
        arrStaticInsta = new Gson().fromJson(getIntent().getStringExtra("array"), new TypeToken<ArrayList<MediaCategory>>() {
        }.getType());
        // The position selects the post; the tapped page comes in the other extra.
        currentPost = arrStaticInsta.get(position);

        vwViewPager = findViewById(R.id.vwViewPager);
        indicator = findViewById(R.id.indicator);
        ivUserProfile = findViewById(R.id.ivUserProfile);
        ivDelete = findViewById(R.id.ivDelete);
        imgCopy = findViewById(R.id.imgCopy);
        imgSetWallpaper = findViewById(R.id.imgSetWallpaper);
        ivShare = findViewById(R.id.ivShare);
        txtName = findViewById(R.id.tvUserName);
        tvCaption = findViewById(R.id.tvCaption);
        txtUseVideo = findViewById(R.id.txtUseVideo);
        ivRepostInsta = findViewById(R.id.ivRepostInsta);

        // The adapter gets the post's items list, so pager index i is item i of currentPost.
        vwViewPager.setAdapter(new VideoPagerAdapter(MyApplication.getContext(), currentPost.getItems()));

        vwViewPager.setCurrentItem(getIntent().getIntExtra(isFrom.equals("grid") ? "pos" : "imgpos", 0));

        // The indicator is bound after the adapter and the start page are set.
        indicator.setViewPager(vwViewPager);

        // A single-item post hides the dots, since there is nothing to swipe to.
        if (currentPost.getItems().size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }

        // A corner radius larger than half of the image side makes the profile picture appear
        // round.
        Glide.with(this).load(currentPost.getCoverUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(1000))).into(this.ivUserProfile);
        this.txtName.setText(currentPost.getBannerUrl());
        this.tvCaption.setText(currentPost.getName());

        this.tvCaption.setOnClickListener(view -> InstaPreviewActivity.this.toggleCaption(view));
        this.ivDelete.setOnClickListener(view -> InstaPreviewActivity.this.confirmDelete(view));
        this.imgCopy.setOnClickListener(view -> InstaPreviewActivity.this.copyCaption(view));
        this.imgSetWallpaper.setOnClickListener(view -> InstaPreviewActivity.this.showWallpaperDialog(view));
        this.ivShare.setOnClickListener(view -> InstaPreviewActivity.this.shareMedia(view));
        this.ivRepostInsta.setOnClickListener(view -> InstaPreviewActivity.this.shareToInstagram(view));
        this.ivUserProfile.setOnClickListener(view -> InstaPreviewActivity.this.openInstagramProfile(view));

        // The favorite flag of the first page shown sets the button label; this label is not
        // updated when the user swipes to another page.
        if (currentPost.getItems().get(this.vwViewPager.getCurrentItem()).isFavorite()) {
            this.txtUseVideo.setText("Edit Video");
        } else {
            this.txtUseVideo.setText("Create Video");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter's static videoView stays null until a video page has been created, so
        // pausing and resuming are skipped before that.
        if (VideoPagerAdapter.videoView != null) {
            pauseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (VideoPagerAdapter.videoView != null) {
            resumeVideo();
        }
    }

    @Override
    public void onDestroy() {
        // The field is cleared only when it still points at this instance, so a newer instance
        // that already set it keeps its own reference.
        if (appContext == this) {
            appContext = null;
        }
        super.onDestroy();
    }
}
