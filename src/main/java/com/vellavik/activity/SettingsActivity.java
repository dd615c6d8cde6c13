/*
 * Settings screen whose rows toggle notifications and dark mode, open the creations screen, open a
 * privacy policy page, open the store page for rating and open a share sheet. Switch states are
 * loaded from PrefsHelper before any listener is attached. Each toggle writes its value back:
 * notifications as the string "1" or "0", dark mode as a boolean plus a change flag. That flag
 * makes the next back press finish the stored home activity and start a new HomeActivity without
 * an ad; otherwise back may show an interstitial first. With ads on, opening the creations screen
 * goes through an interstitial whose listener opens the screen when the ad closes or fails.
 */
package com.vellavik.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.util.PrefsHelper;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;

import com.ads.CustomBanner;
import com.melbevio.dSLRcameraeffect.R;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public SwitchCompat notificationSwitch;
    public SwitchCompat darkModeSwitch;
    public TextView versionText;
    public LinearLayout notificationRow;
    public LinearLayout darkModeRow;
    public LinearLayout myCreationRow;
    public LinearLayout privacyRow;
    public LinearLayout rateRow;
    public LinearLayout shareRow;
    public LinearLayout aboutRow;
    public TextView darkModeLabel;

    public PrefsHelper prefs;

    /**
     * Preference key for a flag that any dark mode toggle sets and the next back press clears. It
     * lives in preferences rather than a field, so it persists beyond this activity instance.
     */
    public static String darkModeChangeKey = "IS_DARK_MODE_CHANGE";

    public InterstitialAdManager interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setupBanners();
        setupInterstitial();
        findViews();
        // Preferences are applied before setupListeners, so the initial setChecked calls do not
        // reach the toggle handlers, which would write preferences and change the night mode.
        setupPreferences();
        setupListeners();
    }

    public final void setupListeners() {
        notificationRow.setOnClickListener(this);
        darkModeRow.setOnClickListener(this);
        myCreationRow.setOnClickListener(this);
        privacyRow.setOnClickListener(this);
        rateRow.setOnClickListener(this);
        shareRow.setOnClickListener(this);
        aboutRow.setOnClickListener(this);

        // The switches can change through a direct tap or through their rows in onClick; either
        // way these handlers do the saving.
        notificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onNotificationToggled(buttonView, isChecked));
        darkModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onDarkModeToggled(buttonView, isChecked));

        toolbar.setNavigationOnClickListener(this::onToolbarBack);
    }

    private void onToolbarBack(View view) {
        onBackPressed();
    }

    private void setupPreferences() {

        prefs = PrefsHelper.getInstance(this);

        // False when never set, which gives the light icon and an unchecked switch.
        boolean isDarkMode = prefs.getBoolean("PREF_CHANGE_NIGHT_MODE", false);

        if (isDarkMode) {
            darkModeLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setting_mode_dark, 0, 0, 0);
            darkModeSwitch.setChecked(true);
        } else {
            darkModeLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setting_mode_light, 0, 0, 0);
            darkModeSwitch.setChecked(false);
        }

        String version = getAppVersion();
        // An empty string means the package lookup failed, and the version text is left as the
        // layout has it.
        if (!version.isEmpty()) {
            versionText.setText("Version " + version);
        }

        // A missing value defaults to "1", so notifications start on. Any stored value other than
        // "1" or "0" is replaced by "1" and the switch is turned on.
        if (prefs.getString("PREF_IS_NOTIFICATION_ACTIVE", "1").equals("1")) {
            notificationSwitch.setChecked(true);
        } else if (prefs.getString("PREF_IS_NOTIFICATION_ACTIVE", "1").equals("0")) {
            notificationSwitch.setChecked(false);
        } else {
            notificationSwitch.setChecked(true);
            prefs.putString("PREF_IS_NOTIFICATION_ACTIVE", "1");
        }
    }

    private void onNotificationToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The stored strings are the ones setupPreferences reads back.
            PrefsHelper.getInstance(this).putString("PREF_IS_NOTIFICATION_ACTIVE", "1");
        } else {
            PrefsHelper.getInstance(this).putString("PREF_IS_NOTIFICATION_ACTIVE", "0");
        }
    }

    private void onDarkModeToggled(CompoundButton buttonView, boolean isChecked) {
        try {
            // 2 switches the default night mode on, 1 switches it off
            if (isChecked) {
                AppCompatDelegate.setDefaultNightMode(2);
                // setNightMode stores the new choice, so setupPreferences shows it on the next
                // visit.
                setNightMode(true);
                darkModeLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setting_mode_dark, 0, 0, 0);
            } else {
                AppCompatDelegate.setDefaultNightMode(1);
                setNightMode(false);
                darkModeLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setting_mode_light, 0, 0, 0);
            }
            // Set for either direction, so switching on and then back off still counts as a change
            // at the next back press.
            prefs.putBoolean(darkModeChangeKey, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupBanners() {

        CustomBanner customNative = findViewById(R.id.customNative);

        // Both ad views share the banner and native id keys and read different type keys.
        customNative.configure(this,
                "remote_setting_native_type",
                "remote_setting_screen_banner_id",
                "remote_setting_screen_native_id");


        CustomBanner customBanner = findViewById(R.id.customBanner);

        customBanner.configure(this,
                "remote_setting_screen_banner_type",
                "remote_setting_screen_banner_id",
                "remote_setting_screen_native_id");


    }

    public final void setupInterstitial() {

        //Setup interstitial ad
        interstitialAd = new InterstitialAdManager(this);
        interstitialAd.configure("remote_setting_screen_inter_ad_on_off", "remote_setting_screen_inter_id");
        // The listener opens the creations screen when an ad closes or fails to show. This is how
        // the llMyCreation click reaches that screen while ads are on.
        interstitialAd.setAdListener(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdClosed() {
                SettingsActivity.this.onAdDismissed();
            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdFailed() {
                SettingsActivity.this.onAdDismissed();
            }
        });

    }

    public final void onAdDismissed() {
        openMyCreation();
    }

    public final void openPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://docs.google.com/document/d/e/PRIVACY_POLICY_DOCUMENT_ID/pub"));
        startActivity(intent);
    }

    public final void rateApp() {

        // Only an installed app that handles the market scheme can open this URI. Without one,
        // startActivity throws ActivityNotFoundException and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    public final void shareApp() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The shared text links to this app's store page, built from the package name.
        intent.putExtra(Intent.EXTRA_TEXT, "Get free  " + getString(R.string.app_name) + " at here : https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.setType("text/plain");
        startActivity(intent);
    }

    public final void goHome() {
        // Starting HomeActivity explicitly and finishing this one replaces the default back
        // behaviour of returning to the previous screen.
        startActivity(new Intent(SettingsActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {

        // A dark mode change since the last back press takes priority. That branch skips both the
        // ad and the backPressCount increment.
        if (prefs.getBoolean(darkModeChangeKey, false)) {

            Activity homeActivity = MyApplication.homeActivity;
            if (homeActivity != null) {
                // The stored home activity is finished so it does not remain alongside the new
                // HomeActivity that goHome starts.
                homeActivity.finish();
            }

            // Cleared before leaving, so the next visit starts without a pending change.
            prefs.putBoolean(darkModeChangeKey, false);
            goHome();
        } else {
            MyApplication.backPressCount++;

            if (AdConfig.enabledChecker.isEnabled()) {
                if (interstitialAd != null) {
                    // goHome is handed to the ad manager to run after the ad. The return stops
                    // goHome from also running here, and loadAd prepares the next ad.
                    interstitialAd.showAdThen(this::goHome);
                    interstitialAd.loadAd();
                    return;
                }
            }

            goHome();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llNotification:
                // toggle fires the switch's checked-change listener, so a row click saves the same
                // way as a switch tap.
                notificationSwitch.toggle();
                break;
            case R.id.llDarkMode:
                darkModeSwitch.toggle();
                break;
            case R.id.llMyCreation:

                MyApplication.backPressCount++;

                if (AdConfig.enabledChecker.isEnabled()) {
                    if (interstitialAd != null) {
                        // Shows the ad with the creations screen's own remote keys. The screen is
                        // then opened by the listener set in setupInterstitial, so the method
                        // returns here.
                        interstitialAd.showAd("remote_my_creation_inter_ad_on_off", "remote_my_creation_inter_id");
                        return;
                    }
                }

                // Direct path when ads are off or no ad manager exists.
                openMyCreation();
                break;
            case R.id.llPrivacyPolicy:
                openPrivacyPolicy();
                break;
            case R.id.llRateUs:
                rateApp();
                break;
            case R.id.llShareApp:
                shareApp();
                break;
            default:
                break;
        }
    }

    public final void openMyCreation() {
        Intent intent = new Intent(SettingsActivity.this, MyCreationActivity.class);
        // The settings screen is not finished, so it stays in the back stack beneath the creations
        // screen.
        startActivity(intent);
    }

    public final void findViews() {
        toolbar = findViewById(R.id.tbImageSelection);
        notificationSwitch = findViewById(R.id.swNotification);
        darkModeSwitch = findViewById(R.id.swDarkMode);
        versionText = findViewById(R.id.tvAppVer);
        notificationRow = findViewById(R.id.llNotification);
        darkModeRow = findViewById(R.id.llDarkMode);
        myCreationRow = findViewById(R.id.llMyCreation);
        privacyRow = findViewById(R.id.llPrivacyPolicy);
        rateRow = findViewById(R.id.llRateUs);
        shareRow = findViewById(R.id.llShareApp);
        aboutRow = findViewById(R.id.llAbout);
        darkModeLabel = findViewById(R.id.tvDarkMode);
    }

    public final String getAppVersion() {
        // Stays empty if the package lookup throws, which setupPreferences treats as no version to
        // show.
        String version = "";

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public final void setNightMode(boolean isNightMode) {

        // Read by setupPreferences to set the dark mode switch and icon.
        prefs.putBoolean("PREF_CHANGE_NIGHT_MODE", isNightMode);
    }
}
