/*
 * Hosts the blur editing shell. The caller's layout goes inside shared chrome: two ad banners, an
 * interstitial ad, a toolbar, and gallery, point-blur and focus-blur tabs. AppUtils.pointMode
 * ("POINT" or "FOCUS") decides which editor instance held statically in MyApplication gets the
 * picked image and the done action. Tapping done sets interAdReady to 100 and shows an
 * interstitial. Whether that ad closes, is dismissed or fails, applyEditedImage then runs the
 * current editor's finishing step. Back and the up arrow lead to a discard dialog, which may come
 * after an ad.
 */
package com.vellavik.activity;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;

import app.ui.dialog.DiscardChangesDialog;
import app.util.AppUtils;

import com.ads.CustomBanner;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.model.ImageData;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;
import java.util.List;

public  class FragmentMainActivity extends AppCompatActivity implements DiscardChangesDialog.DiscardListener {

    public RelativeLayout galleryLayout;
    public RelativeLayout pointBlurLayout;
    public RelativeLayout focusBlurLayout;
    public Toolbar toolbar;
    public FrameLayout container;
    public String imagePath;
    public InterstitialAdManager interstitialAd;
    /**
     * Gate read by applyEditedImage; it starts at 0 and only onDoneEditClick sets it, to 100.
     */
    public int interAdReady;

    /**
     * Calls super.onCreate itself, so it replaces onCreate and must run once before anything else
     * here. bindViews has to come before setupToolbar and setClickListeners, because both read the
     * fields it fills. The caller's layout is inflated without a parent, so its root's own layout_
     * attributes are not applied, and addView gives it the container's default params.
     */
    public void onCreateWithLayout(Bundle savedData, int layoutResID) {
        super.onCreate(savedData);
        setContentView(R.layout.activity_fragment_main);

        loadBanners();
        loadInterstitialAd();

        bindViews();
        setupToolbar();
        setClickListeners();

        View layout = LayoutInflater.from(this).inflate(layoutResID, null);
        container.addView(layout);
    }
/**
 * Both ad views get the same remote id keys for banner and native units and differ only in the key
 * that picks their type.
 */
public final void loadBanners() {
    CustomBanner customBanner = findViewById(R.id.customBanner);
    customBanner.configure(
            this,
            "remote_blurimage_screen_banner_type",
            "remote_blurimage_screen_banner_id",
            "remote_blurimage_screen_native_id"
    );

    CustomBanner customNative = findViewById(R.id.customNative);
    customNative.configure(
            this,
            "remote_blurimage_screen_native_type",
            "remote_blurimage_screen_banner_id",
            "remote_blurimage_screen_native_id"
    );
}


    /**
     * The manager is told which remote keys hold its on/off switch and unit id. The values are
     * resolved inside the manager.
     */
    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAdManager(this);
        interstitialAd.setRemoteConfig("remote_blurimage_screen_inter_ad_on_off", "remote_blurimage_screen_inter_id");

        // Closing, dismissing or failing the ad continues the edit flow.
        interstitialAd.setAdListener(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdClosed() {
                FragmentMainActivity.continueAfterAd(FragmentMainActivity.this);
            }

            @Override
            public void onAdFailed() {
                FragmentMainActivity.continueAfterAd(FragmentMainActivity.this);
            }

            @Override
            public void onAdDismissed() {
                FragmentMainActivity.continueAfterAd(FragmentMainActivity.this);
            }
        });
    }
    public static void continueAfterAd(FragmentMainActivity activity) {
        activity.applyEditedImage();

    }

    /**
     * Acts only after the done button has set interAdReady to 100, so ad events before that do
     * nothing. A pointMode other than "POINT" or "FOCUS" also does nothing.
     */
    public final void applyEditedImage() {
        if(interAdReady == 100){
            if (AppUtils.pointMode.equals("POINT")) {
                MyApplication.pointBlurActivity.openEditor();
            } else if (AppUtils.pointMode.equals("FOCUS")) {
                MyApplication.focusBlurActivity.saveImage();
            }
        }

    }



    private void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    public final void bindViews() {
        container = (FrameLayout) findViewById(R.id.container);
        galleryLayout = (RelativeLayout) findViewById(R.id.rlGallery);
        pointBlurLayout = (RelativeLayout) findViewById(R.id.rlPointBlur);
        focusBlurLayout = (RelativeLayout) findViewById(R.id.rlFocusBlur);
        toolbar = (Toolbar) findViewById(R.id.tbMain);
    }

    /**
     * The top running task is read once here, and both tab lambdas capture that list. The tab
     * checks therefore compare against the activity that was on top at setup, not at tap time.
     */
    public final void setClickListeners() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> tasks;
        tasks = activityManager.getRunningTasks(1);
        tasks.get(0).topActivity.getPackageName();
        galleryLayout.setOnClickListener(this::openImageSelection);
        pointBlurLayout.setOnClickListener(view -> confirmLeavePointBlur(tasks, view));
        focusBlurLayout.setOnClickListener(view -> confirmLeaveFocusBlur(tasks, view));
    }

    /**
     * Clears the shared selection, folder map and crop paths in the application object before
     * closing, so the next screen starts empty.
     */
    @Override
    public void onDiscard() {
        MyApplication.getInstance().clearImageData();
        finish();
    }

    /**
     * Nothing to do: the dialog closing is enough to stay on this screen.
     */
    @Override
    public void onStayHere() {
    }

    /**
     * Sent with the picker intent and matched in onActivityResult to route the returned image.
     */
    public int requestCode = 1;
    /**
     * Resets brush size and theme before opening the picker for a single image. If the focus
     * editor exists and its effect handle is visible, the handle is hidden and the fourth option
     * view is dimmed to 0.4 alpha.
     */
    private void openImageSelection(View view) {
        AppUtils.brushSize = 5;
        AppUtils.selectedTheme = "Simple Blur";

        Intent intent = new Intent(FragmentMainActivity.this, ImageSelectionActivity.class);
        intent.putExtra("isFrom", "ShapeBlur");
        intent.putExtra("NoOfImages", 1);
        startActivityForResult(intent, requestCode);

        if(MyApplication.focusBlurActivity != null && MyApplication.focusBlurActivity.effectHandle.getVisibility() == View.VISIBLE) {
            MyApplication.focusBlurActivity.effectHandle.setVisibility(View.GONE);
            MyApplication.focusBlurActivity.optionViews[3].setAlpha(0.4f);
        }
    }

    /**
     * Does nothing when the point editor was the top activity at setup. Otherwise it shows a
     * non-cancelable dialog where OK switches editors and the other button only dismisses.
     */
    private void confirmLeavePointBlur(List<ActivityManager.RunningTaskInfo> tasks, View view) {
        if(!(tasks.get(0).topActivity.getClassName().equalsIgnoreCase("com.vellavik.activity.PointBlurActivity"))){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Discard Changes ?");
            builder.setCancelable(false);
            builder.setMessage("Your changes will be removed.");
            builder.setPositiveButton(getResources().getString(R.string.ok),this::openPointBlur);
            builder.setNegativeButton(getResources().getString(R.string.discard_stay_here), (dialogInterface, i) -> dialogInterface.dismiss());
            builder.show();
        }
    }
    /**
     * Registers this activity as the listener, so the dialog's choices arrive in onDiscard or
     * onStayHere.
     */
    public final void showDiscardChangesDialog() {
        DiscardChangesDialog dialog = DiscardChangesDialog.newInstance();
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), "discardChanges");
    }
    /**
     * pointMode is set before the switch so later picker results and the done action go to the
     * point editor. A (0,0) transition makes the swap instant, and finish removes this screen from
     * the back stack.
     */
    private void openPointBlur(DialogInterface dialog, int which) {
        AppUtils.pointMode = "POINT";
        Intent intent = new Intent(FragmentMainActivity.this, PointBlurActivity.class);
        startActivity(intent);
        overridePendingTransition(0,0);
        finish();
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results and any other non-OK code both return here, so only RESULT_OK goes on.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // Hands the result to the editor for the current mode; the point editor gets the intent,
        // the focus editor reloads from the gallery.
        if (requestCode == this.requestCode) {
            if(AppUtils.pointMode.equals("POINT")){
                MyApplication.pointBlurActivity.loadImageFromIntent(intent);
            } else if(AppUtils.pointMode.equals("FOCUS")){
                MyApplication.focusBlurActivity.loadImageFromGallery();
            }
        }
        // Runs for every OK result, whatever the request code. The picker was asked for one image,
        // so element 0 of the shared list is the picked path, and it is copied into imagePath and
        // AppUtils.selectedEffect.
        ArrayList<ImageData> selectedImages = MyApplication.imageList;
        imagePath = selectedImages.get(0).imagePath;
        AppUtils.selectedEffect = imagePath;
    }



    /**
     * Mirror of confirmLeavePointBlur for the focus editor: no dialog if the focus editor was on
     * top at setup.
     */
    private void confirmLeaveFocusBlur(List<ActivityManager.RunningTaskInfo> tasks, View view) {
        if(!(tasks.get(0).topActivity.getClassName().equalsIgnoreCase("com.vellavik.activity.FocusBlurActivity"))){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Discard Changes ?");
            builder.setCancelable(false);
            builder.setMessage("Your changes will be removed.");
            builder.setPositiveButton(getResources().getString(R.string.ok),this::openFocusBlur);
            builder.setNegativeButton(getResources().getString(R.string.discard_stay_here), (dialogInterface, i) -> dialogInterface.dismiss());
            builder.show();
        }
    }
    /**
     * Sets "FOCUS" mode first so results and done route to the focus editor, then swaps screens
     * without animation.
     */
    private void openFocusBlur(DialogInterface dialog, int which) {
        AppUtils.pointMode = "FOCUS";
        Intent intent = new Intent(FragmentMainActivity.this, FocusBlurActivity.class);
        startActivity(intent);
        overridePendingTransition(0,0);
        finish();
        dialog.dismiss();
    }

    /**
     * Counts presses in the shared MyApplication counter. With ads enabled and a manager present,
     * the discard dialog runs as the ad's callback and a fresh ad is requested for next time;
     * otherwise the dialog opens directly.
     */
    @Override
    public void onBackPressed() {
        MyApplication.backPressCount++;
        if (AdConfig.AdEnabledChecker.isEnabled() && interstitialAd != null) {
            interstitialAd.showAd(() -> showDiscardChangesDialog());
            interstitialAd.loadAd();
        } else {
            showDiscardChangesDialog();
        }
    }


    /**
     * The done item uses a Button action view, so its taps go to onDoneEditClick and never reach
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        MenuItem item = menu.findItem(R.id.doneEditImage);
        Button btn = (Button) item.getActionView();
        btn.setOnClickListener(this::onDoneEditClick);
        return true;
    }

    /**
     * The gate must be set before showing the ad, so the ad listener's continueAfterAd passes it.
     * These remote keys differ from the ones given to the manager in loadInterstitialAd.
     */
    private void onDoneEditClick(View view) {
        interAdReady = 100;
        interstitialAd.showWithRemoteConfig("remote_edit_screen_inter_ad_on_off", "edit_screen_inter_id");
    }

    /**
     * The up arrow follows the same path as back; every item reports itself as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
