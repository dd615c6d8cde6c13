/*
 * Shows a two-column grid of PIP themes with banner, native and interstitial ads, loading the list
 * from a cached JSON file named "PIPCamera" or from the server. onCreate wires views, ads and
 * state, then loadPipThemes chooses between cache and network by the hours since the fetch time
 * stored in preferences. Both the network and cache paths lead to populateFromCache, which parses
 * the cache into models, inserts native-ad placeholder entries and builds the adapter. The models
 * list is shared state: the public download callbacks look up entries in it by theme name and
 * refresh any view holder bound at that index. Back navigation may show an interstitial before
 * returning to HomeActivity.
 */
package com.vellavik.pip_camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.ads.Logger;
import pip.adapter.PipListAdapter;
import app.util.AppUtils;
import app.util.PrefsHelper;
import app.util.StorageHelper;

import com.ads.CustomBanner;
import com.vellavik.activity.HomeActivity;
import com.vellavik.activity.MyApplication;
import com.vellavik.model.PIPModel;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;
import com.google.gson.JsonObject;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyPipCameraActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public PipListAdapter adapter;
    public PrefsHelper preferences;
    public GridLayoutManager layoutManager;
    /**
     * Holds the themes in display order, with the native-ad placeholders included once
     * populateFromCache has run, so its indexes are the adapter positions the download callbacks
     * pass to findViewHolderForAdapterPosition.
     */
    public List<PIPModel> models;
    public View progressBar;
    public View noInternetView;
    public Button retryButton;

    public InterstitialAdManager interstitialAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_single_thumb);

        // Registers this instance in a static field of MyApplication; onDestroy clears it only
        // while it still points here.
        MyApplication.pipCameraActivity = MyPipCameraActivity.this;

        loadBannerAds();
        initInterstitialAd();
        // The order matters: initState needs the toolbar found here for setSupportActionBar,
        // setupListeners needs retryButton, and loadPipThemes needs the preferences and models
        // that initState creates.
        findViews();
        initState();
        setupListeners();
        loadPipThemes();
    }
    public final void loadBannerAds() {
        String screenName = "remote_pipcamera_screen";
        CustomBanner bannerView = findViewById(R.id.customBanner);
        // Both views share the banner and native id keys built from screenName; they differ only
        // in the type key, "remote_pipcamera_screen_banner_type" for the banner and
        // "remote_pipcamera_native_type" for the native view.
        bannerView.configure(
                this,
                screenName + "_banner_type",
                screenName + "_banner_id",
                screenName + "_native_id"
        );
        CustomBanner nativeView = findViewById(R.id.customNative);
        nativeView.configure(
                this,
                "remote_pipcamera_native_type",
                screenName + "_banner_id",
                screenName + "_native_id"
        );
    }

    private void initState(){
        setSupportActionBar(toolbar);
        preferences = PrefsHelper.getInstance(getApplicationContext());
        models = new ArrayList<>();
    }

    public final void initInterstitialAd() {
        interstitialAd = new InterstitialAdManager(this);
        // The first key is the on/off switch and the second the ad id, both for this screen.
        interstitialAd.setup(
                "remote_pipcamera_screen_inter_ad_on_off",
                "remote_pipcamera_screen_inter_id"
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so it gets the same interstitial
        // handling; returning true marks every item as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    public final void setupListeners() {
        retryButton.setOnClickListener(view -> onRetryClicked(view));
    }
    public final void findViews(){
        recyclerView = findViewById(R.id.recyclerPIP);
        toolbar = findViewById(R.id.tbPip);
        progressBar = findViewById(R.id.progressBarView);
        noInternetView = findViewById(R.id.noInternetView);
        retryButton = noInternetView.findViewById(R.id.btnRetry);
    }
    /**
     * When the device is still offline nothing happens and the retry view stays visible.
     */
    private void onRetryClicked(View retryButton){
        if(AppUtils.isNetworkConnected(MyPipCameraActivity.this)){
            hideNoInternet();
            showProgressBar();
            fetchPipDataFromServer();
        }
    }
    /**
     * When offline it drops straight to the cache; the success, null-body and failure paths of the
     * request also end on the cache, so the screen shows whatever is stored.
     */
    public final void fetchPipDataFromServer(){
        if (AppUtils.isNetworkConnected(MyPipCameraActivity.this)){
            showProgressBar();
            Retrofit  retrofit = APIClient.getClient();
            FrameApi frameApi = retrofit.create(FrameApi.class);
            Call<JsonObject> call = frameApi.getPIPAllData(AppUtils.blurRadius,Integer.parseInt("159"));
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Retrofit leaves the body null for unsuccessful responses, so the existing
                    // cache is kept rather than overwritten.
                    if (response.body() == null) {
                        populateFromCache();
                        return;
                    }
                    try {
                        // The Gson object is turned into text and reparsed as an org.json
                        // JSONObject, which is the type passed to StorageHelper.savePipData.
                        final String jsonData = response.body().toString();
                        JSONObject object = new JSONObject(jsonData);
                        String mCurrentTime = String.valueOf(System.currentTimeMillis());
                        // The fetch time is stored, then the cache just saved is shown, or the
                        // retry view when nothing was cached.
                        preferences.putString("pref_last_load_pip",mCurrentTime);
                        StorageHelper.savePipData(MyPipCameraActivity.this,object);
                        populateFromCache();
                        updateOfflineStatus();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A network failure falls back to whatever list was cached earlier.
                    populateFromCache();
                }
            });
        }else{
            populateFromCache();
        }

    }
    public final void showNoInternet(){
        if(noInternetView.getVisibility() != View.VISIBLE){
            noInternetView.setVisibility(View.VISIBLE);
        }
    }
    public final void hideProgressBar(){
        if(progressBar.getVisibility() == View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
    }
    /**
     * The cache counts as fresh when the whole hours since pref_last_load_pip are below
     * AppUtils.gridCount; TimeUnit.toHours truncates, so 5,400,000 ms (1.5 h) counts as 1 hour.
     * With no cache file at all the server is always asked.
     */
    public final void loadPipThemes(){
        String jsonData = StorageHelper.readJson(getApplicationContext(),"PIPCamera");
        if (jsonData != null) {
            String mCurrentTime = String.valueOf(System.currentTimeMillis());
            // When nothing has been stored yet, the default string is parsed as the last fetch
            // time in epoch milliseconds.
            String mPipFetchTime = preferences.getString("pref_last_load_pip", "1570007491990");
            Date date1C = new Date(Long.parseLong(mCurrentTime));
            Date date2P = new Date(Long.parseLong(mPipFetchTime));
            long difference = date1C.getTime() - date2P.getTime();
            long hours = TimeUnit.MILLISECONDS.toHours(difference);
            // Use the cached list while it is still fresh enough
            if (hours < AppUtils.gridCount) {
                populateFromCache();
                // Marks which cached themes already have their zip on disk after the list is
                // built.
                updateOfflineStatus();
            } else {
                fetchPipDataFromServer();
            }
        } else {
            fetchPipDataFromServer();
        }
    }
    /**
     * The spinner is hidden first, so the list and the retry view both end with it off. A null
     * parse result or a missing cache file shows the retry view instead of a grid.
     */
    public final void populateFromCache() {
        hideProgressBar();
        String jsonData = StorageHelper.readJson(getApplicationContext(), "PIPCamera");
        List<PIPModel> pipList = new ArrayList<>();
        if (jsonData != null) {
            ArrayList<PIPModel> pipModelList = StorageHelper.parsePipModels(jsonData);
            if(pipModelList != null){
                models.addAll(pipModelList);
            }else{
                showNoInternet();
                return;
            }
            // With 9 themes, placeholders go before indexes 4 and 8, giving themes 0 to 3, an ad,
            // themes 4 to 7, an ad, then theme 8: 11 entries in all.
            for (int i = 0; i < models.size(); i++) {
                // Insert a native ad placeholder before every fourth item
                if (i != 0) {
                    if (i % 4 == 0) {
                        // The placeholder is flagged native and gets empty strings for every text
                        // field and card ID 1, so it carries no theme name or zip path of its own.
                        PIPModel unifiedNativeAdsModel = new PIPModel();
                        unifiedNativeAdsModel.setNative(true);
                        unifiedNativeAdsModel.setAvailableOffline(true);
                        unifiedNativeAdsModel.setSetThemeBundle("");
                        unifiedNativeAdsModel.setmThumbPipPath("");
                        unifiedNativeAdsModel.setCardID(1);
                        unifiedNativeAdsModel.setCardName("");
                        unifiedNativeAdsModel.setCardStatus("");
                        unifiedNativeAdsModel.setCardThumbnail("");
                        unifiedNativeAdsModel.setDownloading(true);
                        unifiedNativeAdsModel.setProgress(0);
                        unifiedNativeAdsModel.setUnZipPath("");
                        unifiedNativeAdsModel.setZipFileLocation("");
                        unifiedNativeAdsModel.setThemeName("");
                        pipList.add(unifiedNativeAdsModel);
                    }
                }
                pipList.add(models.get(i));
            }
            // The old list is emptied and replaced by the interleaved one, which the adapter built
            // next receives.
            models.clear();
            models = pipList;
            setupRecyclerView();
        } else {
            showNoInternet();
        }
    }
    /**
     * Sets each entry's offline flag from whether the file at its zip location exists; it changes
     * the model objects only and does not notify the adapter.
     */
    public final void updateOfflineStatus() {
        for (int i = 0; i < models.size(); i++) {
            File fileZip = new File(models.get(i).getZipFileLocation());
            if (fileZip.exists()) {
                models.get(i).setAvailableOffline(true);
            } else {
                models.get(i).setAvailableOffline(false);
            }
        }
    }
    /**
     * Builds a fresh layout manager and adapter over the current models on each call, so the
     * download callbacks find them non-null only after this has run.
     */
    public final void setupRecyclerView() {
        layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PipListAdapter(MyPipCameraActivity.this, models);
        recyclerView.setAdapter(adapter);
        // View type 0 spans the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 2 spans, an item of view type 0 fills the whole row, while any other type
                // takes one span, so two sit side by side.
                return (adapter.getItemViewType(position) == 0 ? 2 : 1);
            }
        });
    }
    public final void showProgressBar(){
        if(progressBar.getVisibility()!= View.VISIBLE){
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    public final void hideNoInternet(){
        if(noInternetView.getVisibility() == View.VISIBLE){
            noInternetView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early until setupRecyclerView has built the layout manager and adapter. Each entry
     * whose theme name matches, ignoring case, is reset to downloading with zero progress.
     */
    public void onDownloadStart(String mStringThemeName) {
        Logger.d("MyPipCameraActivity Start Download All PIP");
        if (layoutManager == null)
            return;
        if (adapter == null)
            return;

        for (int i = 0; i < models.size(); i++) {
            if (!(i <= models.size() - 1))
                return;
            if (models.get(i).getThemeName().equalsIgnoreCase(mStringThemeName)) {
                models.get(i).setDownloading(true);
                models.get(i).setAvailableOffline(false);
                models.get(i).setProgress(0);

                // findViewHolderForAdapterPosition returns null for rows not currently laid out,
                // so only on-screen rows are changed directly; other rows keep only the model
                // change.
                PipListAdapter.PipViewHolder holder = (PipListAdapter.PipViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(0);
                }
            }
        }
    }


    /**
     * Marks matching entries as finished and available offline, and for bound rows swaps the
     * progress view and download icon for the use button.
     */
    public void onDownloadComplete(String mStringThemeName) {
        Logger.d("MyPipCameraActivity Complete Download All PIP");
        if (layoutManager == null)
            return;
        if (adapter == null)
            return;
        if (recyclerView == null)
            return;

        for (int i = 0; i < models.size(); i++) {
            if (!(i <= models.size() - 1))
                return;
            if (models.get(i).getThemeName().equalsIgnoreCase(mStringThemeName)) {
                models.get(i).setDownloading(false);
                models.get(i).setAvailableOffline(true);
                PipListAdapter.PipViewHolder holder = (PipListAdapter.PipViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.useButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Unlike the other callbacks, this scans only the visible range: with first 2 and last 7 it
     * checks positions 2 to 7, so a matching entry off screen keeps its old progress value.
     * NO_POSITION, as on an empty grid, ends it at once.
     */
    public void onDownloadProgress(String mStringThemeName, float mPercentage) {
        Logger.d("MyPipCameraActivity Progress Download All PIP");
        if (layoutManager == null)
            return;
        if (adapter == null)
            return;

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (firstVisible == RecyclerView.NO_POSITION)
            return;
        if (lastVisible == RecyclerView.NO_POSITION)
            return;
        if (recyclerView == null)
            return;

        for (int i = firstVisible; i <= lastVisible; i++) {
            if (!(i <= models.size() - 1))
                return;
            if (models.get(i).getThemeName().equalsIgnoreCase(mStringThemeName)) {
                models.get(i).setDownloading(true);
                models.get(i).setAvailableOffline(false);
                // The cast truncates, so 42.9 percent becomes 42.
                models.get(i).setProgress((int) mPercentage);
                PipListAdapter.PipViewHolder holder = (PipListAdapter.PipViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress((int) mPercentage);
                }
            }
        }
    }


    /**
     * Clears the downloading and offline flags of matching entries and restores the download icon;
     * the toast appears only for matching rows that are bound on screen.
     */
    public void onDownloadTimeout(String mStringThemeName) {
        Logger.d("MyPipCameraActivity Time Download All PIP ");
        if (layoutManager == null)
            return;
        if (adapter == null)
            return;
        if (recyclerView == null)
            return;

        for (int i = 0; i < models.size(); i++) {
            if (!(i <= models.size() - 1))
                return;
            if (models.get(i).getThemeName().equalsIgnoreCase(mStringThemeName)) {
                models.get(i).setDownloading(false);
                models.get(i).setAvailableOffline(false);
                PipListAdapter.PipViewHolder holder = (PipListAdapter.PipViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.useButton.setVisibility(View.GONE);
                    Toast.makeText(MyPipCameraActivity.this, getApplicationContext().getString(R.string.time_out_msg), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    public final void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // finish removes this screen, so going back from HomeActivity does not return here.
        finish();
    }
    @Override
    protected void onDestroy() {
        // Clears the static reference only when it still points at this instance, so a newer
        // instance that registered itself is left in place.
        if (MyApplication.pipCameraActivity == this) {
            MyApplication.pipCameraActivity = null;
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // The shared back-press counter grows on every back press, whether or not an ad is shown.
        MyApplication.backPressCount++;
        if (AdConfig.enabledChecker.isEnabled()
                && interstitialAd != null) {
            // goHome is handed to showAd as the callback to run, and loadAd is then called on the
            // same manager.
            interstitialAd.showAd(this::goHome);
            interstitialAd.loadAd();
        } else {
            goHome();
        }
    }
}
