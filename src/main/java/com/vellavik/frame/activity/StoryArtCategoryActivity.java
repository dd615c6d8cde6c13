/*
 * Shows the Story Art template categories as swipeable tabs, one StoryArtFragment per category,
 * with banner, native and interstitial ads. loadCategories shows the JSON cached in internal
 * storage while its timestamp is recent enough, otherwise fetchCategories requests it, saves it
 * with a new timestamp and calls loadCategories again. Failures, error responses and no network
 * fall back to loadCachedCategories, which either builds the pager from the shared categories list
 * or shows the no-internet view with its retry button. The progress view is shown by setupToolbar
 * and by the retry button, not by fetchCategories.
 */
package com.vellavik.frame.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.ads.Logger;

import com.ads.CustomBanner;
import com.vellavik.activity.MyApplication;
import com.vellavik.model.FrameCategory;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;
import com.vellavik.view.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.melbevio.dSLRcameraeffect.R;

import app.frame.fragments.StoryArtFragment;
import app.util.AppUtils;
import app.util.JsonDataReader;
import app.util.PrefsHelper;
import app.util.StorageHelper;
import app.image.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoryArtCategoryActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Replaced as a whole by loadCachedCategories; the adapter, tab views and broadcast loops all
     * read this field, so they follow the latest parsed list.
     */
    public List<FrameCategory> categories;
    public InterstitialAdManager interstitialAd;
    public View noInternetView;
    public Button retryButton;
    public View progressView;
    /**
     * Created in setupToolbar and used for the last-load timestamp, so it must exist before
     * loadCategories runs.
     */
    public PrefsHelper prefs;

    /**
     * Needs bindViews first, since toolbar and progressView are still null before it.
     */
    private void setupToolbar() {
        // Initialize toolbar and storage for preferences and categories
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.story_art_template));
        prefs = PrefsHelper.getInstance(this);
        categories = new ArrayList<>();
        // Shown here because fetchCategories does not show it; one of hideProgressView's calls in
        // loadCachedCategories removes it later.
        showProgressView();
    }

    /**
     * Hides noInternetView; the retry button calls it before a new fetch.
     */
    public final void hideNoInternetView() {
        if (noInternetView.getVisibility() == View.VISIBLE) {
            noInternetView.setVisibility(View.GONE);
        }
    }

    public final void hideProgressView() {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds its own views, so it can run before bindViews; both views share the banner-id and
     * native-id keys and differ only in their type key.
     */
    public final void loadBannerAds() {
        // Configure and load banner and native ads
        CustomBanner customBanner1 = findViewById(R.id.customBanner);
        customBanner1.configure(this, "remote_storyart_screen_banner_type", "remote_storyart_screen_banner_id", "remote_storyart_screen_native_id");
        CustomBanner custNative = findViewById(R.id.customNative);
        custNative.configure(this, "remote_storyart_screen_native_type", "remote_storyart_screen_banner_id", "remote_storyart_screen_native_id");
    }

    public final void initInterstitialAd() {
        // Initialize interstitial ad manager with configuration
        interstitialAd = new InterstitialAdManager(StoryArtCategoryActivity.this);
        interstitialAd.configure("remote_storyart_screen_inter_ad_on_off", "remote_storyart_screen_inter_id");
    }

    public final void fetchCategories() {
        // With no network the cached copy, however old, is shown instead.
        if (AppUtils.isNetworkConnected(this)) {
            // Asynchronous; the progress view shown earlier stays until a callback ends in
            // loadCachedCategories.
            APIClient.getClient().create(FrameApi.class).getVideoCat(AppUtils.brightness).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // Only a 2xx response with a body is stored. Any other response falls back
                        // to the cache, and exceptions are printed and swallowed.
                        if (response.isSuccessful() && response.body() != null) {
                            // JsonObject.toString gives the JSON text that gets cached and later
                            // parsed.
                            String res = response.body().toString();
                            // Same file name that loadCategories and loadCachedCategories read;
                            // the three must agree for the cache to be found.
                            StorageHelper.saveJsonToInternalDir(StoryArtCategoryActivity.this, res, "StoryArtCategory");
                            long currentTime = System.currentTimeMillis();
                            // Written after the file, and the key must match the one
                            // loadCategories reads or the cache always looks stale.
                            prefs.putLong("DRIP_ART_LAST_load_TIME", currentTime);
                            // Goes back through loadCategories so the freshness test is applied to
                            // the copy just saved.
                            loadCategories();

                        } else {
                            loadCachedCategories();
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    Logger.log("storyArtCatDataload -> Fail -> " + t.getMessage());
                    // A failed request still shows any older cached categories before giving up.
                    loadCachedCategories();

                }
            });
        } else {
            loadCachedCategories();
        }
    }

    public final void loadCategories() {
        // Shows the cache only if the file exists and the hours since the stored load time are
        // below AppUtils.gridCount. For example, if hoursBetween gives 2 and gridCount is 4 the
        // cache is used; at 4 or more a fetch is tried. A fixed default stands in when no time was
        // stored.
        if (StorageHelper.readInternalJson(this, "StoryArtCategory") != null && ImageHelper.hoursBetween(System.currentTimeMillis(), prefs.getLong("DRIP_ART_LAST_load_TIME", 1570007491990L)) < AppUtils.gridCount) {
            loadCachedCategories();
        } else {

            fetchCategories();

        }
    }

    /**
     * Tells every page that already exists that a frame download finished; null results from
     * getFragmentAt mean the page was never created and are skipped, and each page is cast to
     * StoryArtFragment.
     */
    public void filterFragments(String frameUrl) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getFragmentAt(i);
            if (fragment != null) {
                ((StoryArtFragment) fragment).onDownloadComplete(frameUrl);
            }

        }
    }

    /**
     * Forwards one template URL's download progress to every existing page.
     */
    public void updateFragmentsFloatValue(String downloadingTemplateUrl, float downloadProgress) {
        if (categories == null) {
            return;
        }

        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getFragmentAt(i);
            if (fragment != null) {
                ((StoryArtFragment) fragment).updateDownloadProgress(downloadingTemplateUrl, downloadProgress);
            }
        }

    }

    /**
     * Forwards a failed template URL to every existing page.
     */
    public void notifyFragmentsString(String failedTemplateUrl) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getFragmentAt(i);
            if (fragment != null) {
                ((StoryArtFragment) fragment).onDownloadFailed(failedTemplateUrl);
            }
        }

    }

    public final void loadCachedCategories() {
        String categoryJson = StorageHelper.readInternalJson(this, "StoryArtCategory");
        if (categoryJson != null) {
            // Replaces the list before setupViewPager builds the adapter and tabs from it.
            categories = JsonDataReader.parseFrameCategories(categoryJson);
            hideProgressView();
            setupViewPager();
        } else {
            hideProgressView();
            // Only reached with no cached JSON at all; the retry button in this view starts a new
            // fetch.
            showNoInternetView();
        }
    }

    public void addTabViews() {
        // Add category names as tabs
        try {
            // setupWithViewPager made one tab per category, so categories.get(i) stays in range.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // Inflated without a parent because setCustomView attaches it to the tab.
                View tabView = LayoutInflater.from(this).inflate(R.layout.custom_tab_view, null);
                TextView tvTabCatName = (TextView) tabView.findViewById(R.id.tvTabCatName);
                View v = tabView.findViewById(R.id.tabIndicator);
                TabLayout.Tab currentTabMain = tabLayout.getTabAt(i);
                currentTabMain.setCustomView(tabView);
                tvTabCatName.setText(categories.get(i).getCat_Name());
                // Only the current page starts with the indicator shown; the listener updates it
                // on later selection changes.
                if (i == viewPager.getCurrentItem()) {
                    v.setVisibility(View.VISIBLE);
                    tvTabCatName.setSelected(true);
                } else {
                    v.setVisibility(View.INVISIBLE);
                    tvTabCatName.setSelected(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupViewPager() {
        // Set up ViewPager with fragments
        StoryArtCategoryActivity.CategoryPagerAdapter adapter = new StoryArtCategoryActivity.CategoryPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(adapter);
        // Rebuilds the tabs from getPageTitle and drops earlier ones, so custom views are added
        // afterwards.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customMainView = tab.getCustomView();
                // The listener is added before addTabViews, so a tab may have no custom view yet.
                if (customMainView != null) {
                    View view = customMainView.findViewById(R.id.tabIndicator);
                    TextView tvTabCatName = (TextView) customMainView.findViewById(R.id.tvTabCatName);
                    tvTabCatName.setSelected(true);
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customMainView = tab.getCustomView();
                if (customMainView != null) {
                    View view = customMainView.findViewById(R.id.tabIndicator);
                    TextView tvTabCatName = (TextView) customMainView.findViewById(R.id.tvTabCatName);
                    tvTabCatName.setSelected(false);
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Needs the tabs that setupWithViewPager just created.
        addTabViews();
    }

    public final void showNoInternetView() {
        if (noInternetView.getVisibility() != View.VISIBLE) {
            noInternetView.setVisibility(View.VISIBLE);
        }
    }

    public final void showProgressView() {
        if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tells every existing page that a download started for the given value.
     */
    public void applyFragmentsOption(String drawable) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getFragmentAt(i);
            if (fragment != null) {
                ((StoryArtFragment) fragment).onDownloadStarted(drawable);
            }

        }
    }

    /**
     * Get Fragment at position directly from ViewPager
     */
    public final Fragment getFragmentAt(int index) {
        // Rebuilds FragmentPagerAdapter's page tag from the pager id and position, e.g.
        // "android:switcher:" + id + ":0" for the first page; returns null if that page was never
        // created.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPagerBgChange + ":" + index);
    }

    /**
     * An inner class, so each call reads the activity's current categories list.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        public CategoryPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getCat_Name();
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when no fragment with the page's tag exists yet, so restored pages are
            // reused.
            return StoryArtFragment.newInstance(categories.get(position));
        }
    }

    @Override
    public void onBackPressed() {

        // Counted on each back press, including the toolbar's up arrow, which calls this method.
        MyApplication.backPressCount++;
        if (AdConfig.AdEnabledChecker.isEnabled() && interstitialAd != null) {
            // finish runs as showAd's callback rather than directly here.
            interstitialAd.showAd(StoryArtCategoryActivity.this::finish);
            interstitialAd.destroy();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_category);
        // Static reference for other code to reach this screen; cleared in onDestroy.
        MyApplication.storyArtCategoryActivity = this;
        loadBannerAds();
        initInterstitialAd();
        // Must precede setupToolbar and setupRetryListener, which use the views found here.
        bindViews();
        setupToolbar();
        setupRetryListener();
        // Runs last because it needs prefs, the list and the views to be ready.
        loadCategories();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow follows the same ad-then-finish path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points here, so a newer instance stays registered.
        if (MyApplication.storyArtCategoryActivity == this) {
            MyApplication.storyArtCategoryActivity = null;
        }
        super.onDestroy();
    }

    public final void bindViews() {
        // Bind layout views
        toolbar = findViewById(R.id.toolbarFrame);
        viewPager = findViewById(R.id.viewPagerBgChange);
        tabLayout = findViewById(R.id.tabs);
        progressView = findViewById(R.id.progressBarView);
        noInternetView = findViewById(R.id.noInternetView);
        // The retry button is found inside the no-internet view and is shown only with it.
        retryButton = noInternetView.findViewById(R.id.btnRetry);
    }

    public final void setupRetryListener() {
        // Handle retry button click
        retryButton.setOnClickListener(view -> {
            // Offline taps do nothing and leave the no-internet view up; online, the progress view
            // is shown here because fetchCategories does not show it.
            if (AppUtils.isNetworkConnected(StoryArtCategoryActivity.this)) {
                hideNoInternetView();
                showProgressView();
                fetchCategories();
            }
        });
    }
}
