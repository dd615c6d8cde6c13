/*
 * Shows frame categories as tabs over a ViewPager, with one FrameCategoryFragment2 page for each
 * ThemeCategory in the shared categories list. On creation it reuses cached category JSON when the
 * last stored load is recent enough; otherwise it requests category "93" from the network. If that
 * fails it falls back to cached JSON and then to the entries under the "frame" assets folder.
 * Paths that install a new list call setupTabs afterwards, because the pager adapter, tab views
 * and broadcast methods all index into categories.
 */
package app.frame2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import app.editor.ui.listener.EditModeListener;
import app.ads.Logger;
import app.model.ThemeCategory;
import app.ui.adapter2.ThemeAdapter;
import app.util.AppUtils;
import app.util.JsonDataReader;
import app.util.PrefsHelper;
import app.util.StorageHelper;

import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;
import com.google.android.material.tabs.TabLayout;
import com.melbevio.dSLRcameraeffect.R;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrameCategoryFragment extends Fragment implements ThemeAdapter.OnItemActionListener {

    /**
     * JSON loads replace this list rather than only mutating it; the adapter reads the field on
     * each call, so pages follow the current list.
     */
    public List<ThemeCategory> categories;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Context context;
    public FrameCategoryPagerAdapter pagerAdapter;
    public RelativeLayout progressLayout;
    public RelativeLayout noInternetLayout;
    public AppCompatButton retryButton;
    public EditModeListener listener;
    public PrefsHelper prefs;

    /**
     * These static accessors let the anonymous network callback in fetchCategories reach the
     * fragment's members by passing FrameCategoryFragment.this.
     */
    public static void hideProgressOf(FrameCategoryFragment fragment) {
        fragment.hideProgress();
    }

    public static Context getContextOf(FrameCategoryFragment fragment) {
        return fragment.context;
    }

    public static PrefsHelper getPrefsOf(FrameCategoryFragment fragment) {
        return fragment.prefs;
    }

    public static void setupTabsOf(FrameCategoryFragment fragment) {
        fragment.setupTabs();
    }

    public static void loadCachedOf(FrameCategoryFragment fragment) {
        fragment.loadCategoriesFromCacheOrAssets();
    }

    public static FrameCategoryFragment newInstance() {
        Bundle args = new Bundle();

        FrameCategoryFragment fragment = new FrameCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frame_category, container, false);
        // Views must be bound first because later steps touch progressLayout and the tabs, and
        // initData must run before loadCategories, which uses context, prefs and categories.
        bindViews(view);
        initData();
        setupRetryClick();
        loadCategories();
        return view;
    }

    public final void setupRetryClick() {
        retryButton.setOnClickListener(view -> onRetryClicked(view));
    }

    /**
     * Retry shows the spinner, while onAction, the item-listener callback handed to every page in
     * createFragment, refetches without it.
     */
    private void
    onRetryClicked(View view) {
        fetchCategories(true);
    }

    @Override
    public void onAction() {
        fetchCategories(false);
    }

    public final void bindViews(View view) {
        progressLayout = view.findViewById(R.id.relProgress);
        noInternetLayout = view.findViewById(R.id.relNoInternet);
        retryButton = view.findViewById(R.id.btnRetry);
        tabLayout = view.findViewById(R.id.tabLayoutFrame);
        viewPager = view.findViewById(R.id.viewpagerFrame);
    }

    public final void initData() {
        // Replaces the context stored in onAttach with the hosting activity.
        context = getActivity();
        prefs = PrefsHelper.getInstance(context);
        categories = new ArrayList<>();
    }

    public final void loadCategories() {
        String jsonString = StorageHelper.readJsonFromSubDir(context, "frameCategory", "frame");
        Logger.d("FrameCategoryFragment Cat Offline : " + jsonString);
        if (jsonString != null) {
            Logger.d("FrameCategoryFragment  readBackgroundCategoryData IF ");
            // The age is now minus the saved milliseconds, with a fixed default when nothing was
            // saved. For example, a load 150 minutes ago gives 9,000,000 ms, and toHours truncates
            // that to 2. The cache is then used only if 2 < AppUtils.gridCount; otherwise, or with
            // no cached JSON, categories are fetched with the spinner.
            long lastLoadTime = System.currentTimeMillis() - Long.parseLong(prefs.getString("PREF_LAST_LOAD_FRAME_CATEGORY", "1570007491990"));
            long hoursDiff = TimeUnit.MILLISECONDS.toHours(lastLoadTime);
            // Use the cached categories while they are still recent enough
            if (hoursDiff < AppUtils.gridCount) {
                loadCategoriesFromJson(jsonString);
                return;
            }
        }
        fetchCategories(true);
    }

    public final void loadCategoriesFromJson(String json) {
        try {
            // The old list object is emptied before the field is pointed at the newly parsed list;
            // a parse exception is printed and setupTabs is skipped.
            categories.clear();
            categories = JsonDataReader.parseCategories(context, json, "frame");
            setupTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadCategoriesFromAssets() {
        try {
            List<ThemeCategory> categoryList = new ArrayList<>();
            // Each asset entry becomes a category named from the text before its first dot, with
            // the first letter upper-cased, so "vintage.zip" becomes "Vintage". All entries share
            // id "93", order "1" and one zip path; only the unzip path differs by name.
            String[] folderlist = context.getAssets().list("frame");
            for (int i = 0; i < folderlist.length; i++) {
                ThemeCategory category = new ThemeCategory();
                String folderName = folderlist[i].split("\\.")[0];
                category.setName(folderName.substring(0, 1).toUpperCase() + folderName.substring(1));
                category.setSubtitle("");
                category.setThumb("");
                category.setCategoryId("93");
                category.setOrder("1");
                category.setZipPath(AppUtils.getZipBundlePath(context, "frame"));
                category.setUnzipPath(AppUtils.getUnzipThemeSubPath(context, "frame", category.getName()));
                categoryList.add(category);
            }
            // The categories are built in a temporary list first, so an IOException while listing
            // assets leaves the current categories unchanged.
            categories.clear();
            categories.addAll(categoryList);
            setupTabs();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback after a failed request: hides the spinner, then uses cached JSON whatever its age,
     * or the asset folders if there is none.
     */
    public final void loadCategoriesFromCacheOrAssets() {
        hideProgress();
        String cachedJson = StorageHelper.readJsonFromSubDir(context, "frameCategory", "frame");
        Logger.d("FrameCategoryFragment getOfflineData : " + cachedJson);
        if (cachedJson != null) {
            loadCategoriesFromJson(cachedJson);
        } else {
            loadCategoriesFromAssets();
        }
    }

    public final void fetchCategories(boolean showProgress) {
        // The online branch enqueues an asynchronous request; the tabs are updated later in the
        // callbacks, not here.
        if (AppUtils.isNetworkAvailable(context)) {
            hideNoInternet();
            if (showProgress) {
                showProgress();
            }
            APIClient.getClient().create(FrameApi.class).getAllThemeCategory("93")
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            hideProgress();
                            try {
                                // Only a successful response with a body and "status" true
                                // replaces categories, caches the raw JSON, stores the load time
                                // that loadCategories checks, and rebuilds the tabs. A false
                                // status keeps the current tabs.
                                if (response.isSuccessful() && response.body() != null) {
                                    String jsonString = response.body().string();
                                    JSONObject object = new JSONObject(jsonString);

                                    if (object.getBoolean("status")) {
                                        categories.clear();
                                        categories = JsonDataReader.parseCategories(getContextOf(FrameCategoryFragment.this), jsonString, "frame");
                                        StorageHelper.saveJsonToSubDir(getContextOf(FrameCategoryFragment.this), jsonString, "frameCategory", "frame");
                                        String currentTime = String.valueOf(System.currentTimeMillis());
                                        getPrefsOf(FrameCategoryFragment.this).putString("PREF_LAST_LOAD_FRAME_CATEGORY", currentTime);
                                        setupTabsOf(FrameCategoryFragment.this);
                                    }
                                } else {
                                    hideProgress();
                                    loadCachedOf(FrameCategoryFragment.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // A network-level failure takes the same cache-then-assets fallback as
                            // an unsuccessful response.
                            hideProgress();
                            loadCachedOf(FrameCategoryFragment.this);
                        }
                    });
        } else {
            // Offline, cached JSON is used whatever its age. Without it,
            // loadCategoriesFromCacheOrAssets reads the cache again, still finds nothing, and
            // loads the asset folders.
            String cachedJson = StorageHelper.readJsonFromSubDir(context, "frameCategory", "frame");
            if (cachedJson != null) {
                loadCategoriesFromJson(cachedJson);
            } else {
                hideProgress();
                loadCategoriesFromCacheOrAssets();
            }
        }
    }

    public final void setupTabs() {
        // Later calls keep the adapter. Jumping to page 0 and calling notifyDataSetChanged, with
        // getItemPosition returning POSITION_NONE, makes the pager drop every page and recreate it
        // from the new list.
        if (pagerAdapter != null) {
            viewPager.setCurrentItem(0);
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter = new FrameCategoryPagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            // The limit is taken from the category count at first build and is not updated later;
            // keeping every page alive lets the broadcast methods reach live pages through
            // getFragmentAt.
            viewPager.setOffscreenPageLimit(categories.size());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            tabLayout.setTabRippleColor(null);
            // setupWithViewPager rebuilds the tabs from the adapter whenever its data changes,
            // which is why setupTabViews reapplies the custom tab views after every setupTabs
            // call.
            tabLayout.setupWithViewPager(viewPager);
            // Toggles the indicator and the selected text state on each tab's custom view; tabs
            // without a custom view are skipped.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    View customView = tab.getCustomView();
                    if (customView != null) {
                        TextView tvThemeName = customView.findViewById(R.id.tvThemeName);
                        View tabIndicator = customView.findViewById(R.id.tabIndicator);
                        tabIndicator.setVisibility(View.VISIBLE);
                        tvThemeName.setSelected(true);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View customView = tab.getCustomView();
                    if (customView != null) {
                        TextView tvThemeName = customView.findViewById(R.id.tvThemeName);
                        View tabIndicator = customView.findViewById(R.id.tabIndicator);
                        tabIndicator.setVisibility(View.INVISIBLE);
                        tvThemeName.setSelected(false);
                    }
                }
            });
        }
        setupTabViews();
    }

    public final void setupTabViews() {
        try {
            // Tab i takes its name from categories.get(i), and only the pager's current page
            // starts with a visible indicator. An exception, such as a tab count out of step with
            // the list, is printed and stops the remaining tabs.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                View v = LayoutInflater.from(context).inflate(R.layout.frame_cat_tab, null);
                TextView tvThemeName = v.findViewById(R.id.tvThemeName);
                View tabIndicator = v.findViewById(R.id.tabIndicator);
                tabLayout.getTabAt(i).setCustomView(v);
                tvThemeName.setText(categories.get(i).getName());
                if (i == viewPager.getCurrentItem()) {
                    tabIndicator.setVisibility(View.VISIBLE);
                    tvThemeName.setSelected(true);
                } else {
                    tabIndicator.setVisibility(View.INVISIBLE);
                    tvThemeName.setSelected(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FrameCategoryFragment2 createFragment(int position) {
        // Each page gets the edit-mode listener and this fragment as its item listener, so the
        // page's item actions reach onAction.
        FrameCategoryFragment2 frameCategoryFragment = FrameCategoryFragment2.newInstance(categories.get(position));
        frameCategoryFragment.setClickListener(listener);
        frameCategoryFragment.setItemListener(this);
        return frameCategoryFragment;
    }

    public void refreshAllFragments() {
        // The broadcast methods walk every category position and cast each page to
        // FrameCategoryFragment2, the only page type that getItem creates.
        for (int i = 0; i < categories.size(); i++) {
            FrameCategoryFragment2 fragment = (FrameCategoryFragment2) getFragmentAt(i);
            fragment.refreshAdapter();
        }
    }

    public void applyFilterToFragments(String filter) {
        for (int i = 0; i < categories.size(); i++) {
            FrameCategoryFragment2 fragment = (FrameCategoryFragment2) getFragmentAt(i);
            if (fragment != null) {
                fragment.markDownloadComplete(filter);
            }
        }
    }

    public void reloadAllFragments() {
        for (int i = 0; i < categories.size(); i++) {
            FrameCategoryFragment2 fragment = (FrameCategoryFragment2) getFragmentAt(i);
            fragment.notifyLastChanged();
        }
    }

    public void updateAllFragments(String id) {
        for (int i = 0; i < categories.size(); i++) {
            FrameCategoryFragment2 fragment = (FrameCategoryFragment2) getFragmentAt(i);
            if (fragment != null) {
                fragment.markDownloadStarted(id);
            }
        }
    }

    public void updateAllFragmentsAt(String id, int progress) {
        for (int i = 0; i < categories.size(); i++) {
            FrameCategoryFragment2 fragment = (FrameCategoryFragment2) getFragmentAt(i);
            if (fragment != null) {
                fragment.updateDownloadProgress(id, progress);
            }
        }
    }

    public final Fragment getFragmentAt(int position) {
        // instantiateItem returns the fragment already held for that position, or builds one
        // through getItem if there is none.
        return (Fragment) pagerAdapter.instantiateItem(viewPager, position);
    }

    public void setListener(EditModeListener listener) {
        this.listener = listener;
    }

    public final void showProgress() {
        if (progressLayout.getVisibility() != View.VISIBLE)
            progressLayout.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        if (progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);
    }

    public final void hideNoInternet() {
        if (noInternetLayout.getVisibility() == View.VISIBLE)
            noInternetLayout.setVisibility(View.GONE);
    }

    public class FrameCategoryPagerAdapter extends FragmentStatePagerAdapter {
        public FrameCategoryPagerAdapter(androidx.fragment.app.FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getItemPosition(Object o) {
            // Returning POSITION_NONE for every page makes each notifyDataSetChanged discard and
            // recreate all pages.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int pos) {
            return createFragment(pos);
        }

        @Override
        public int getCount() {
            // The count follows the current categories field, so a replaced list is picked up on
            // the next notify.
            return categories.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here so the context is set before onCreateView; initData later replaces it with
        // getActivity().
        this.context = context;
    }
}
