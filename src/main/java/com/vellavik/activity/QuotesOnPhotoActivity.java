/*
 * Loads quote categories and shows each as a tab holding a QuoteCategoryFragment. Category JSON is
 * cached through StorageHelper under the name QuotesCategoryName, and the time of the last
 * successful download is kept in preferences. loadCategories reuses a cache younger than an hour
 * and otherwise requests the list through Retrofit. Being offline, a failed request and a
 * non-success response all lead to populateFromCache. It either builds the pager from the stored
 * JSON or shows the no-internet view with its retry button. The progress view shown in
 * setupToolbar stays up until one of those two outcomes hides it.
 */
package com.vellavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.fragment.QuoteCategoryFragment;
import app.util.AppUtils;
import app.util.JsonDataReader;
import app.util.PrefsHelper;
import app.util.StorageHelper;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;

import com.ads.CustomBanner;
import com.vellavik.model.FrameCategory;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;
import com.vellavik.view.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuotesOnPhotoActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    public View progressView;
    public View noInternetView;
    public Button retryButton;

    /**
     * Filled only by populateFromCache. The adapter and the tab labels index it by position.
     */
    public ArrayList<FrameCategory> categories;

    /**
     * Created in setupToolbar, which runs before loadCategories reads the last load time from it.
     */
    public PrefsHelper prefs;

    public InterstitialAdManager interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_category);

        setupBanners();
        setupInterstitial();
        findViews();
        // Besides the toolbar, this creates the category list and the preferences helper and shows
        // the progress view, so it must precede loadCategories.
        setupToolbar();
        // Runs after findViews because it attaches listeners to the toolbar and the retry button
        // found there.
        setupListeners();
        loadCategories();
    }

    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(this::onToolbarBack);
        retryButton.setOnClickListener(this::onRetryClick);
    }

    private void onToolbarBack(View view) {
        onBackPressed();
    }

    private void onRetryClick(View view) {
        // Retry does nothing while offline. When connected it hides the no-internet view and
        // requests the list again.
        if (AppUtils.isNetworkConnected(this)) {
            hideNoInternet();
            fetchCategories();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        categories = new ArrayList<>();
        prefs = PrefsHelper.getInstance(this);
        showProgress();
    }

    public final void setupBanners() {

        CustomBanner customBanner = findViewById(R.id.customBanner);

        // Both ad views share the banner and native id keys and read different type keys.
        customBanner.configure(this,
                "remote_qutoesonphoto_screen_banner_type",
                "remote_qutoesonphoto_screen_banner_id",
                "remote_qutoesonphoto_screen_native_id");

        CustomBanner customNative = findViewById(R.id.customNative);

        customNative.configure(this,
                "remote_qutoesonphoto_screen_native_type",
                "remote_qutoesonphoto_screen_banner_id",
                "remote_qutoesonphoto_screen_native_id");


    }

    public final void setupInterstitial() {

        //Setup interstitial ad
        interstitialAd = new InterstitialAdManager(this);
        // The keys name remote settings that switch this screen's interstitial on or off and give
        // its ad unit id.
        interstitialAd.configure("remote_qutoesonphoto_screen_inter_ad_on_off", "remote_qutoesonphoto_screen_inter_id");

    }

    public final void fetchCategories() {

        if (AppUtils.isNetworkConnected(this)) {
            // The request is made only when connected; offline the method goes straight to the
            // cache.
            APIClient.getClient()
                    .create(FrameApi.class)
                    .getFrameAllCategoryName(AppUtils.saturation)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // An unsuccessful status falls back to the cache. A JSONException while
                            // converting the body leaves the progress view showing with no further
                            // step.
                            if (response.isSuccessful()) {
                                try {
                                    // The body is serialized again with Gson and parsed into an
                                    // org.json object, the form
                                    // StorageHelper.saveFrameCategoryData takes.
                                    JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                                    // The load time is stored before the data. The cache just
                                    // saved is then shown, or the no-internet view when nothing
                                    // was cached.
                                    String lastQuoteLoadKey = String.valueOf(System.currentTimeMillis());
                                    prefs.putString("pref_last_load_quotes", lastQuoteLoadKey);
                                    StorageHelper.saveFrameCategoryData(QuotesOnPhotoActivity.this, object);
                                    populateFromCache();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                populateFromCache();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // A network failure falls back to whatever cache exists.
                            populateFromCache();
                        }
                    });
        } else {
            populateFromCache();
        }

    }

    public final void loadCategories() {

        // A null result means nothing is cached, so a request is made.
        String backgroundJSON = StorageHelper.readJson(this, "QuotesCategoryName");

        if (backgroundJSON != null) {
            String lastTimeKey = String.valueOf(System.currentTimeMillis());
            // When no load time has been saved yet, the default string given here is parsed in its
            // place.
            String lastLoadTimeKey = prefs.getString("pref_last_load_quotes", "1570007491990");

            Date lastTime = new Date(Long.parseLong(lastTimeKey));
            Date lastLoadTime = new Date(Long.parseLong(lastLoadTimeKey));

            long difference = lastTime.getTime() - lastLoadTime.getTime();
            // toHours truncates. A cache saved 90 minutes ago gives 5,400,000 ms, which is 1 hour
            // and leads to a fetch, while 59 minutes gives 0.
            long diffHours = TimeUnit.MILLISECONDS.toHours(difference);

            // Cached categories younger than an hour are used without a new request
            if (diffHours < 1) {
                populateFromCache();
            } else {
                fetchCategories();
            }
        } else {
            fetchCategories();
        }

    }

    public final void goHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    public final void populateFromCache() {
        // The cache is read again instead of using the response, so one path serves fresh
        // downloads, stale caches and failures alike.
        String categoriesJSON = StorageHelper.readJson(this, "QuotesCategoryName");
        ArrayList<FrameCategory> categoryList = JsonDataReader.parseFrameCategoryList(categoriesJSON);
        // Both the stored JSON and its parsed list must be present. If either is null, the
        // no-internet view is shown instead of the pager.
        if (categoriesJSON != null && categoryList != null) {
            // Appends to the list the adapter reads, then hides the progress view before the pager
            // is built.
            categories.addAll(categoryList);
            hideProgress();
            setupViewPager();
        } else {
            showNoInternet();
        }
    }

    public final void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbarFrame);
        viewPager = (CustomViewPager) findViewById(R.id.viewPagerBgChange);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        progressView = findViewById(R.id.progressBarView);
        noInternetView = findViewById(R.id.noInternetView);
        // The retry button lives inside the no-internet view, so it is looked up there.
        retryButton = noInternetView.findViewById(R.id.btnRetry);
    }

    public final void showNoInternet() {
        // Guarded so that repeated calls do nothing. The first call also hides the progress view,
        // so only one of the two views shows.
        if (noInternetView.getVisibility() != View.VISIBLE) {
            hideProgress();
            noInternetView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideNoInternet() {
        // Like the other show and hide helpers, this changes visibility only when the view is not
        // already in the target state.
        if (noInternetView.getVisibility() == View.VISIBLE) {
            noInternetView.setVisibility(View.GONE);
        }
    }

    public final void showProgress() {
        if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideProgress() {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each position in categories to a QuoteCategoryFragment and uses the category name as
     * the page title.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        public Context context;

        public CategoryPagerAdapter(FragmentManager fm, Context context) {
            // The one-argument constructor leaves the adapter on its default lifecycle behaviour.
            super(fm);
            this.context = context;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {

            // Called only when no fragment exists yet for this position. The fragment receives the
            // category object itself.
            QuoteCategoryFragment fragment = new QuoteCategoryFragment(categories.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // This is the tab text setupWithViewPager assigns before setupTabLabels replaces each
            // tab with a custom view.
            return categories.get(position).Cat_Name;
        }
    }

    public void setupViewPager() {

        CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(categoryPagerAdapter);
        // A null ripple colour turns off the touch ripple on the tabs.
        tabLayout.setTabRippleColor(null);
        tabLayout.setupWithViewPager(viewPager);

        // Keeps each custom tab's text selection and indicator matching the selected tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    View tabIndicator = tabView.findViewById(R.id.tabIndicator);
                    TextView tvTabCatName = tabView.findViewById(R.id.tvTabCatName);
                    tvTabCatName.setSelected(true);
                    tabIndicator.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                View tabView = tab.getCustomView();
                if (tabView != null) {
                    View tabIndicator = tabView.findViewById(R.id.tabIndicator);
                    TextView tvTabCatName = tabView.findViewById(R.id.tvTabCatName);
                    tvTabCatName.setSelected(false);
                    tabIndicator.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Must follow setupWithViewPager, which creates the tabs. It labels them from the same
        // categories list.
        setupTabLabels();
    }

    public void setupTabLabels() {
        try {
            // The tab count comes from the adapter, which sizes it from categories, so get(i)
            // stays in range.
            int tabSetSize = tabLayout.getTabCount();
            for (int i = 0; i < tabSetSize; i++) {
                View customView = LayoutInflater.from(this).inflate(R.layout.custom_tab_view, null);
                TextView tvTabCatName = customView.findViewById(R.id.tvTabCatName);
                View tabIndicator = customView.findViewById(R.id.tabIndicator);
                tabLayout.getTabAt(i).setCustomView(customView);

                tvTabCatName.setText(categories.get(i).getCat_Name());

                // After a fresh setAdapter the current item is 0, so the first tab starts
                // selected.
                if (i == viewPager.getCurrentItem()) {
                    tabIndicator.setVisibility(View.VISIBLE);
                    tvTabCatName.setSelected(true);
                } else {
                    tabIndicator.setVisibility(View.INVISIBLE);
                    tvTabCatName.setSelected(false);
                }
            }
        } catch (Exception e) {
            // A failure is logged, and any tabs not yet reached keep their default text labels.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Counted on every back press, whether or not an ad then shows.
        MyApplication.backPressCount++;

        if (AdConfig.enabledChecker.isEnabled()) {
            if (interstitialAd != null) {
                // goHome is handed to the ad manager to run after the ad. The return stops goHome
                // from also running here, and loadAd prepares the next ad.
                interstitialAd.showAdThen(this::goHome);
                interstitialAd.loadAd();
                return;
            }
        }

        // Reached when ads are off or no ad manager exists.
        goHome();

    }
}
