/*
 * Shows the images passed in from the previous screen in a horizontal carousel and lets the user
 * share the centred image or set it as the device wallpaper. onCreate binds views, reads the
 * intent extras, builds the progress dialog, attaches click listeners and sets up the carousel, in
 * an order the later steps depend on. Every action button goes through onClick, which reuses the
 * bitmap already drawn in the current item when there is one, or else has Glide fetch that item's
 * full-size image. The bitmap then reaches shareToApp, shareImage or setWallpaper, and shares hand
 * it out as one cache file exposed through FileProvider.
 */
package com.vellavik.activity;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.ads.AdEnabledChecker;
import app.ads.InterstitialAdManager;
import app.ui.adapter.FrameShareAdapter;
import app.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.discreteScrollView.DSVOrientation;
import com.discreteScrollView.InfiniteScrollAdapter;
import com.discreteScrollView.transform.ScaleTransformer;

import com.ads.CustomBanner;
import com.vellavik.model.FrameChildCategoryModel;
import com.discreteScrollView.DiscreteScrollView;
import com.melbevio.dSLRcameraeffect.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TextOnPhotoShareActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView whatsappButton, facebookButton, instagramButton, moreButton;
    /**
     * Images from the "arr" intent extra; here they are indexed only after a carousel position has
     * gone through adapter.getRealPosition, because carousel positions are not item indices.
     */
    public ArrayList<FrameChildCategoryModel> items;
    /**
     * Item index from the "pos" intent extra, 0 when absent; read once, by setupScrollView.
     */
    public int startPosition = 0;
    public DiscreteScrollView discreteScrollView;
    /**
     * Wraps a FrameShareAdapter over items, so the carousel's positions must be mapped with
     * getRealPosition or getClosestPosition.
     */
    public InfiniteScrollAdapter<?> adapter;
    public Toolbar toolbar;
    /**
     * Null until initProgressDialog runs; showProgressDialog and dismissProgressDialog both check
     * for null, so early calls do nothing.
     */
    public ProgressDialog progressDialog;
    /**
     * Created in initInterstitialAd and shown only from onBackPressed.
     */
    public InterstitialAdManager interstitialAd;
    public Button wallpaperButton;


    /**
     * Routes the toolbar's navigation arrow through onBackPressed, so both ways out share the same
     * ad and navigation logic.
     */
    private void handleNavigationBack(View view) {
        onBackPressed();
    }


    /**
     * Also installs the toolbar as the action bar, so bindViews must have run first or toolbar is
     * still null.
     */
    private void initProgressDialog() {
        setSupportActionBar(toolbar);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the back key cannot close the dialog while a Glide load is pending;
        // only the load callbacks or a direct bitmap path dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait..");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not present, and that
     * exception is the only way this returns false.
     */
    public final boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Configures the two ad slots with string keys; both slots pass the same banner id and native
     * id keys and differ only in the first, type key.
     */
    public final void loadBanners() {
        CustomBanner customBannerAd = findViewById(R.id.customBanner);
        customBannerAd.configure(TextOnPhotoShareActivity.this, "remote_textonphotoshare_screen_banner_type", "remote_textonphotoshare_screen_banner_id", "remote_textonphotoshare_screen_native_id");

        CustomBanner customNativeAd = findViewById(R.id.customNative);
        customNativeAd.configure(TextOnPhotoShareActivity.this, "remote_textonphotoshare_screen_native_type", "remote_textonphotoshare_screen_banner_id", "remote_textonphotoshare_screen_native_id");
    }

    public final void initInterstitialAd() {
        interstitialAd = new InterstitialAdManager(this);
        interstitialAd.load("remote_textonphotoshare_screen_inter_ad_on_off", "remote_textonphotoshare_screen_inter_id");
    }

    /**
     * finish removes this screen from the back stack, so leaving the quotes screen does not come
     * back here.
     */
    public final void openQuotesActivity() {
        startActivity(new Intent(this, QuotesOnPhotoActivity.class));
        finish();
    }

    /**
     * Needs items and startPosition already read, since the adapter is built from items and the
     * first scroll uses startPosition.
     */
    public final void setupScrollView() {
        adapter = InfiniteScrollAdapter.wrap(new FrameShareAdapter(this, items));
        ((SimpleItemAnimator) discreteScrollView.getItemAnimator()).setSupportsChangeAnimations(false);
        discreteScrollView.setAdapter(adapter);
        discreteScrollView.setOrientation(DSVOrientation.HORIZONTAL);
        // Each snap between items takes 150 ms, and the transformer shrinks items away from the
        // centre down to 0.8 of their size.
        discreteScrollView.setItemTransitionTimeMillis(150);
        discreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
        // Starts on the item picked on the previous screen, mapped through adapter.getClosestPosition.
        discreteScrollView.scrollToPosition(adapter.getClosestPosition(startPosition));
        discreteScrollView.addScrollStateChangeListener(new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScrollStart(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public void onScrollEnd(RecyclerView.ViewHolder holder, int position) {
                adapter.getRealPosition(position);
            }

            @Override
            public void onScroll(float currentPositionOffset, int newCurrentPosition, int newClosestPosition, RecyclerView.ViewHolder currentHolder, RecyclerView.ViewHolder newCurrentItem) {

            }
        });

    }

    /**
     * A null bitmap means the current item has not been drawn yet, so its full-size image is
     * fetched first; a non-null bitmap is applied at once.
     */
    public final void setWallpaper(Bitmap bitmapWallpaper) {
        showProgressDialog();

        if (bitmapWallpaper == null) {
            // The scroll position goes through adapter.getRealPosition before it indexes items, as
            // everywhere else in this class.
            int pos = adapter.getRealPosition(discreteScrollView.getCurrentItem());

            // The load runs asynchronously; the dialog shown above stays up until one of the
            // callbacks below dismisses it.
            Glide.with(this).asBitmap().load(items.get(pos).getImg_full_url()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> target) {

                    // The dialog is closed before setBitmap, which then runs on the main thread
                    // inside this callback.
                    dismissProgressDialog();
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(TextOnPhotoShareActivity.this);
                    try {
                        wallpaperManager.setBitmap(bitmap);
                        Toast.makeText(TextOnPhotoShareActivity.this, getString(R.string.wallpaper_changed), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Toast.makeText(TextOnPhotoShareActivity.this, getString(R.string.wallpaper_change_failed), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                // A failed download only closes the dialog; the user gets no message.
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    dismissProgressDialog();
                }
            });
        } else {
            // Here the dialog shown at the top of the method is closed again straight away, since
            // there is nothing to wait for.
            dismissProgressDialog();
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(TextOnPhotoShareActivity.this);
            try {
                wallpaperManager.setBitmap(bitmapWallpaper);
                Toast.makeText(this, getString(R.string.wallpaper_changed), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(this, getString(R.string.wallpaper_change_failed), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }

    public final void shareImage(Bitmap bitmap) {
        dismissProgressDialog();
        Uri bmpUri = saveBitmapToCache(bitmap);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        String YourAppName = getString(R.string.app_name) + " Try it NOW! https://play.google.com/store/apps/details?id=";
        shareIntent.putExtra(Intent.EXTRA_TEXT, YourAppName + getApplicationContext().getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    /**
     * Checks that appName is installed before anything else; with a bitmap it shares it directly,
     * with null it first downloads the current item's full-size image.
     */
    public void shareToApp(String appName, String appNameDisplay, Bitmap bitmap) {
        if (isPackageInstalled(appName, this)) {

            if (bitmap != null) {
                dismissProgressDialog();
                Uri bmpUri = saveBitmapToCache(bitmap);
                String message = getResources().getString(R.string.app_name);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, message);
                String YourAppName = getString(R.string.app_name) + " Try it NOW! https://play.google.com/store/apps/details?id=";
                shareIntent.putExtra(Intent.EXTRA_TEXT, YourAppName + getApplicationContext().getPackageName());
                shareIntent.setType("image/jpg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                // Setting the package limits the chooser to that one app.
                shareIntent.setPackage(appName);

                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            } else {
                // Same download path as setWallpaper; the intent built on success matches the
                // direct branch above.
                showProgressDialog();
                int pos = adapter.getRealPosition(discreteScrollView.getCurrentItem());

                Glide.with(this).asBitmap().load(items.get(pos).getImg_full_url()).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> target) {
                        dismissProgressDialog();
                        Uri bmpUri = saveBitmapToCache(bitmap);
                        String message = getResources().getString(R.string.app_name);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, message);

                        String YourAppName = getString(R.string.app_name) + " Try it NOW! https://play.google.com/store/apps/details?id=";
                        shareIntent.putExtra(Intent.EXTRA_TEXT, YourAppName + getApplicationContext().getPackageName());

                        shareIntent.setType("image/jpg");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        shareIntent.setPackage(appName);
                        startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A failed download closes the dialog and nothing is shared.
                        dismissProgressDialog();
                    }
                });
            }

        } else {
            // When the app is missing, nothing is downloaded and the dialog is never shown, only
            // this toast.
            Toast.makeText(getApplicationContext(), "Please Install " + appNameDisplay, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads the current item's full-size image and passes it to shareImage, which closes the
     * dialog before opening the chooser.
     */
    public void shareMore() {
        showProgressDialog();

        int pos = adapter.getRealPosition(discreteScrollView.getCurrentItem());

        Glide.with(this).asBitmap().load(items.get(pos).getImg_full_url()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> target) {
                shareImage(bitmap);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Checking isShowing makes repeated calls harmless, as happens when setWallpaper shows the
     * dialog on both of its branches.
     */
    public final void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Every back press increments MyApplication.backPressCount, whether or not the ad is shown.
     */
    @Override
    public void onBackPressed() {
        MyApplication.backPressCount++;
        if (AdEnabledChecker.instance.isEnabled() && interstitialAd != null) {
            // Navigation is deferred to the ad's close callback, so the quotes screen opens only
            // after the interstitial is dismissed.
            interstitialAd.setOnAdClosedListener(this::openQuotesActivity);
            interstitialAd.show();
        } else {
            openQuotesActivity();
        }
    }

    @Override
    public void onClick(View v) {
        // Takes the view holder of the centred item and its image view; this image decides whether
        // a bitmap can be reused or must be downloaded.
        ImageView currentImage = ((FrameShareAdapter.ImageViewHolder) discreteScrollView.getViewHolder(discreteScrollView.getCurrentItem())).fullscreenImage;

        // Any button press resets the shared counter to 1.
        MyApplication.backPressCount = 1;
        switch (v.getId()) {
            case R.id.btnWhatsapp: {

                // No drawable means the item's image is not loaded yet, so the full image must be
                // downloaded; connectivity is checked first and a toast replaces the download when
                // offline.
                if (currentImage.getDrawable() == null) {
                    if (!AppUtils.isNetworkAvailable(this)) {
                        Toast.makeText(this, R.string.internet_not, Toast.LENGTH_SHORT).show();
                    } else {
                        shareToApp("com.whatsapp", "Whatsapp", null);
                    }

                } else if (currentImage.getDrawable() instanceof BitmapDrawable) {
                    BitmapDrawable drawable = (BitmapDrawable) currentImage.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();

                    shareToApp("com.whatsapp", "Whatsapp", bitmap);
                }

                break;
            }

            case R.id.btnFacebook: {
                if (currentImage.getDrawable() == null) {
                    if (!AppUtils.isNetworkAvailable(this)) {
                        Toast.makeText(this, R.string.internet_not, Toast.LENGTH_SHORT).show();
                    } else {
                        shareToApp("com.facebook.katana", "Facebook", null);
                    }

                } else if (currentImage.getDrawable() instanceof BitmapDrawable) {
                    BitmapDrawable drawable = (BitmapDrawable) currentImage.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();

                    shareToApp("com.facebook.katana", "Facebook", bitmap);
                }
                break;
            }

            case R.id.btnInsta: {
                if (currentImage.getDrawable() == null) {
                    if (!AppUtils.isNetworkAvailable(this)) {
                        Toast.makeText(this, R.string.internet_not, Toast.LENGTH_SHORT).show();
                    } else {
                        shareToApp("com.instagram.android", "Instagram", null);
                    }

                } else if (currentImage.getDrawable() instanceof BitmapDrawable) {
                    BitmapDrawable drawable = (BitmapDrawable) currentImage.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();

                    shareToApp("com.instagram.android", "Instagram", bitmap);
                }
                break;
            }

            // Uses the generic chooser, so unlike the three single-app buttons there is no install
            // check.
            case R.id.btnMore: {

                if (currentImage.getDrawable() == null) {
                    if (!AppUtils.isNetworkAvailable(this)) {
                        Toast.makeText(this, R.string.internet_not, Toast.LENGTH_SHORT).show();
                    } else {
                        shareMore();
                    }

                } else if (currentImage.getDrawable() instanceof BitmapDrawable) {

                    BitmapDrawable drawable = (BitmapDrawable) currentImage.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();

                    shareImage(bitmap);
                }
                break;
            }

            // Same reuse-or-download choice as the share buttons, but the bitmap goes to
            // setWallpaper, which downloads when given null.
            case R.id.btnSetWallpaper: {

                if (currentImage.getDrawable() == null) {
                    if (!AppUtils.isNetworkAvailable(this)) {
                        Toast.makeText(this, R.string.internet_not, Toast.LENGTH_SHORT).show();
                    } else {
                        setWallpaper((Bitmap) null);
                    }

                } else if (currentImage.getDrawable() instanceof BitmapDrawable) {
                    BitmapDrawable drawable = (BitmapDrawable) currentImage.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    setWallpaper(bitmap);
                }
                break;
            }

        }
    }

    /**
     * The call order matters: views are bound before the dialog setup uses toolbar, and extras are
     * read before setupScrollView uses items and startPosition.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image_quotes);
        loadBanners();
        initInterstitialAd();
        bindViews();
        readIntentExtras();
        initProgressDialog();
        setListeners();
        setupScrollView();
    }


    /**
     * All five buttons share this activity as their listener; onClick tells them apart by view id.
     */
    public final void setListeners() {
        toolbar.setNavigationOnClickListener(v -> handleNavigationBack(v));
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
    }

    /**
     * Every id must exist in activity_share_image_quotes; the wallpaper control is cast to Button
     * while the four share controls are cast to ImageView.
     */
    public final void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.tbQuotesOnPhoto);
        whatsappButton = (ImageView) findViewById(R.id.btnWhatsapp);
        facebookButton = (ImageView) findViewById(R.id.btnFacebook);
        instagramButton = (ImageView) findViewById(R.id.btnInsta);
        moreButton = (ImageView) findViewById(R.id.btnMore);
        discreteScrollView = findViewById(R.id.discreteScrollView);
        wallpaperButton = (Button) findViewById(R.id.btnSetWallpaper);
    }

    /**
     * The cast is unchecked; a missing "arr" extra leaves items null, and a missing "pos" leaves
     * startPosition at 0.
     */
    public final void readIntentExtras() {
        if (getIntent() != null) {
            items = (ArrayList<FrameChildCategoryModel>) getIntent().getSerializableExtra("arr");
            startPosition = getIntent().getIntExtra("pos", 0);
        }
    }

    /**
     * Writes the bitmap as PNG to one fixed file in the cache directory, overwriting the previous
     * share, and returns a content URI for it. It returns null when the file cannot be opened; a
     * failed close is only logged and the URI is still returned.
     */
    public final Uri saveBitmapToCache(Bitmap inImage) {
        java.io.File mediaStorageDir = new java.io.File(getCacheDir(), "shareImageQuotesOnPhoto.png");
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(mediaStorageDir);
            inImage.compress(Bitmap.CompressFormat.PNG, 90, fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The authority is the package name plus ".provider", so the FileProvider declared for
        // this app must use that exact authority, or getUriForFile throws.
        return FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", mediaStorageDir);
    }
}
