/*
 * A confirmation screen shown before exit, with two ad slots. Yes closes every activity in the
 * task, while No or back returns to a fresh HomeActivity.
 */
package com.vellavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.ads.AppOpenManager;
import com.ads.CustomBanner;
import com.melbevio.dSLRcameraeffect.R;

/**
 * Activity for exit
 */
public class ExitActivity extends AppCompatActivity {

    /**
     * Clears AppOpenManager.canShowAd, then finishAffinity finishes this activity and every
     * activity below it in the same task.
     */
    private void exitApp(View v) {
        try {
            AppOpenManager.canShowAd = false;
            finishAffinity();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                finish();
                e2.printStackTrace();
            }
        }
    }

    private void onNoClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it starts a new HomeActivity and finishes
        // this one.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    public final void loadBanners() {
        CustomBanner customBanner = (CustomBanner) findViewById(R.id.customBanner);
        // Both slots share the banner and native id keys and differ only in the type key.
        customBanner.loadAd(this, "remote_exit_banner_type", "remote_exit_banner_id", "remote_exit_native_id");
        CustomBanner customNative = (CustomBanner) findViewById(R.id.customNative);
        customNative.loadAd(this, "remote_exit_native_type", "remote_exit_banner_id", "remote_exit_native_id");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exit_application);

        loadBanners();

        Button yesButton = (Button) findViewById(R.id.btnYes);
        Button noButton = (Button) findViewById(R.id.btnNo);

        yesButton.setOnClickListener(view -> exitApp(view));
        noButton.setOnClickListener(view -> onNoClick(view));
    }
}
