/*
 * Shows one category of drip themes in a two-column grid, using the category's JSON from a local
 * cache or from the network. onCreateView binds the views, creates prefs and an empty model list,
 * reads the category name and id, and wires the retry button. onResume then calls loadData, which
 * uses the cached file if it was saved less than three hours ago and otherwise calls fetchThemes.
 * A successful fetch saves the response and its load time, so loadData ends in loadFromCache,
 * which parses the file, reverses it, inserts placeholder rows and builds a new adapter. The four
 * download-state methods find a row by asset file name and update its model and any visible view
 * holder.
 */
package app.drip;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.decoration.GridSpacingDecoration;
import app.util.AppUtils;
import app.util.JsonDataReader;
import app.util.PrefsHelper;
import app.util.StorageHelper;
import app.drip.adapter.DripCategoryAdapter;
import app.ads.Logger;

import com.vellavik.activity.MyApplication;
import com.vellavik.model.ThemeByCategoryModel;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;
import com.google.gson.JsonObject;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DripCategoryDataFragment extends Fragment {

    public Button retryButton;
    // Data
    public int catId;
    /**
     * Used as the cache file name and as the suffix of the "LAST_LOAD_DRIP_CAT_" prefs key, so
     * each category has its own cache and its own load time; only readArguments sets it.
     */
    public String catName;

    /**
     * The same list is handed to the adapter in setupRecyclerView, so after loadFromCache an index
     * in this list, placeholder rows included, is the adapter position the download-state methods
     * look up.
     */
    public List<ThemeByCategoryModel> models;

    // Views
    public RecyclerView recyclerView;
    public View progressView;
    /**
     * Its visibility also serves as the flag onResume checks to decide whether to retry a fetch
     * instead of loading data.
     */
    public View noInternetView;
    public DripCategoryAdapter adapter;
    public PrefsHelper prefs;
    /**
     * Captured in initState and used as the context for network checks, storage and prefs.
     */
    public Activity activity;

    public DripCategoryDataFragment() {
        // Required empty public constructor
    }

    /**
     * Name and id go into the arguments Bundle under "CAT_NAME" and "CAT_ID", the keys
     * readArguments reads, so the system can recreate the fragment and still restore them.
     */
    public static DripCategoryDataFragment newInstance(String belnoRioCatName, int catId) {
        DripCategoryDataFragment fragment = new DripCategoryDataFragment();
        Bundle args = new Bundle();
        args.putString("CAT_NAME", belnoRioCatName);
        args.putInt("CAT_ID", catId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_drip_category_data, container, false);

        // The order matters: bindViews must set retryButton before setupRetryButton uses it, and
        // initState must create prefs and models before onResume calls loadData.
        bindViews(root);
        initState();
        readArguments();
        setupRetryButton();

        return root;
    }


    @Override
    public void onResume() {
        super.onResume();

        // While the offline view is showing, a resume only retries the fetch, and only if the
        // network is back; it returns in either case without calling loadData.
        if (noInternetView.getVisibility() == View.VISIBLE) {
            if (AppUtils.isNetworkAvailable(activity)) {
                noInternetView.setVisibility(View.GONE);
                fetchThemes();
            }
            return;
        }

        // On the first resume, models is still the empty list from initState, so this starts the
        // first load; later resumes that already have rows skip it.
        if (models == null || models.size() <= 0)
            loadData();
    }

    public final void setupRetryButton() {
        retryButton.setOnClickListener(this::onRetryClicked);
    }

    /**
     * Nothing happens while the device is still offline, so the offline view stays up until a
     * retry finds a connection.
     */
    private void onRetryClicked(View v) {
        if (AppUtils.isNetworkAvailable(activity)) {
            noInternetView.setVisibility(View.GONE);
            fetchThemes();
        }
    }

    public final void bindViews(View root) {
        recyclerView = root.findViewById(R.id.rvDripCatData);
        progressView = root.findViewById(R.id.progressBarView);
        noInternetView = root.findViewById(R.id.noInternetView);
        // The retry button sits inside the no-internet layout, so it is looked up from that view,
        // not from root.
        retryButton = noInternetView.findViewById(R.id.btnRetry);
    }

    /**
     * This method will update state of {@link ThemeByCategoryModel}
     *
     * @param assetFileName name of file.
     */
    public void updateItemAsOffline(String assetFileName) {
        // Only the first row whose asset file name matches, ignoring case, is changed; if nothing
        // matches, nothing changes. That row becomes downloaded and not running, and the global
        // gallery-ad flag is cleared.
        for (int i = 0; i < models.size(); i++) {
            ThemeByCategoryModel model = models.get(i);
            if (model.getmAssetFileName().equalsIgnoreCase(assetFileName)) {
                // Update
                model.setDownloadRunning(false);
                model.setOfflineAvail(true);
                MyApplication.isGalleryAdShown = false;

                // This is null when the row is scrolled off screen; then only the model fields
                // change, and they hold the row's state.
                DripCategoryAdapter.ThumbViewHolder holder = (DripCategoryAdapter.ThumbViewHolder) recyclerView.findViewHolderForAdapterPosition(i);

                if (holder != null) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                    holder.useButton.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * This method will mark the {@link ThemeByCategoryModel} as currently downloading
     *
     * @param assetFileName name of file.
     */
    public void markDownloading(String assetFileName) {
        // Same lookup as updateItemAsOffline; progress restarts at 0 and the global gallery-ad
        // flag is set to true while a download runs.
        for (int i = 0; i < models.size(); i++) {
            ThemeByCategoryModel model = models.get(i);
            if (model.getmAssetFileName().equalsIgnoreCase(assetFileName)) {
                // Update
                model.setDownloadRunning(true);
                model.setOfflineAvail(false);
                model.setDownloadProgress(0);
                MyApplication.isGalleryAdShown = true;

                DripCategoryAdapter.ThumbViewHolder holder = (DripCategoryAdapter.ThumbViewHolder) recyclerView.findViewHolderForAdapterPosition(i);

                if (holder != null) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(0);
                }
                break;
            }
        }
    }

    /**
     * This method will update only Progress of {@link ThemeByCategoryModel} which is responsible
     * to update circular progress view in {@link DripCategoryAdapter.ThumbViewHolder}
     *
     * @param assetFileName name of asset file.
     * @param progress      current progress to set.
     */
    public void updateDownloadProgress(String assetFileName, int progress) {
        // Progress goes straight to the ring, and the running and not-offline flags are set again,
        // so a progress event shows the ring even if markDownloading was never called for this
        // row.
        for (int i = 0; i < models.size(); i++) {
            ThemeByCategoryModel model = models.get(i);
            if (model.getmAssetFileName().equalsIgnoreCase(assetFileName)) {
                // Update
                model.setDownloadRunning(true);
                model.setOfflineAvail(false);
                MyApplication.isGalleryAdShown = true;

                DripCategoryAdapter.ThumbViewHolder holder = (DripCategoryAdapter.ThumbViewHolder) recyclerView.findViewHolderForAdapterPosition(i);

                if (holder != null) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(progress);
                }
                break;
            }
        }
    }

    /**
     * This method will reset all the offline/online status and download progress for the item.
     *
     * @param assetFileName name of file to which reset is required.
     */
    public void resetItemState(String assetFileName) {
        // Returns a row to the not-downloaded state: the download icon shows again and the
        // progress ring and use button are hidden.
        for (int i = 0; i < models.size(); i++) {
            ThemeByCategoryModel model = models.get(i);
            if (model.getmAssetFileName().equalsIgnoreCase(assetFileName)) {
                // Update
                model.setDownloadRunning(false);
                model.setOfflineAvail(false);
                MyApplication.isGalleryAdShown = false;

                DripCategoryAdapter.ThumbViewHolder holder = (DripCategoryAdapter.ThumbViewHolder) recyclerView.findViewHolderForAdapterPosition(i);

                if (holder != null) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.GONE);
                    holder.useButton.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * If there are no arguments, catId and catName keep their defaults of 0 and null. The log
     * lines run only while the fragment is attached.
     */
    public final void readArguments() {
        if (getArguments() != null) {
            catId = getArguments().getInt("CAT_ID");
            catName = getArguments().getString("CAT_NAME");

            if (isAdded()) {
                Logger.d("BelnoRioCatDataFragment CatName -> " + catName);
                Logger.d("BelnoRioCatDataFragment catId -> " + catId);
            }
        }
    }

    /**
     * Visibility changes only when the state actually differs, so repeated calls are harmless.
     */
    public final void hideProgress() {
        if (progressView.getVisibility() == View.VISIBLE)
            progressView.setVisibility(View.GONE);
    }

    public final void showProgress() {
        if (progressView.getVisibility() != View.VISIBLE)
            progressView.setVisibility(View.VISIBLE);
    }

    public final void initState() {
        activity = getActivity();
        prefs = PrefsHelper.getInstance(activity);
        models = new ArrayList<>();
    }

    /**
     * Offline calls skip the network and go straight to the cache, which shows the offline view
     * when no file exists.
     */
    public final void fetchThemes() {
        // If Internet is available
        if (AppUtils.isNetworkAvailable(activity)) {
            // If we have Internet show progress bar
            showProgress();

            // Do network task
            FrameApi api = APIClient.getClient().create(FrameApi.class);
            // On a successful response, the JSON is cached and the load time is stored before
            // loadData runs. loadData then finds a fresh cache and shows it. A failed or
            // unsuccessful call hides the progress and falls back to the cache.
            api.getBelnoRioAllThumb(AppUtils.exposure, catId).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The spinner is hidden before the body is handled; setupRecyclerView hides it
                    // again after a load.
                    hideProgress();
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            String jsonData = response.body().toString();
                            // Save the response data this will be loaded if user don't have an Internet connection
                            StorageHelper.saveJsonToSubDirAlt(activity, jsonData,
                                    catName, StorageHelper.SUB_DIR);
                            // Save Last Load Time
                            long currentTime = System.currentTimeMillis();
                            // This must match the key that loadData reads, or the freshness check
                            // would never see this load time.
                            String exactFontCat = "LAST_LOAD_DRIP_CAT_" + catName;
                            prefs.putString(exactFontCat, String.valueOf(currentTime));
                            loadData();
                        } else {
                            loadFromCache();
                        }
                    } catch (Exception e) {
                        // An exception while saving or loading is printed and swallowed, so the
                        // current list stays on screen.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    hideProgress();
                    // A network failure falls back to whatever the cache holds.
                    loadFromCache();
                }
            });
        } else {
            // Load Data from File
            loadFromCache();
        }
    }

    public final void loadData() {
        // A null result means this category has no cache file yet, and a fetch is needed whatever
        // time is stored.
        String jsonData = StorageHelper.readJsonFromSubDirAlt(activity,
                catName, StorageHelper.SUB_DIR);

        if (jsonData != null) {
            long currentTime = System.currentTimeMillis();
            String exactFontCat = "LAST_LOAD_DRIP_CAT_" + catName;
            // When no time has been stored for this category, the default string is parsed
            // instead.
            long lastTime = Long.parseLong(prefs.getString(exactFontCat,
                    "1570007491990"));
            long timeDiff = currentTime - lastTime;
            // toHours truncates. A file saved 2 h 59 min ago gives 2, so the cache is used; one
            // saved exactly 3 h ago gives 3, and fetchThemes runs.
            long hoursPassed = TimeUnit.MILLISECONDS.toHours(timeDiff);
            // If 3 hours has not passed since last sync only load from cache
            if (hoursPassed < 3L) {
                loadFromCache();
                return;
            }
        }
        fetchThemes();
    }

    public final void loadFromCache() {
        // Reads the same file that fetchThemes writes for this category name.
        String jsonData = StorageHelper.readJsonFromSubDirAlt(activity,
                catName, StorageHelper.SUB_DIR);

        // Check if we have valid data
        if (jsonData != null) {
            List<ThemeByCategoryModel> list = new ArrayList<>();
            // If parsing returns null, both the list and the views are left as they were.
            List<ThemeByCategoryModel> origList = JsonDataReader
                    .parseThemesForDownload(jsonData, catName, "drip");
            // Check if we have valid data
            if (origList != null) {
                models = new ArrayList<>(origList);
                // The parsed list is shown in reverse order.
                Collections.reverse(models);
                for (int i = 0; i < models.size(); i++) {
                    // A placeholder goes before every fourth item except the first. With 10 items
                    // the rows are items 0–3, a placeholder, items 4–7, a placeholder, then items
                    // 8–9, for 12 rows in all.
                    if (i != 0 && i % 4 == 0) {
                        // Placeholder rows are flagged native, and every other field is zero,
                        // false or empty.
                        ThemeByCategoryModel model2 = new ThemeByCategoryModel();
                        model2.setNative(true);
                        model2.setApplication_Id(0);
                        model2.setBundle_size("");
                        model2.setCat_Id(0);
                        model2.setCreatedAt("");
                        model2.setDownloadProgress(0);
                        model2.setDownloadRunning(false);
                        model2.setCreatedBy(0);
                        model2.setId(0);
                        model2.setIs_Preimum(0);
                        model2.setNewRealise(false);
                        model2.setNoOfImages(0);
                        model2.setOfflineAvail(false);
                        model2.setTheme_Bundle("");
                        model2.setTheme_Name("");
                        model2.setThumnail_Big("");
                        model2.setThumnail_Small("");
                        model2.setUnzipDownloadPath("");
                        model2.setUpdatedAt("");
                        model2.setZipDownloadPath("");
                        model2.setmAssetFileName("");
                        list.add(model2);
                    }
                    list.add(models.get(i));
                }
                models.clear();
                // models now points to the list with the placeholders, the same list the new
                // adapter receives below.
                models = list;
                // Populate Recycler View
                setupRecyclerView();
            }
        } else {
            // Enable no internet view
            hideProgress();
            // Reached only when there is no cache file, whether the device is offline or the
            // network call failed.
            noInternetView.setVisibility(View.VISIBLE);
        }
    }

    public final void setupRecyclerView() {
        hideProgress();
        // Each call builds a new layout manager and adapter, so a reload replaces the whole grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        int largePadding = 10;

        // The spacing decoration is added only once, so repeated loads don't stack extra padding.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new GridSpacingDecoration(2, largePadding, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new DripCategoryAdapter(activity, models, "All List");
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(adapter);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows whose view type is 0 span both columns; every other row takes one of the
                // two.
                return (adapter.getItemViewType(position) == 0) ? 2 : 1;
            }
        });
    }
}
