/*
 * Hosts two tabs in a ViewPager, one for pasting a link and one for saved links, plus a back
 * button and a button that opens Facebook. onCreate loads an interstitial and two banner slots and
 * binds the views, then builds the tabs. On API 23 and later that waits until both storage
 * permissions are granted; earlier versions build them at once. On every resume the clipboard is
 * checked, and a Facebook URL there switches to the paste tab. Leaving goes through onBackPressed,
 * which may show the interstitial before opening the home screen. viewPager and fragments are
 * static, so instances share them.
 */
package com.fenvofen.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.util.PrefsHelper;
import app.adapter.TabPagerAdapter;
import app.facebook.ui.LinkSearchFragment;
import app.facebook.ui.SavedLinksStore;

import com.ads.CustomBanner;
import com.vellavik.activity.HomeActivity;
import com.vellavik.activity.MyApplication;
import com.google.android.material.tabs.TabLayout;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FBMainActivity extends AppCompatActivity {
    /**
     * Reset to a new empty list each time the tabs are built, and set to null when the activity
     * that owns viewPager is destroyed.
     */
    public static List<Fragment> fragments;
    public Context context;
    public TabLayout tabLayout;
    public ImageView backButton;
    public ImageView facebookButton;
    public InterstitialAdManager interstitialAd;
    /**
     * Order matters: onRequestPermissionsResult reads the grant results by index 0 and 1.
     */
    public String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Static but reassigned in bindViews on every onCreate, so it holds the latest activity's
     * pager; cleared when that activity is destroyed.
     */
    public static ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;

    private void initViews() {
        // This runs before the adapter is attached. Failures are only logged, so tab setup still
        // goes ahead.
        try {
            checkClipboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.backButton.setOnClickListener(this::onBackClick);
        this.facebookButton.setOnClickListener(this::onFacebookClick);
        // Pairs with requestFeature(FEATURE_PROGRESS) in onCreate, which has to come before
        // setContentView or the window throws.
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        fragments = new ArrayList();
        // With two tabs, a limit of 2 keeps both fragments alive while the user switches between
        // them.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.addTab("Paste link", new LinkSearchFragment());
        pagerAdapter.addTab("Facebook", new SavedLinksStore());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page, in addTab order. This loop must run
        // after it so it can replace each tab's view with the adapter's custom one.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout tabLayout = this.tabLayout;
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onFacebookClick(View view) {
        // Resets the shared counter that onBackPressed increments.
        MyApplication.backPressCount = 1;
        // Below API 24 the button does nothing.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                // A null launch intent means the app is not installed, so the website is opened
                // instead. If nothing handles that either, a toast is shown.
                if (launchIntentForPackage == null) {
                    launchIntentForPackage = new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/"));
                }
                startActivity(launchIntentForPackage);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Not Found Facebook", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAdManager(this);
        interstitialAd.configure("remote_fbsaver_screen_inter_ad_on_off", "remote_fbsaver_screen_inter_id");
    }

    public final void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override 
    public void onBackPressed() {
        MyApplication.backPressCount++;
        // When ads are enabled and a manager exists, home opens from the ad's callback and the
        // next ad starts loading. Otherwise home opens at once.
        if (AdConfig.enabledChecker.isEnabled()) {
            InterstitialAdManager interstitialAdManager = this.interstitialAd;
            if (interstitialAdManager != null) {
                interstitialAdManager.showAd(() -> {
                    openHome();
                });
                this.interstitialAd.loadAd();
                return;
            }
        }
        openHome();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.facebook_activity_main);
        this.context = this;
        PrefsHelper.get(this).put("pref_fb_new_tag", "1");
        loadInterstitialAd();
        loadBanners();
        bindViews();
        if (Build.VERSION.SDK_INT >= 23) {
            // Request code 200 ties this call to onRequestPermissionsResult, which calls initViews
            // only when both are granted.
            requestPermissions(this.permissions, 200);
        } else {
            initViews();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // Both entries must be granted. An empty result, as from a cancelled request, counts
            // as a denial.
            if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initViews();
            } else {
                // A denial leaves the screen the same way a back press does, possibly through the
                // interstitial.
                onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have stored its own pager in the static field, and
        // comparing with this instance's view avoids clearing it. Example: A is created, B binds
        // its pager, then A is destroyed. The field holds B's pager, so nothing is cleared.
        if (viewPager == findViewById(R.id.viewpager)) {
            viewPager = null;
            fragments = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            checkClipboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindViews() {
        backButton = findViewById(R.id.ivBack);
        facebookButton = findViewById(R.id.ivfacebook);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
    }

    // Switches to the paste-link tab when the clipboard holds a Facebook link
    public final void checkClipboard() {
        // Uses the context field, so it must not run before onCreate sets it. A null clip
        // description or null item text throws, and both callers catch and log that.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip() && Objects.requireNonNull(clipboard.getPrimaryClipDescription()).hasMimeType("text/plain")) {
            String charSequence = Objects.requireNonNull(clipboard.getPrimaryClip()).getItemAt(0).getText().toString();
            if (charSequence.matches("https://www.facebook.com/(.*)") && !charSequence.trim().equals("")) {
                tabLayout.setScrollPosition(0, 0.0f, true);
                viewPager.setCurrentItem(0);
            }
        }
    }

    public final void loadBanners() {
        // Both slots get the same banner and native id keys and differ only in the type key.
        CustomBanner banner = (CustomBanner) findViewById(R.id.customBanner);
        banner.configure(this, "remote_fbsaver_screen_banner_type","remote_fbsaver_screen_banner_id", "remote_fbsaver_screen_native_id");
        CustomBanner customNative = (CustomBanner) findViewById(R.id.customNative);
        customNative.configure(this, "remote_fbsaver_screen_native_type","remote_fbsaver_screen_banner_id", "remote_fbsaver_screen_native_id");
    }
}
