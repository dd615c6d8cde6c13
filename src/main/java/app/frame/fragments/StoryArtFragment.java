/*
 * Shows a two-column grid of Story Art frames for one category. Frames come from a per-category
 * JSON copy on the device and are refetched from the frame API when that copy is missing or at
 * least three hours old. onCreateView reads the category from the arguments, binds views, shows
 * progress, then lets loadFramesIfStale pick the cache or fetchFrames. Both routes end in
 * loadFramesFromCache, which builds frameList and the adapter. The adapter calls onFrameSelected
 * and the download methods, which update entries matched by asset file name.
 */
package app.frame.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageHelper;
import app.frame.FrameAdapter;
import app.util.AppUtils;
import app.util.JsonDataReader;
import app.util.PrefsHelper;
import app.util.StorageHelper;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;

import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.model.FrameCategory;
import com.vellavik.model.FrameInstaModel;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;
import com.google.gson.JsonObject;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoryArtFragment extends Fragment {

    public RecyclerView recyclerView;
    /**
     * Its indices double as adapter positions once setupGrid passes it to the adapter, which the
     * download methods rely on when they look up holders.
     */
    public ArrayList<FrameInstaModel> frameList;

    public View progressView;
    public View noInternetView;
    public Button retryButton;

    public GridLayoutManager layoutManager;
    public FrameAdapter adapter;

    public PrefsHelper prefs;

    public Activity hostActivity;

    public InterstitialAdManager interstitialAd;

    public String categoryName;
    public int categoryId;
    /**
     * Set by onFrameSelected and parsed as an int by openImageSelection.
     */
    public String imageCountLimit;

    /**
     * The arguments bundle is the only place this page gets its category from, so a page
     * re-created by the system keeps the same name and id.
     */
    public static StoryArtFragment newInstance(FrameCategory category) {

        StoryArtFragment fragment = new StoryArtFragment();

        Bundle args = new Bundle();
        args.putString("CAT_NAME", category.getCat_Name());
        args.putInt("CAT_ID", category.getId());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(
                R.layout.fragment_all_frame,
                container,
                false
        );

        // Runs first because categoryName keys the cache folder and the preference entry, and
        // categoryId goes to the API. Without arguments, both keep their defaults, null and 0.
        readArguments();
        bindViews(view);
        initFields();
        setRetryListener();
        loadFramesIfStale();
        setupInterstitialAd();

        return view;
    }

    public final void setRetryListener() {
        retryButton.setOnClickListener(this::onRetryClicked);
    }

    /**
     * Here the retry button is found from the root view.
     */
    public final void bindViews(View view) {
        recyclerView = view.findViewById(
                R.id.rvImages
        );

        retryButton = view.findViewById(
                R.id.btnRetry
        );

        progressView = view.findViewById(
                R.id.progressBarView
        );

        noInternetView = view.findViewById(
                R.id.noInternetView
        );

    }

    /**
     * The list is created here and progress is shown at once. It stays visible until setupGrid or
     * the no-internet path hides it, because fetchFrames does not show it itself.
     */
    public final void initFields() {
        hostActivity = getActivity();

        frameList = new ArrayList<>();

        prefs = PrefsHelper.getInstance(
                getActivity()
        );

        showProgress();
    }

    public final void readArguments() {

        Bundle args = getArguments();
        if (args == null) return;

        categoryName = args.getString(
                "CAT_NAME"
        );

        categoryId = args.getInt(
                "CAT_ID"
        );
    }

    /**
     * Uses the stored copy if it exists and ImageHelper.hoursBetween reports under three hours
     * since the time saved under DRIP_ART_LAST_load_TIME_ plus the category name. For example, 2
     * hours means the cache is used, while 3 hours means a fetch. The getLong default applies when
     * nothing has been saved yet.
     */
    public final void loadFramesIfStale() {

        String json =
                StorageHelper.readJsonFromSubDirAlt(
                        hostActivity,
                        categoryName,
                        "StoryArtCategoryData"
                );

        // Holds the current time, not the last fetch; lastTime is the saved one.
        long lastFetchTime = System.currentTimeMillis();
        long lastTime = prefs.getLong(
                "DRIP_ART_LAST_load_TIME_" + categoryName,
                1570007491990L
        );

        if (json != null &&
                ImageHelper.hoursBetween(lastFetchTime, lastTime) < 3L) {
            loadFramesFromCache();
        } else {
            fetchFrames();
        }
    }

    /**
     * Offline it loads from the cache, which shows the no-internet view when nothing is stored.
     * Online it requests the frames for categoryId, with AppUtils.brightness, asynchronously.
     */
    public final void fetchFrames() {

        if (!AppUtils.isNetworkConnected(hostActivity)) {
            loadFramesFromCache();
            return;
        }
        FrameApi api = APIClient.getClient().create(FrameApi.class);
        api.getFrameAllThumbCatWise(AppUtils.brightness, categoryId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // After the body is saved and the time recorded, loadFramesIfStale runs
                        // again against the timestamp just stored and builds the grid from the
                        // file just written.
                        String json = response.body().toString();
                        StorageHelper.saveJsonToSubDirAlt(
                                hostActivity,
                                json,
                                categoryName,
                                "StoryArtCategoryData"
                        );

                        long now = System.currentTimeMillis();
                        prefs.putLong("DRIP_ART_LAST_load_TIME_" + categoryName, now);
                        loadFramesIfStale();
                    } else {
                        // API returned an error → fall back to cache
                        loadFramesFromCache();
                    }



                } catch (Exception e) {
                    // An exception from saving, parsing or building the grid is printed and not
                    // rethrown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures fall back to the stored copy, or to the
                // no-internet view if there is none.
                loadFramesFromCache();
            }
        });
    }

    /**
     * Integer.parseInt throws NumberFormatException if imageCountLimit is null or not a number.
     */
    public final void openImageSelection() {

        Intent intent =
                new Intent(
                        hostActivity,
                        ImageSelectionActivity.class
                );
        intent.putExtra("isFrom", "StoryArt");

        intent.putExtra("NoOfImages", Integer.parseInt(imageCountLimit));
        startActivity(intent);
    }

    /**
     * Both a closed and a failed ad continue to openImageSelection, so image selection opens with
     * or without an ad; the two strings are passed to loadAd as keys.
     */
    public final void setupInterstitialAd() {

        interstitialAd = new InterstitialAdManager(hostActivity);

        interstitialAd.loadAd("remote_story_post_fragment_inter_ad_on_off",
                "remote_story_post_fragment_inter_id");

        interstitialAd.setAdListener(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdFailed() {
                openImageSelection();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                openImageSelection();
            }
        });
    }

    /**
     * Matches entries by asset file name, ignoring case, and marks each match as not downloading
     * and available offline. An on-screen holder loses its progress and download icon and shows
     * the downloaded text.
     */
    public void onDownloadComplete(String assetFileName) {

        if (layoutManager == null || adapter == null || recyclerView == null) {
            return;
        }

        for (int i = 0; i < frameList.size(); i++) {

            if (i > frameList.size() - 1) {
                continue;
            }

            if (frameList.get(i).getmAssetFileName().equalsIgnoreCase(assetFileName)) {

                frameList.get(i).setDownloading(false);
                frameList.get(i).setAvailableOffline(true);

                FrameAdapter.FrameHolder holder = (FrameAdapter.FrameHolder)
                       recyclerView.findViewHolderForAdapterPosition(i);

                if (holder != null) {
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadedText.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Uses the same matching but resets the entry to not downloading and not offline. A visible
     * holder shows the download icon again and hides the downloaded text.
     */
    public void onDownloadFailed(String assetFileName) {

        if (layoutManager == null || adapter == null || recyclerView == null) {
            return;
        }

        for (int i = 0; i < frameList.size(); i++) {

            if (i > frameList.size() - 1) {
                continue;
            }

            if (frameList.get(i).getmAssetFileName().equalsIgnoreCase(assetFileName)) {

                frameList.get(i).setDownloading(false);
                frameList.get(i).setAvailableOffline(false);

                FrameAdapter.FrameHolder vh = (FrameAdapter.FrameHolder)
                       recyclerView.findViewHolderForAdapterPosition(i);

                if (vh != null) {
                    vh.progressView.setVisibility(View.GONE);
                    vh.downloadIcon.setVisibility(View.VISIBLE);
                    vh.downloadedText.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Parses the stored JSON, appends it to frameList, reverses it, then copies it with a
     * placeholder before each nonzero index that is a multiple of four. With seven frames a to g
     * after reversal, one placeholder goes before e, giving a b c d P e f g. Progress is hidden
     * later by setupGrid, or here when nothing is stored.
     */
    public final void loadFramesFromCache() {

        String json = StorageHelper.readJsonFromSubDirAlt(
                hostActivity,
                categoryName,
                "StoryArtCategoryData"
        );

        ArrayList<FrameInstaModel> newFrameList = new ArrayList<>();

        if (json != null) {
            ArrayList<FrameInstaModel> baseList = JsonDataReader.parseFrameInstas(
                    hostActivity,
                    json,
                    categoryName,
                    "Story Art"
            );

            if (frameList != null) {
                frameList.addAll(baseList);
                Collections.reverse(frameList);

                for (int i = 0; i < frameList.size(); i++) {

                    // Insert a native ad placeholder before every fourth item
                    if (i != 0 && i % 4 == 0) {
                        // The placeholder is flagged native, with empty strings and zero ids in
                        // place of frame data.
                        FrameInstaModel nativeItem = new FrameInstaModel();
                        {
                            nativeItem.setNative(true);
                            nativeItem.setAvailableOffline(false);
                            nativeItem.setCat_Id(0);
                            nativeItem.setDownloading(false);
                            nativeItem.setmAssetFileName("");
                            nativeItem.setmThumbSdcardPath("");
                            nativeItem.setProgress(0);
                            nativeItem.setStatus("");
                            nativeItem.setTheme_Name("");
                            nativeItem.setThumnail_Big("");
                            nativeItem.setThumnail_Small("");
                        }
                        newFrameList.add(nativeItem);
                    }
                    newFrameList.add(frameList.get(i));
                }
                // The emptied old list is swapped for the new one, so the adapter created next
                // gets the list that includes placeholders.
                frameList.clear();
                frameList = newFrameList;

                setupGrid();

            }

        } else {

            hideProgress();
            showNoInternet();
        }
    }

    /**
     * Hides progress and builds a new layout manager and adapter on each call. setHasFixedSize
     * tells RecyclerView that adapter changes do not change its own size.
     */
    public final void setupGrid() {

        hideProgress();

        recyclerView.setHasFixedSize(true);

        layoutManager =
                new GridLayoutManager(
                        getActivity(),
                        2
                );
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FrameAdapter(
                hostActivity,
                frameList,
                this
        );

        recyclerView.setAdapter(adapter);

        // Native ad items span the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // View type 0 fills both columns; any other type fills one.
                if (adapter.getItemViewType(position) == 0) {
                    return 2;
                } else {
                    return 1;
                }

            }
        });

    }

    /**
     * Shows progress before fetching, since fetchFrames does not. While offline nothing changes.
     */
    private void onRetryClicked(View view) {
        if (AppUtils.isNetworkConnected(hostActivity)) {

            // Show progress, hide retry
            showProgress();
            hideNoInternet();

            fetchFrames();
        }
    }

    public final void hideProgress() {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }
    }

    public final void hideNoInternet() {
        if (noInternetView.getVisibility() == View.VISIBLE) {
            noInternetView.setVisibility(View.GONE);
        }
    }

    public final void showProgress() {
        if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public final void showNoInternet() {
        if (noInternetView.getVisibility() != View.VISIBLE) {
            noInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates progress for currently running download
     */
    public void updateDownloadProgress(String assetFileName, float progress) {

        // Nothing to update if adapter / layout not ready
        if (layoutManager == null || adapter == null) {
            return;
        }

        // Only visible positions are searched, so off-screen matches keep their old model
        // progress. The float is truncated, so 99.6 becomes 99.
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        // No visible items
        if (firstVisible == RecyclerView.NO_POSITION ||
                lastVisible == RecyclerView.NO_POSITION) {
            return;
        }

        if (recyclerView == null) {
            return;
        }
        for (int i = firstVisible; i <= lastVisible; i++) {

            // Visible positions beyond the list end are skipped.
            if (i > frameList.size() - 1) {
                continue;
            }
            if (frameList.get(i).getmAssetFileName().equalsIgnoreCase(assetFileName)) {

                // Mark downloading
                frameList.get(i).setDownloading(true);
                frameList.get(i).setAvailableOffline(false);

                // Update progress value
                frameList.get(i).setProgress((int) progress);

                // Update the visible ViewHolder directly
                FrameAdapter.FrameHolder vh =
                        (FrameAdapter.FrameHolder)
                               recyclerView.findViewHolderForAdapterPosition(i);

                if (vh != null) {
                    vh.progressView.setVisibility(View.VISIBLE);
                    vh.progressView.setProgress((int) progress);
                }
            }

        }
    }

    public void onDownloadStarted(String assetFileName) {

        // Scans the whole list, so every matching entry is marked downloading with progress 0,
        // even off screen; only an on-screen holder is changed.
        if (layoutManager == null
                || adapter == null) {
            return;
        }

        for (int i = 0; i < frameList.size(); i++) {

            if (i > frameList.size() - 1) {
                continue;
            }

            if (frameList.get(i).getmAssetFileName().equalsIgnoreCase(assetFileName)) {

                // Mark downloading
                frameList.get(i).setDownloading(true);
                frameList.get(i).setAvailableOffline(false);

                // Reset progress
                frameList.get(i).setProgress(0);

                FrameAdapter.FrameHolder vh =
                        (FrameAdapter.FrameHolder)
                                recyclerView.findViewHolderForAdapterPosition(i);

                if (vh != null) {
                    vh.downloadIcon.setVisibility(View.GONE);
                    vh.progressView.setVisibility(View.VISIBLE);
                    vh.progressView.setProgress(0);
                }
            }

        }
    }

    /**
     * Called when a frame is selected
     */
    public void onFrameSelected(String imageCountLimit) {
        // Stored before the ad is shown, because the ad listener opens image selection later
        // without receiving the count.
        this.imageCountLimit = imageCountLimit;
        // Incremented on every selection, with or without an ad.
        MyApplication.backPressCount++;

        if (AdConfig.AdEnabledChecker.shouldShowAd() && interstitialAd != null) {
            // Show interstitial first
            interstitialAd.showAd();
        } else {

            openImageSelection();
        }
    }

}
