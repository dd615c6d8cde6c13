/*
 * Shows saved creations as swipeable tabs, one per editing category, each holding a
 * MyCreationFragment built from the category title, its creation folder from ImageHelper and the
 * IS_FROM_EDIT flag. The steps in onCreate must keep their order. The ad views come first, then
 * the intent flag and the view lookup. setupToolbar then creates the title and path lists and
 * picks the starting tab. Last, populateTabs fills both lists and only then builds the pager and
 * its custom tab views. Back navigation may show an interstitial before returning to HomeActivity.
 */
package com.vellavik.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;

import app.image.ImageHelper;
import app.ui.fragment.MyCreationFragment;

import com.ads.CustomBanner;
import com.google.android.material.tabs.TabLayout;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyCreationActivity extends AppCompatActivity implements View.OnClickListener {

    public TabLayout tabLayout;
    public ViewPager viewPager;

    public Toolbar toolbar;

    /**
     * Parallel lists: position i holds the tab title and the creation folder path of the same
     * category. Both are created empty in setupToolbar and filled in populateTabs.
     */
    public List<String> categoryTitles;
    public List<String> categoryPaths;

    /**
     * Set from the IS_FROM_EDIT extra. When true, the pager opens on the tab whose title matches
     * ImageHelper.folderName, and every page fragment receives the flag.
     */
    public boolean isFromEdit = false;

    /**
     * onBackPressed clears the shared creationIds list only when this is 1.
     */
    public int mode = 0;

    /**
     * Static, so its contents are shared across instances and outlive this activity.
     */
    public static ArrayList<Integer> creationIds = new ArrayList<>();

    public InterstitialAdManager interstitialAd;

    /**
     * Tab labels in display order; a label's index is its tab position, and the label is also
     * passed to ImageHelper.getCreationFolder to find that tab's folder.
     */
    public String[] tabTitles = new String[]{
            "Photo Edit",
            "Blur Image",
            "Drip Art",
            "Story Art",
            "Pip Camera",
            "Insta Post",
            "Photo Collage",
            "Bg Changer",
            "Photo Overlay",
            "3D Photo Editor"
    };

    /**
     * Used in place of tabTitles when Build.DEVICE matches the device name checked in setupToolbar
     * and populateTabs. Both checks use the same test, so initialTab indexes the list the tabs
     * were built from.
     */
    public String[] tabTitlesOnePlus = new String[]{
            "Photo Edit",
            "Blur Image",
            "Drip Art",
            "Story Art",
            "Pip Camera",
            "Insta Post",
            "Photo Collage",
            "Bg Changer",
            "Photo Overlay",
            "3D Photo Editor",
    };

    /**
     * Pager position to open on; stays 0 unless the screen was opened from an edit.
     */
    public int initialTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_creation);
        setupBanners();
        setupInterstitial();

        // The flag must be read before setupToolbar computes initialTab, and findViews must run
        // before setupToolbar uses the toolbar.
        readIntentExtras();
        findViews();
        setupToolbar();
        // Runs last because it needs the lists created in setupToolbar and the views found by
        // findViews.
        populateTabs();

    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Creation");
        toolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.icon_back));

        categoryTitles = new ArrayList<>();
        categoryPaths = new ArrayList<>();
        // Example: opened from an edit with folderName "Drip Art", the index is 2, so the pager
        // starts on the third tab. indexOf returns -1 for a name not in the array.
        initialTab = isFromEdit ? (Build.DEVICE.equalsIgnoreCase("OnePlus6T") ? Arrays.asList(tabTitlesOnePlus).indexOf(ImageHelper.folderName) : Arrays.asList(tabTitles).indexOf(ImageHelper.folderName)) : 0;

        toolbar.setNavigationOnClickListener(this::onToolbarNavigationClick);
    }

    private void onToolbarNavigationClick(View view) {
        onBackPressed();
    }

    public final void setupBanners() {

        CustomBanner customBanner = findViewById(R.id.customBanner);

        // Both ad views use the same banner and native id keys and differ only in the type key
        // they read.
        customBanner.configure(this,
                "remote_my_creation_banner_type",
                "remote_my_creation_banner_id",
                "remote_my_creation_native_id");

        CustomBanner customNative = findViewById(R.id.customNative);

        customNative.configure(this,
                "remote_my_creation_native_type",
                "remote_my_creation_banner_id",
                "remote_my_creation_native_id");


    }

    public final void setupInterstitial() {

        //Setup interstitial ad
        interstitialAd = new InterstitialAdManager(this);
        // The keys name remote settings that switch this screen's interstitial on or off and give
        // its ad unit id.
        interstitialAd.configure("remote_my_creation_inter_ad_on_off", "remote_my_creation_inter_id");

    }

    public final void goHome() {
        // Starting HomeActivity explicitly and finishing this one replaces the default back
        // behaviour of returning to the previous screen.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    public final void setupViewPager() {
        // With this behaviour only the visible page's fragment is resumed; neighbouring pages stay
        // started.
        CreationPagerAdapter viewPagerAdapter = new CreationPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(viewPagerAdapter);
        // Creates one tab per adapter page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // Set before setupTabs so that the tab at initialTab is the one drawn as selected.
        viewPager.setCurrentItem(initialTab);

        // Keeps each custom tab view's selected text state and indicator in step with the
        // selection after the initial setup.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // When tab.getCustomView() gives null the tab is left unchanged.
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

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // Must follow setupWithViewPager, which creates the tabs this method dresses with custom
        // views.
        setupTabs();

    }

    public void setupTabs() {
        try {
            // The tab count comes from the adapter, which sizes it from categoryTitles, so get(i)
            // below stays in range.
            int tabSetSize = tabLayout.getTabCount();
            for (int i = 0; i < tabSetSize; i++) {
                // Inflated without a parent; the tab attaches it through setCustomView.
                View customView = LayoutInflater.from(this).inflate(R.layout.custom_tab_view, null);
                TextView tvTabCatName = customView.findViewById(R.id.tvTabCatName);
                View tabIndicator = customView.findViewById(R.id.tabIndicator);
                tabLayout.getTabAt(i).setCustomView(customView);

                tvTabCatName.setText(categoryTitles.get(i));

                if (i == viewPager.getCurrentItem()) {
                    tabIndicator.setVisibility(View.VISIBLE);
                    tvTabCatName.setSelected(true);
                } else {
                    tabIndicator.setVisibility(View.INVISIBLE);
                    tvTabCatName.setSelected(false);
                }
            }
        } catch (Exception e) {
            // A failure is logged, and any tabs not yet reached keep the plain text labels from
            // setupWithViewPager.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        if (mode == 1) {
            creationIds.clear();
        }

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

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void findViews() {
        toolbar = (Toolbar) findViewById(R.id.myCreationToolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabMyCreation);
        viewPager = (ViewPager) findViewById(R.id.viewPagerMyCreation);
    }

    @Override
    public void onClick(View v) {
        // Only the retry button id is handled; clicking it closes this screen.
        switch (v.getId()) {
            case R.id.btnRetry:
                finish();
                break;
            default:
                break;
        }
    }

    public final void readIntentExtras() {
        // Defaults to false when the extra is missing.
        isFromEdit = getIntent().getBooleanExtra("IS_FROM_EDIT", false);

    }

    public final void populateTabs() {

        // The same device check as in setupToolbar picks the title list.
        if (Build.DEVICE.equalsIgnoreCase("OnePlus6T")) {
            for (String tabTitle : tabTitlesOnePlus) {
                categoryTitles.add(tabTitle);
                categoryPaths.add(ImageHelper.getCreationFolder(this, tabTitle));
            }
        } else {
            for (String tabTitle : tabTitles) {
                categoryTitles.add(tabTitle);
                categoryPaths.add(ImageHelper.getCreationFolder(this, tabTitle));
            }
        }

        // The pager is built only after both lists are complete, since the adapter reads them by
        // position.
        setupViewPager();
    }

    public class CreationPagerAdapter extends FragmentPagerAdapter {

        public CreationPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
            // The fragment gets the title, folder path and edit flag at that index.
            return MyCreationFragment.newInstance(categoryTitles.get(position), categoryPaths.get(position), isFromEdit);
        }

        @Override
        public int getCount() {
            return categoryTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryTitles.get(position);
        }
    }
}
