/*
 * Shows a saved image, passed in by path through the launching intent, and lets the user send it
 * to other apps. onCreate sets up the ad views and an interstitial, clears temporary images
 * through ImageHelper, binds the views, reads the IS_FROM_EDIT flag, and decodes the file into the
 * main ImageView before wiring the clicks. Each share button builds one SEND intent that carries
 * the file as a stream Uri plus promotional text, either aimed at one app package or offered
 * through a chooser. Leaving the screen by the back button or the toolbar arrow may pass through
 * an interstitial ad before openMyCreations runs.
 */
package com.vellavik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.util.AppUtils;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.image.ImageHelper;

import com.ads.CustomBanner;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;

public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    public ImageView mainImage, whatsappButton, facebookButton, instaButton, moreButton;
    public Bitmap bitmap;
    public String imagePath;
    public InterstitialAdManager interstitialAd;
    /**
     * Set from the IS_FROM_EDIT extra, this decides whether leaving the screen opens
     * MyCreationActivity or only finishes.
     */
    public boolean isFromEdit = false;

    /**
     * Reads the file path from the imageSaveLocation extra and keeps it in imagePath, which
     * onClick later uses to build the share Uri. It then decodes the whole file into a Bitmap for
     * display, so it must run after initViews has bound mainImage. It also resets the shared
     * AppUtils.lastIndex to 0.
     */
    private void loadImage() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("imageSaveLocation");
        bitmap = BitmapFactory.decodeFile(imagePath);
        mainImage.setImageBitmap(bitmap);
        AppUtils.lastIndex = 0;
    }

    private void onToolbarNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * This always finishes the activity. Only when isFromEdit is true does it first start
     * MyCreationActivity and pass the flag on, so an entry that did not come from editing simply
     * returns to the previous screen.
     */
    public final void openMyCreations() {
        if (isFromEdit) {

            Intent intent = new Intent(this, MyCreationActivity.class);
            intent.putExtra("IS_FROM_EDIT", isFromEdit);
            startActivity(intent);

        }
        finish();
    }

    /**
     * Counts the press in the shared MyApplication counter. The interstitial path is used only
     * when ads are enabled globally and the manager exists, and its callback then runs
     * openMyCreations; in every other case openMyCreations runs at once.
     */
    @Override
    public void onBackPressed() {
        MyApplication.backPressCount++;
        if (AdConfig.INSTANCE.isEnabled()) {
            if (interstitialAd != null) {
                interstitialAd.showAd(() -> openMyCreations());
                interstitialAd.show();
            } else {
                openMyCreations();
            }
        } else {
            openMyCreations();
        }
    }

    /**
     * Shared handler for the four share buttons. The intent and its file Uri are built once before
     * the switch. On SDK 19 and below a plain file Uri is used; above that a FileProvider Uri is
     * used, whose authority (package name plus ".provider") must match a provider declared for the
     * app. It also sets the shared back-press counter to 1.
     */
    @Override
    public void onClick(View view) {
        MyApplication.backPressCount = 1;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        File file = new File(imagePath);
        Uri fileProvider;

        if (Build.VERSION.SDK_INT <= 19) {
            fileProvider = Uri.fromFile(file);
        } else {
            fileProvider = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        }
        intent.putExtra("android.intent.extra.TEXT", getString(R.string.app_name) + " Try it NOW! https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        intent.putExtra("android.intent.extra.STREAM", fileProvider);
        switch (view.getId()) {
            // Aiming the intent at one package makes startActivity throw when that app is absent,
            // and the catch turns this into a toast instead of a crash. The next two buttons
            // repeat the same pattern.
            case com.melbevio.dSLRcameraeffect.R.id.btnFacebook:
                try {
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                    return;
                } catch (Exception unused) {
                    Toast.makeText(this, com.melbevio.dSLRcameraeffect.R.string.facebook_doesnt_installed, Toast.LENGTH_SHORT).show();
                    return;
                }
            case com.melbevio.dSLRcameraeffect.R.id.btnInsta:
                try {
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                    return;
                } catch (Exception unused) {
                    Toast.makeText(this, com.melbevio.dSLRcameraeffect.R.string.instagram_doesnt_installed, Toast.LENGTH_SHORT).show();
                    return;
                }
            case com.melbevio.dSLRcameraeffect.R.id.btnWhatsapp:
                try {
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                    return;
                } catch (Exception unused) {
                    Toast.makeText(this, com.melbevio.dSLRcameraeffect.R.string.whatsapp_doesnt_installed, Toast.LENGTH_SHORT).show();
                    return;
                }
            case com.melbevio.dSLRcameraeffect.R.id.btnMore:
                startActivity(Intent.createChooser(intent, "Share Image using"));
                return;
            default:

                return;
        }

    }

    /**
     * initViews must run before loadImage, which writes to mainImage, and before
     * setClickListeners, which needs the buttons and the toolbar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melbevio.dSLRcameraeffect.R.layout.activity_share_image);
        initBanners();
        initInterstitial();
        ImageHelper.clearTempImages(this);
        initViews();
        readIntentExtras();
        loadImage();
        setClickListeners();
    }

    public final void setClickListeners() {
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instaButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // The toolbar arrow takes the same path as the system back button, including the ad step
        // and the back-press count.
        toolbar.setNavigationOnClickListener(view -> ShareImageActivity.this.onToolbarNavigationClick(view));
    }

    public final void initViews() {
        toolbar = (Toolbar) findViewById(com.melbevio.dSLRcameraeffect.R.id.tbPipCamera);
        toolbar.setTitle("Share Image");
        toolbar.setTitleTextColor(getResources().getColor(com.melbevio.dSLRcameraeffect.R.color.text_color_black_white));
        toolbar.setNavigationIcon(getResources().getDrawable(com.melbevio.dSLRcameraeffect.R.drawable.icon_back));
        mainImage = (ImageView) findViewById(com.melbevio.dSLRcameraeffect.R.id.imgFinalImg);
        whatsappButton = (ImageView) findViewById(com.melbevio.dSLRcameraeffect.R.id.btnWhatsapp);
        facebookButton = (ImageView) findViewById(com.melbevio.dSLRcameraeffect.R.id.btnFacebook);
        instaButton = (ImageView) findViewById(com.melbevio.dSLRcameraeffect.R.id.btnInsta);
        moreButton = (ImageView) findViewById(com.melbevio.dSLRcameraeffect.R.id.btnMore);
        // Registers the toolbar as the action bar only after its title, colour and icon are set.
        setSupportActionBar(toolbar);
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        isFromEdit = intent.getBooleanExtra("IS_FROM_EDIT", false);

    }

    /**
     * Each CustomBanner is configured with remote-config key names, not ad ids. The first view
     * takes its type from the banner type key and the second from the native type key, and both
     * share the same two id keys.
     */
    public final void initBanners() {
        CustomBanner customBanner = findViewById(com.melbevio.dSLRcameraeffect.R.id.customBanner);
        customBanner.configure(this, "remote_share_screen_banner_type", "remote_share_screen_banner_id", "remote_share_screen_native_id");

        CustomBanner customNative = findViewById(com.melbevio.dSLRcameraeffect.R.id.customNative);
        customNative.configure(this, "remote_share_screen_native_type", "remote_share_screen_banner_id", "remote_share_screen_native_id");
    }

    /**
     * Created once per screen so that onBackPressed can show it; its on/off switch and its id come
     * from the named remote keys.
     */
    public final void initInterstitial() {
        interstitialAd = new InterstitialAdManager(this);
        interstitialAd.configure("remote_share_screen_inter_ad_on_off", "remote_share_screen_inter_id");
    }
}
