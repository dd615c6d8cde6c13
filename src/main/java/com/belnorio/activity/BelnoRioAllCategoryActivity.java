/*
 * Shows frame categories as tabs over a ViewPager, with one DripCategoryDataFragment page per
 * category. Category JSON is read from internal storage when the timestamp kept in preferences is
 * under 3 hours old. Otherwise it is fetched with Retrofit and saved with a new timestamp, and
 * reloadIfStale then finds the fresh copy and loads it. Parsed categories fill the categories
 * list, which drives the pager adapter and the custom tab views. While alive, the activity puts
 * itself in a static MyApplication field, and its forward and update methods pass a string to
 * every page fragment that has been created. onCreate needs views bound before initData, and
 * preferences set before reloadIfStale.
 */
package com.belnorio.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.AppUtils;
import app.util.JsonDataReader;
import app.util.PrefsHelper;
import app.util.StorageHelper;
import app.drip.DripCategoryDataFragment;
import app.ads.Logger;

import com.vellavik.activity.MyApplication;
import com.vellavik.model.FrameCategory;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BelnoRioAllCategoryActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public View progressView;
    public View noInternetView;
    public Button retryButton;

    public PrefsHelper preferenceManager;

    /**
     * Backing list for the pager and tabs; populateCategories appends parsed entries to it, and
     * page positions index into it.
     */
    public List<FrameCategory> categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drip_art_all_category);
        bindViews();
        initData();
        bindListeners();
        reloadIfStale();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so destroying an older
        // instance does not clear a newer one registered in initData.
        if (MyApplication.belnoRioCategoryActivity == this) {
            MyApplication.belnoRioCategoryActivity = null;
        }
        super.onDestroy();
    }

    public final void bindListeners() {
        retryButton.setOnClickListener(this::onRetryClicked);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Offline, the tap does nothing and the no-internet view stays visible; online, the view is
     * hidden before fetching.
     */
    private void onRetryClicked(View view) {
        if (AppUtils.isNetworkConnected(this)) {
            noInternetView.setVisibility(View.GONE);
            fetchCategories();
        }
    }

    private void initData() {
        setSupportActionBar(toolbar);
        // Published in a static field so code outside this activity can reach it; onDestroy
        // removes it.
        MyApplication.belnoRioCategoryActivity = this;
        preferenceManager = PrefsHelper.getInstance(this);

        categories = new ArrayList<>();
    }

    public final void fetchCategories() {
        // Without a connection the request is skipped and the cached JSON, if any, is shown
        // instead.
        if (AppUtils.isNetworkConnected(this)) {
            showProgress();
            Call<JsonObject> call = APIClient.getClient().create(FrameApi.class).getVideoCat(AppUtils.exposure);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable th) {
                    // A failed request falls back to the cache, which shows the no-internet view
                    // when nothing is cached.
                    hideProgress();
                    loadCachedCategories();
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    hideProgress();
                    try {
                        // An error status or an empty body is treated like a failure and falls
                        // back to the cache.
                        if (!response.isSuccessful() || response.body() == null) {
                            loadCachedCategories();
                        } else {
                            String responseString = response.body().toString();
                            Logger.log("BelnoRioAllCat -> responseString -> Drip Res -> " + responseString);
                            // Saving the JSON and then storing the current time means the
                            // following reloadIfStale sees an age of 0 hours and loads this copy
                            // from storage instead of fetching again.
                            StorageHelper.saveJsonToInternalDir(BelnoRioAllCategoryActivity.this, responseString, StorageHelper.DRIP_CATEGORY_KEY);
                            long currentTime = System.currentTimeMillis();
                            preferenceManager.putString("LAST_LOAD_DRIP_CAT", String.valueOf(currentTime));
                            reloadIfStale();
                        }
                    } catch (Exception e) {
                        // Exceptions while handling the response are only printed, leaving the
                        // progress view hidden and the pager unchanged.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            loadCachedCategories();
        }
    }

    // Uses the cached categories when they were saved less than 3 hours ago, otherwise reloads them
    public final void reloadIfStale() {
        // A stored copy is required first; without one this goes straight to fetchCategories.
        boolean cacheAvailable = StorageHelper.readInternalJson(this, StorageHelper.DRIP_CATEGORY_KEY) != null;
        if (cacheAvailable) {
            // The stored value is milliseconds since the epoch; when none was saved, the fixed
            // default is parsed instead.
            long lastLoadSubCategoryData = Long.parseLong(preferenceManager.getString("LAST_LOAD_DRIP_CAT", "1570007491990"));
            long current = System.currentTimeMillis();
            long diff = current - lastLoadSubCategoryData;
            // toHours truncates, so an age of 2 hours 59 minutes gives 2 and uses the cache, while
            // exactly 3 hours gives 3 and fetches.
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            if (hours < 3) {
                loadCachedCategories();
            } else {
                fetchCategories();
            }
        } else {
            fetchCategories();
        }
    }

    /**
     * Passes the string to markDownloading on each page fragment that exists; pages not yet
     * created return null from getFragmentAt and are skipped.
     */
    public void forwardFirstToFragments(String result) {
        for (int index = 0; index < categories.size(); index++) {
            Fragment fragment = getFragmentAt(index);
            if (fragment != null) {
                ((DripCategoryDataFragment) fragment).markDownloading(result);
            }
        }
    }

    /**
     * Same loop as forwardFirstToFragments, calling updateItemAsOffline on each existing page.
     */
    public void forwardSecondToFragments(String result) {
        for (int index = 0; index < categories.size(); index++) {
            Fragment fragment = getFragmentAt(index);
            if (fragment != null) {
                ((DripCategoryDataFragment) fragment).updateItemAsOffline(result);
            }
        }
    }

    /**
     * Same loop, calling resetItemState on each existing page.
     */
    public void forwardThirdToFragments(String result) {
        for (int index = 0; index < categories.size(); index++) {
            Fragment fragment = getFragmentAt(index);
            if (fragment != null) {
                ((DripCategoryDataFragment) fragment).resetItemState(result);
            }
        }
    }

    /**
     * Same loop, passing both the string and the position to updateDownloadProgress on each
     * existing page.
     */
    public void updateFragmentsWith(String result, int position) {
        for (int index = 0; index < categories.size(); index++) {
            Fragment fragment = getFragmentAt(index);
            if (fragment != null) {
                ((DripCategoryDataFragment) fragment).updateDownloadProgress(result, position);
            }
        }
    }

    // FragmentPagerAdapter tags its pages with the pager's id and the page position
    public final Fragment getFragmentAt(int index) {
        // Returns null when no fragment has this tag, which each forwarding loop checks.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPagerBelnoRio + ":" + index);
    }

    public final void populateCategories(String dripCategoryString) {
        List<FrameCategory> frameCategories = JsonDataReader.parseFrameCategories(dripCategoryString);
        // setupViewPager must run after the list is filled, because getCount and the tab setup
        // read it.
        categories.addAll(frameCategories);
        Logger.log("responseString -> Drip Res List -> " + frameCategories);
        setupViewPager();
    }

    public final void loadCachedCategories() {
        String dripCategoryString = StorageHelper.readInternalJson(this, StorageHelper.DRIP_CATEGORY_KEY);
        // No cached JSON means no data at all, so the no-internet view with its retry button is
        // shown.
        if (dripCategoryString != null) {
            populateCategories(dripCategoryString);
        } else {
            noInternetView.setVisibility(View.VISIBLE);
        }
    }

    public final void setupViewPager() {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT moves only the visible page to the resumed state;
        // the other pages stay started.
        CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Keeps every category page alive off screen, so getFragmentAt can find each one by tag
        // for the forwarding loops.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(categoryPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            // A selected tab gets a selected title and a visible indicator; onTabUnselected
            // reverses both, using INVISIBLE so the tab keeps its layout size.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customTab = tab.getCustomView();
                if (customTab != null) {
                    View indicatorTab = customTab.findViewById(R.id.tabIndicator);
                    TextView textView = customTab.findViewById(R.id.tvTabCatName);
                    textView.setSelected(true);
                    indicatorTab.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customTab = tab.getCustomView();
                if (customTab != null) {
                    View indicatorTab = customTab.findViewById(R.id.tabIndicator);
                    TextView textView = customTab.findViewById(R.id.tvTabCatName);
                    textView.setSelected(false);
                    indicatorTab.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Runs after setupWithViewPager has created one tab per page, so the tab count matches the
        // category count.
        setupTabs();
    }

    public void setupTabs() {
        try {
            for (int index = 0; index < tabLayout.getTabCount(); index++) {
                // Each tab gets its own inflated view; only the tab for the pager's current item
                // starts with the indicator shown and the title selected.
                View customTabView = LayoutInflater.from(this).inflate(R.layout.custom_tab_view, null);
                TextView textView = customTabView.findViewById(R.id.tvTabCatName);
                View indicatorView = customTabView.findViewById(R.id.tabIndicator);
                tabLayout.getTabAt(index).setCustomView(customTabView);
                textView.setText(categories.get(index).getCat_Name());
                if (index == viewPager.getCurrentItem()) {
                    indicatorView.setVisibility(View.VISIBLE);
                    textView.setSelected(true);
                } else {
                    indicatorView.setVisibility(View.INVISIBLE);
                    textView.setSelected(false);
                }
            }
        } catch (Exception e) {
            // Any exception is printed, and the remaining tabs keep their default views.
            e.printStackTrace();
        }
    }

    public final void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    public final void bindViews() {
        toolbar = findViewById(R.id.toolbarBelnoRio);
        tabLayout = findViewById(R.id.tabBelnoRioCategory);
        viewPager = findViewById(R.id.viewPagerBelnoRio);
        progressView = findViewById(R.id.progressBarView);
        noInternetView = findViewById(R.id.noInternetView);
        // The retry button is looked up inside the no-internet view rather than the whole layout.
        retryButton = noInternetView.findViewById(R.id.btnRetry);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is routed to onBackPressed, but the event still goes to the superclass, whose
        // return value is passed back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            // The page count follows the list, so an empty list gives an empty pager.
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getCat_Name();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built from the name and id of the category at that position.
            return DripCategoryDataFragment.newInstance(categories.get(position).getCat_Name(), categories.get(position).getId());
        }
    }
}
