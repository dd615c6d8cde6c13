/*
 * Shows the Insta Post template categories as swipeable tabs, one InstaPostFragment per category,
 * with banner, native and interstitial ads around them. onCreate binds views and then calls
 * loadCategories, which uses the category JSON cached in internal storage while its saved
 * timestamp is recent enough and otherwise calls fetchCategories. A good response is saved with a
 * new timestamp and loadCategories runs again, while a failure, an error response or no network
 * falls back to loadCachedCategories. That method fills the shared categories list that the pager
 * adapter, the tab views and the download-notification methods all read.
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

import app.frame.fragments.InstaPostFragment;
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

public class InstaPostCategoryActivity extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * Replaced as a whole by loadCachedCategories, so the adapter, tab views and broadcast loops
     * always read whichever list was parsed last; it starts empty in setupToolbar.
     */
    public List<FrameCategory> categories;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    public InterstitialAdManager interstitialAd;
    public Button retryButton;
    public View noInternetView;
    public View progressView;
    /**
     * Created in setupToolbar; loadCategories reads and fetchCategories writes the last-load
     * timestamp through it, so it must exist before either runs.
     */
    public PrefsHelper prefs;

    /**
     * While offline this does nothing and the no-internet view stays up; when online it hides that
     * view and fetchCategories then shows the progress view before sending the request.
     */
    private void onRetryClicked(View view) {

        if (AppUtils.isNetworkConnected(this)) {
            hideNoInternetLayout();
            fetchCategories();
        }
    }

    /**
     * Needs bindViews to have run first because toolbar is still null before it; it also creates
     * the empty list and prefs that loadCategories depends on.
     */
    private void setupToolbar() {
        // Set up the toolbar and categories list
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.insta_post_template));
        categories = new ArrayList<>();
        prefs = PrefsHelper.getInstance(this);
    }

    /**
     * Hides progressView, not noInternetView; loadCachedCategories calls it to end the loading
     * state on both of its branches.
     */
    public final void hideNoInternetView() {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up its own views, so it can run before bindViews; both CustomBanner views get the same
     * banner-id and native-id keys and differ only in their type key.
     */
    public final void loadBannerAds() {
        // Load banner & native ads
        CustomBanner banner = findViewById(R.id.customBanner);
        banner.configure(this, "remote_instapost_screen_banner_type", "remote_instapost_screen_banner_id", "remote_instapost_screen_native_id");
        CustomBanner customNative = findViewById(R.id.customNative);
        customNative.configure(this, "remote_instapost_screen_native_type", "remote_instapost_screen_banner_id", "remote_instapost_screen_native_id");
    }

    public final void loadCategories() {

        // Uses the cache only if the file exists and the hours since the stored load time are
        // below AppUtils.gridCount. For example, if hoursBetween gives 3 and gridCount is 5 the
        // cache is shown; at 5 or more a fetch is tried. With no stored time, the fixed default
        // timestamp is used instead.
        if (StorageHelper.readInternalJson(this, "InstaPostCategory") != null
                && ImageHelper.hoursBetween(System.currentTimeMillis(), prefs.getLong("INSTA_POST_LAST_load_TIME", 1570007491990L)) < AppUtils.gridCount) {
            loadCachedCategories();
        } else {
            fetchCategories();
        }
    }

    public final void fetchCategories() {
        // Offline goes straight to the cache, so stale cached data is still shown rather than
        // nothing.
        if (AppUtils.isNetworkConnected(this)) {
            showProgressView();
            // Asynchronous: the progress view stays up until a callback ends in
            // loadCachedCategories.
            APIClient.getClient().create(FrameApi.class).getVideoCat(AppUtils.contrast).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // Only a 2xx response with a body is stored. Any other response falls back
                        // to the cached data, and exceptions from saving or reloading are printed and
                        // swallowed.
                        if (response.isSuccessful() && response.body() != null) {

                            // JsonObject.toString gives the JSON text, which is what gets cached
                            // and later parsed.
                            String res = response.body().toString();
                            Logger.log("InstaPostResponse -> Response -> " + res);
                            // Saved under the same name that loadCategories and
                            // loadCachedCategories read; changing it in one place alone would stop
                            // the cache from being found.
                            StorageHelper.saveJsonToInternalDir(InstaPostCategoryActivity.this, res, "InstaPostCategory");
                            long currentTime = System.currentTimeMillis();
                            // The timestamp is written after the file so the freshness test never
                            // sees a new time paired with a missing file.
                            prefs.putLong("INSTA_POST_LAST_load_TIME", currentTime);
                            // Goes back through loadCategories instead of loading directly, so the
                            // just-saved copy passes the same freshness test before it is shown.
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

                    Logger.log("InstaPostResponse -> Insta Post Fail -> " + t.getMessage());

                    // A network failure still shows any older cached categories; only with no
                    // cache does the no-internet view appear.
                    loadCachedCategories();
                }
            });
        } else {
            loadCachedCategories();
        }
    }

    public final void initInterstitialAd() {
        // Built in onCreate, so onBackPressed finds it non-null for the rest of the activity's
        // life.
        interstitialAd = new InterstitialAdManager(InstaPostCategoryActivity.this);
        interstitialAd.configure("remote_instapost_screen_inter_ad_on_off", "remote_instapost_screen_inter_id");
    }

    public final void loadCachedCategories() {
        String categoryJson = StorageHelper.readInternalJson(this, "InstaPostCategory");
        if (categoryJson != null) {
            // Replaces the list before setupViewPager, which builds the adapter and tabs from it.
            categories = JsonDataReader.parseFrameCategories(categoryJson);
            hideNoInternetView();
            setupViewPager();
        } else {
            hideNoInternetView();
            // Reached only when no cached JSON exists at all; the retry button inside this view is
            // the way to try again.
            showNoInternetView();
        }
    }

    /**
     * Tells every category page that already exists that a frame download finished. Pages never
     * created return null from getFragmentAt and are skipped, and the cast expects each page to be
     * an InstaPostFragment.
     */
    public void filterFragments(String frameUrl) {
        // Notify each loaded category fragment
        if (categories == null) {
            return;
        }
        // Looping to categories.size() covers exactly the positions the adapter can create.
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getFragmentAt(i);
            if (fragment != null) {
                ((InstaPostFragment) fragment).onDownloadComplete(frameUrl);
            }

        }
    }

    /**
     * Forwards a download's progress value for one template URL to every existing page, skipping
     * pages not yet created.
     */
    public void updateFragmentsFloatValue(String downloadingTemplateUrl, float downloadProgress) {
        if (categories == null) {
            return;
        }

        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getFragmentAt(i);
            if (fragment != null) {
                ((InstaPostFragment) fragment).updateDownloadProgress(downloadingTemplateUrl, downloadProgress);
            }
        }

    }

    /**
     * Forwards a failed template URL to every existing page so each can update its own state.
     */
    public void notifyFragmentsString(String failedTemplateUrl) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getFragmentAt(i);
            if (fragment != null) {
                ((InstaPostFragment) fragment).onDownloadFailed(failedTemplateUrl);
            }
        }

    }

    public void addTabViews() {
        // Add category names as tabs
        try {
            // After setupWithViewPager there is one tab per category, so categories.get(i) stays
            // in range.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // Inflated with no parent because setCustomView attaches it to the tab.
                View tabView = LayoutInflater.from(this).inflate(R.layout.custom_tab_view, null);
                TextView tvTabCatName = (TextView) tabView.findViewById(R.id.tvTabCatName);
                View v = tabView.findViewById(R.id.tabIndicator);
                TabLayout.Tab currentTabMain = tabLayout.getTabAt(i);
                currentTabMain.setCustomView(tabView);
                tvTabCatName.setText(categories.get(i).getCat_Name());
                // Only the pager's current page gets the visible indicator and selected text; the
                // tab listener keeps this in step afterwards.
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
        // Setup ViewPager with fragments
        InstaPostCategoryActivity.CategoryPagerAdapter adapter = new InstaPostCategoryActivity.CategoryPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(adapter);
        // Rebuilds the tabs from getPageTitle, discarding any earlier ones, so the custom views
        // must be added after this call.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customMainView = tab.getCustomView();
                // The check skips tabs whose custom view is not set yet, because the listener is
                // added before addTabViews runs.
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

        // Must come after setupWithViewPager so the tabs it decorates already exist.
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
     * Tells every existing page that a download has started for the given value.
     */
    public void applyFragmentsOption(String drawable) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getFragmentAt(i);
            if (fragment != null) {
                ((InstaPostFragment) fragment).onDownloadStarted(drawable);
            }

        }
    }

    /**
     * Manually find the fragment in the ViewPager
     */
    public final Fragment getFragmentAt(int index) {
        // Rebuilds the tag FragmentPagerAdapter gives its pages, the pager view id and the
        // position, e.g. "android:switcher:" + id + ":2" for the third page; it returns null for
        // pages not created yet.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPagerBgChange + ":" + index);
    }

    /**
     * An inner class, so it reads the activity's current categories field on every call.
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
            return categories.get(position).Cat_Name;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with the page's tag exists, so
            // pages restored by the fragment manager are reused.
            return new InstaPostFragment(categories.get(position));
        }
    }

    @Override
    public void onBackPressed() {
        // Counted on every back press, including the toolbar's up button, which routes here.
        MyApplication.backPressCount++;
        if (AdConfig.AdEnabledChecker.isEnabled() && interstitialAd != null) {

            // finish is handed to showAd as the callback instead of being called here.
            interstitialAd.showAd(InstaPostCategoryActivity.this::finish);
            interstitialAd.destroy();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_category);
        // Static reference for other code to reach this screen; onDestroy clears it.
        MyApplication.instaPostCategoryActivity = this;
        loadBannerAds();
        initInterstitialAd();
        // Must precede setupToolbar and setupListeners, which use the views it finds.
        bindViews();
        setupToolbar();
        setupListeners();
        // Runs last because it needs prefs, the list and all views to be ready.
        loadCategories();
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still points here, so a newer instance stays
        // registered when an older one is destroyed.
        if (MyApplication.instaPostCategoryActivity == this) {
            MyApplication.instaPostCategoryActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow gets the same ad-then-finish path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void setupListeners() {
        retryButton.setOnClickListener(this::onRetryClicked);
    }

    public final void bindViews() {
        toolbar = findViewById(R.id.toolbarFrame);
        viewPager = findViewById(R.id.viewPagerBgChange);
        tabLayout = findViewById(R.id.tabs);
        progressView = findViewById(R.id.progressBarView);
        noInternetView = findViewById(R.id.noInternetView);
        // The retry button lives inside the no-internet view, so it appears only with that view.
        retryButton = noInternetView.findViewById(R.id.btnRetry);
    }

    public final void hideNoInternetLayout() {
        // Hide No Internet group if visible
        if (noInternetView.getVisibility() == View.VISIBLE) {
            noInternetView.setVisibility(View.GONE);
        }
    }
}
