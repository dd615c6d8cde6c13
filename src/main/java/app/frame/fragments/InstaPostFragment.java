/*
 * Shows a two-column grid of Insta Post frames for one category. The frames come from a JSON copy
 * stored on the device for each category, which is refreshed from the frame API when it is missing
 * or too old. onCreateView reads the category, binds views and preferences, then lets
 * loadFramesIfStale choose between the cache and fetchFrames. Both routes end in
 * loadFramesFromCache, which builds frameList and the adapter. The adapter calls back into
 * onFrameSelected and the download methods, which edit frameList entries and visible holders by
 * position.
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
import app.frame.InstaPostAdapter;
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

public class InstaPostFragment extends Fragment {

    /**
     * Replaced as a whole by loadFramesFromCache and then handed to the adapter, so its indices
     * are the adapter positions that the download methods pass to
     * findViewHolderForAdapterPosition.
     */
    public RecyclerView recyclerView;
    public ArrayList<FrameInstaModel> frameList;

    public View progressView;
    public View noInternetView;
    public Button retryButton;

    public GridLayoutManager layoutManager;
    public InstaPostAdapter adapter;

    public PrefsHelper prefs;

    public Activity hostActivity;

    public String categoryName;
    public int categoryId;
    /**
     * Image count of the chosen frame, stored by onFrameSelected and parsed as an int in
     * openImageSelection, so it must hold a decimal integer by then.
     */
    public String imageCountLimit;

    public InterstitialAdManager interstitialAd;

    /**
     * The system re-creates the page with this one (after a rotation); the category comes back
     * from the arguments.
     */
    public InstaPostFragment() {
    }

    /**
     * Keeps the category both in fields and in the arguments bundle, so a page that the system
     * re-creates through the empty constructor still gets CAT_NAME and CAT_ID back in
     * onCreateView.
     */
    public InstaPostFragment(FrameCategory frame) {
        this.categoryName = frame.Cat_Name;
        this.categoryId = frame.Id;
        Bundle args = new Bundle();
        args.putString("CAT_NAME", frame.Cat_Name);
        args.putInt("CAT_ID", frame.Id);
        setArguments(args);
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

        // Read before loading starts, because categoryName names the cache folder and the
        // preference key, and categoryId is sent to the API.
        if (getArguments() != null) {
            categoryName = getArguments().getString("CAT_NAME");
            categoryId = getArguments().getInt("CAT_ID");
        }
        // Order matters: views must be bound before any progress or no-internet toggling, and
        // initFields must set hostActivity and prefs before loadFramesIfStale reads them.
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
     * frameList starts empty here and is filled only by loadFramesFromCache. The retry button is
     * looked up inside the no-internet view rather than from the root.
     */
    public final void bindViews(View view) {
        recyclerView = view.findViewById(
                R.id.rvImages
        );
        frameList = new ArrayList<>();

        progressView = view.findViewById(
                R.id.progressBarView
        );

        noInternetView = view.findViewById(
                R.id.noInternetView
        );

        retryButton = noInternetView.findViewById(
                R.id.btnRetry
        );
    }

    /**
     * hostActivity is taken once and then serves as the context for storage, network checks, the
     * adapter and intents; prefs holds the per-category fetch timestamps.
     */
    public final void initFields() {
        hostActivity = getActivity();

        prefs = PrefsHelper.getInstance(
                getActivity()
        );
    }


    /**
     * Builds a new layout manager and adapter on each call. The download methods return early
     * while these are still null, so they start working only after this has run once.
     */
    public final void setupGrid() {

        layoutManager =
                new GridLayoutManager(
                        getActivity(),
                        2
                );
        recyclerView.setLayoutManager(layoutManager);

        adapter = new InstaPostAdapter(
                hostActivity,
                frameList,
                this
        );

        recyclerView.setAdapter(adapter);

        // Native ad items span the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // View type 0 takes both columns and every other type takes one, so a row holds
                // either two frames or a single full-width item.
                if (adapter.getItemViewType(position) == 0) {
                    return 2;
                } else {
                    return 1;
                }

            }
        });
    }


    /**
     * Parses the stored JSON, appends it to frameList, reverses the whole list, then copies it
     * into a new list with a placeholder before each nonzero index that is a multiple of four.
     * With nine frames a to i after reversal, placeholders go before e (index 4) and i (index 8),
     * giving a b c d P e f g h P i, eleven entries. If nothing is stored, progress is hidden and
     * the no-internet view is shown instead.
     */
    public final void loadFramesFromCache() {


        String json = StorageHelper.readJsonFromSubDirAlt(
                hostActivity,
                categoryName,
                "InstaPostCategoryData"
        );
        ArrayList<FrameInstaModel> newFrameList = new ArrayList<>();


        if (json != null) {
            ArrayList<FrameInstaModel> baseList = JsonDataReader.parseFrameInstas(
                    hostActivity,
                    json,
                    categoryName,
                    "Insta Post"
            );
            // Progress is hidden as soon as stored data is found, before the grid is built.
            hideProgress();
            if (frameList != null) {
                frameList.addAll(baseList);
                Collections.reverse(frameList);

                for (int i = 0; i < frameList.size(); i++) {

                    // Insert a native ad placeholder before every fourth item
                    if (i != 0 && i % 4 == 0) {
                        // The placeholder is flagged native and has empty strings and zero ids, so
                        // it carries no frame data.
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
                // The old list is emptied and the new one takes its place before setupGrid passes
                // frameList to a fresh adapter. The adapter and the download methods therefore
                // share the list that includes the placeholders.
                frameList.clear();
                frameList = newFrameList;
                setupGrid();

            }

        } else {

            hideProgress();
            showNoInternet();
        }
    }


    public final void hideProgress() {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the stored copy when one exists and ImageHelper.hoursBetween reports fewer hours than
     * AppUtils.gridCount since the last successful fetch for this category; otherwise it fetches.
     * The default given to getLong applies when no time has been saved for the category yet.
     */
    public final void loadFramesIfStale() {

        String json = StorageHelper.readJsonFromSubDirAlt(
                hostActivity,
                categoryName,
                "InstaPostCategoryData"
        );

        // Despite its name this is the current time; lastTime is the saved fetch time.
        long lastFetchTime = System.currentTimeMillis();
        long lastTime = prefs.getLong(
                "INSTA_POST_LAST_load_TIME_" + categoryName, 1570007491990L
        );

        if (json != null && ImageHelper.hoursBetween(lastFetchTime, lastTime) < AppUtils.gridCount) {
            loadFramesFromCache();
        } else {

            fetchFrames();

        }
    }

    /**
     * Offline it goes straight to the cache, which shows the no-internet view when nothing is
     * stored. Online it shows progress and requests the category's frames asynchronously, passing
     * AppUtils.contrast and categoryId.
     */
    public final void fetchFrames() {

        if (AppUtils.isNetworkConnected(hostActivity)) {

            showProgress();

            FrameApi api = APIClient.getClient()
                    .create(FrameApi.class);

            api.getFrameAllThumbCatWise(
                            AppUtils.contrast,
                            categoryId
                    )
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            try {

                                if (response.isSuccessful() && response.body() != null) {

                                    // The body is saved as text and the fetch time recorded before
                                    // loadFramesIfStale runs again. With the time just stored, it
                                    // takes the cache path as long as hoursBetween reports fewer
                                    // hours than AppUtils.gridCount, and the grid is built from
                                    // the file just written.
                                    String json = response.body().toString();

                                    StorageHelper.saveJsonToSubDirAlt(
                                            hostActivity,
                                            json,
                                            categoryName,
                                            "InstaPostCategoryData"
                                    );

                                    long now = System.currentTimeMillis();
                                    prefs.putLong("INSTA_POST_LAST_load_TIME_" + categoryName, now);

                                    loadFramesIfStale();

                                } else {
                                    // API returned an error → fall back to cache
                                    loadFramesFromCache();
                                }

                            } catch (Exception e) {
                                // An exception thrown while saving, parsing or building the grid
                                // is printed and not rethrown.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                            // Network or conversion failures fall back to whatever copy is already
                            // stored.
                            loadFramesFromCache();
                        }
                    });

        } else {

            loadFramesFromCache();
        }

    }



    /**
     * Does nothing while offline, so the no-internet view stays up. Progress is not shown here
     * because fetchFrames shows it itself.
     */
    private void onRetryClicked(View view) {
        if (AppUtils.isNetworkConnected(hostActivity)) {

            hideNoInternet();
            fetchFrames();

        }
    }


    public final void showProgress() {
        // The check only skips a redundant visibility change.
        if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideNoInternet() {
        if (noInternetView.getVisibility() == View.VISIBLE) {
            noInternetView.setVisibility(View.GONE);
        }
    }

    public final void showNoInternet() {
        if (noInternetView.getVisibility() != View.VISIBLE) {
            noInternetView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The ad is loaded when the page is built. A closed ad and a failed ad both lead to
     * openImageSelection, so the user reaches image selection with or without an ad. The two
     * strings are passed to loadAd as keys.
     */
    public final void setupInterstitialAd() {

        interstitialAd = new InterstitialAdManager(hostActivity);

        interstitialAd.loadAd("remote_insta_post_fragment_inter_ad_on_off",
                "remote_insta_post_fragment_inter_id");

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
     * Marks every entry whose theme name matches, ignoring case, as no longer downloading and
     * available offline. If that entry's holder is on screen, it hides the progress and download
     * icon and shows the use button.
     */
    public void onDownloadComplete(String assetFileName) {

        if (layoutManager == null || adapter == null || recyclerView == null) {
            return;
        }

        for (int i = 0; i < frameList.size(); i++) {

            if (i > frameList.size() - 1) {
                continue;
            }

            if (frameList.get(i).getTheme_Name().equalsIgnoreCase(assetFileName)) {

                frameList.get(i).setDownloading(false);
                frameList.get(i).setAvailableOffline(true);

                InstaPostAdapter.FrameViewHolder holder = (InstaPostAdapter.FrameViewHolder)
                        recyclerView.findViewHolderForAdapterPosition(i);

                if (holder != null) {
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadedUseButton.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Uses the same matching as onDownloadComplete but resets the entry to not downloading and not
     * offline. On a visible holder it brings the download icon back and hides the use button.
     */
    public void onDownloadFailed(String assetFileName) {

        if (layoutManager == null || adapter == null || recyclerView == null) {
            return;
        }

        for (int i = 0; i < frameList.size(); i++) {

            if (i > frameList.size() - 1) {
                continue;
            }

            if (frameList.get(i).getTheme_Name().equalsIgnoreCase(assetFileName)) {

                frameList.get(i).setDownloading(false);
                frameList.get(i).setAvailableOffline(false);

                InstaPostAdapter.FrameViewHolder holder = (InstaPostAdapter.FrameViewHolder)
                        recyclerView.findViewHolderForAdapterPosition(i);

                if (holder != null) {
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadedUseButton.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Sends the source tag and the parsed image count to ImageSelectionActivity. Integer.parseInt
     * throws NumberFormatException if imageCountLimit is null or not a number.
     */
    public final void openImageSelection() {

        Intent intent =
                new Intent(
                        hostActivity,
                        ImageSelectionActivity.class
                );
        intent.putExtra("isFrom", "InstaPost");

        intent.putExtra("NoOfImages", Integer.parseInt(imageCountLimit));
        startActivity(intent);
    }

    public void onFrameSelected(String imageCountLimit) {
        // Stored first, because the ad listener later opens image selection without receiving the
        // count.
        this.imageCountLimit = imageCountLimit;
        // Incremented on every selection, whether or not an ad is then shown.
        MyApplication.backPressCount++;

        if (AdConfig.AdEnabledChecker.shouldShowAd() && interstitialAd != null) {
            // Show interstitial first
            interstitialAd.showAd();
        } else {

            openImageSelection();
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

        // Only positions from the first to the last visible one are checked, so a matching entry
        // scrolled out of view keeps its old progress in the model. The float is truncated, so
        // 42.9 becomes 42.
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

            // Visible positions past the end of frameList are skipped.
            if (i > frameList.size() - 1) {
                continue;
            }
            if (frameList.get(i).getTheme_Name().equalsIgnoreCase(assetFileName)) {

                // Mark downloading
                frameList.get(i).setDownloading(true);
                frameList.get(i).setAvailableOffline(false);

                // Update progress value
                frameList.get(i).setProgress((int) progress);

                // Update the visible ViewHolder directly
                InstaPostAdapter.FrameViewHolder vh =
                        (InstaPostAdapter.FrameViewHolder)
                                recyclerView.findViewHolderForAdapterPosition(i);

                if (vh != null) {
                    vh.progressView.setVisibility(View.VISIBLE);
                    vh.progressView.setProgress((int) progress);
                }
            }

        }
    }



    /**
     * Called when download starts
     */
    public void onDownloadStarted(String assetFileName) {

        // Unlike the progress update, this scans the whole list, so every entry with that theme
        // name is marked downloading with progress 0 even when it is off screen. Only an on-screen
        // holder is changed.
        if (layoutManager == null
                || adapter == null) {
            return;
        }

        for (int i = 0; i < frameList.size(); i++) {

            if (i > frameList.size() - 1) {
                continue;
            }

            if (frameList.get(i).getTheme_Name().equalsIgnoreCase(assetFileName)) {

                // Mark downloading
                frameList.get(i).setDownloading(true);
                frameList.get(i).setAvailableOffline(false);

                // Reset progress
                frameList.get(i).setProgress(0);

                InstaPostAdapter.FrameViewHolder vh =
                        (InstaPostAdapter.FrameViewHolder)
                                recyclerView.findViewHolderForAdapterPosition(i);

                if (vh != null) {
                    vh.downloadIcon.setVisibility(View.GONE);
                    vh.progressView.setVisibility(View.VISIBLE);
                    vh.progressView.setProgress(0);
                }
            }

        }
    }
}
