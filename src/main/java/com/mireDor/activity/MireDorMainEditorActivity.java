/*
 * Runs a photo overlay editor: a picked photo sits under an overlay image inside one frame layout,
 * a seek bar sets the overlay's opacity, and the combined layout is later captured as a bitmap and
 * handed on for editing. onCreate wires views, ads and listeners, then loads frame categories
 * either from locally stored JSON saved recently or from the network, which rewrites that stored
 * list before it is shown as tabs over a ViewPager. Interstitial ads sit in front of the done and
 * back paths; the listener set in initInterstitialAd moves on to capture when an ad fails or
 * closes, while back shows a discard dialog after dismissal. Static helpers let callbacks reach
 * instance members.
 */
package com.mireDor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.ui.dialog.DiscardChangesDialog;
import app.util.AppUtils;
import app.util.JsonDataReader;
import app.util.PrefsHelper;
import app.util.StorageHelper;
import app.util.TransformTouchListener;
import app.image.ImageHelper;
import app.overlay.adapter.FrameCategoryPagerAdapter;
import app.animation.AnimationFactory;

import com.bumptech.glide.Glide;

import com.ads.CustomBanner;
import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.model.FrameCategory;
import com.vellavik.model.ImageData;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MireDorMainEditorActivity extends AppCompatActivity implements View.OnClickListener, DiscardChangesDialog.DiscardListener {

    /**
     * Static, so it is shared beyond this screen; it is emptied before the editor opens and when
     * changes are discarded.
     */
    public static String tempImagePath = "";

    public PrefsHelper preferenceHelper;

    public ImageView photoImage;
    public ImageView overlayImage;

    public Toolbar toolbar;

    public FrameLayout photoOverlayLayout;

    public SeekBar opacitySeekBar;

    public LinearLayout galleryButton;
    public LinearLayout frameButton;
    public LinearLayout saveButton;

    public Animation showAnimation;
    public Animation hideAnimation;

    public ArrayList<FrameCategory> frameCategories;
    public TabLayout categoryTabLayout;
    public ViewPager frameViewPager;
    public ConstraintLayout overlayFrameLayout;

    public View progressView;

    public View noInternetView;
    public Button retryButton;

    public InterstitialAdManager interstitialAd;

    /**
     * Order matters: initViews and setListeners use the fields findViews fills, and
     * loadFrameCategoriesIfStale runs last because it reads preferenceHelper, which initViews
     * sets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_layer_main_editor);

        loadBanners();
        initInterstitialAd();
        findViews();
        initViews();
        setListeners();
        loadFrameCategoriesIfStale();
    }

    public final void findViews() {

        photoImage = findViewById(R.id.ivPhoto);
        overlayImage = findViewById(R.id.ivOverlay);
        toolbar = findViewById(R.id.tbPhotoOverlay);
        photoOverlayLayout = findViewById(R.id.clPhotoOverlay);
        opacitySeekBar = findViewById(R.id.seekbarOpacity);
        galleryButton = findViewById(R.id.linGallery);
        frameButton = findViewById(R.id.linFrame);
        saveButton = findViewById(R.id.linSave);
        categoryTabLayout = findViewById(R.id.tabOverlayFrame);
        frameViewPager = findViewById(R.id.viewPagerFrameOverlay);
        progressView = findViewById(R.id.progressBarView);
        noInternetView = findViewById(R.id.noInternetView);
        // Looked up inside noInternetView, so that view must be found first.
        retryButton = noInternetView.findViewById(R.id.btnRetry);
        overlayFrameLayout = findViewById(R.id.constraintOverlayFrame);
    }

    private void initViews() {

        setSupportActionBar(toolbar);

        preferenceHelper = PrefsHelper.getInstance(this);
        frameCategories = new ArrayList<>();

        // A bundled drawable stays as the overlay until another image is loaded.
        overlayImage.setImageResource(R.drawable.thumb_11);

        showAnimation = AnimationFactory.loadSlideUpAnimation(this);
        hideAnimation = AnimationFactory.loadSlideDownAnimation(this);

        // Shows the first image held by MyApplication from an earlier selection; an empty list
        // leaves the photo view blank.
        ArrayList<ImageData> imageDataArrayList = MyApplication.imageList;
        if (imageDataArrayList.size() > 0) {
            Glide.with(this).load(imageDataArrayList.get(0).getImagePath()).into(photoImage);
        }
        photoImage.setOnTouchListener(new TransformTouchListener());
    }

    /**
     * Both slots read the same banner id and native id keys and differ only in which type key they
     * read.
     */
    public final void loadBanners() {

        ((CustomBanner) findViewById(R.id.customBanner)).configure(
                this,
                "remote_photooverlay_screen_banner_type",
                "remote_photooverlay_screen_banner_id",
                "remote_photooverlay_screen_native_id"
        );

        ((CustomBanner) findViewById(R.id.customNative)).configure(
                this,
                "remote_photooverlay_screen_native_type",
                "remote_photooverlay_screen_banner_id",
                "remote_photooverlay_screen_native_id"
        );
    }

    /**
     * No stored JSON forces a fetch; otherwise the hours since the last successful fetch are
     * compared with AppUtils.gridCount. For example, a fetch 3 hours ago gives 10,800,000 ms,
     * which becomes 3 hours, and the cache is used if 3 is below gridCount.
     */
    public final void loadFrameCategoriesIfStale() {

        String json = StorageHelper.readPhotoOverlayJson(this, StorageHelper.PHOTO_OVERLAY_CAT_KEY);

        if (json == null) {
            fetchFrameCategories();
            return;
        }

        String currentTime = String.valueOf(System.currentTimeMillis());
        // Until a fetch has stored a time, this fixed default string is parsed instead; a stored
        // value that is not a number makes Long.parseLong throw NumberFormatException.
        String lastLoadTime = preferenceHelper.getString("pref_last_load_time_overlay_frame", "1570007491990");

        Date currentDate = new Date(Long.parseLong(currentTime));
        Date lastLoadDate = new Date(Long.parseLong(lastLoadTime));

        long diffInMillis = currentDate.getTime() - lastLoadDate.getTime();
        // toHours truncates, so 5 hours 59 minutes counts as 5 hours.
        long diffInHours = TimeUnit.MILLISECONDS.toHours(diffInMillis);

        if (diffInHours < AppUtils.gridCount) {
            loadCachedFrames();
        } else {
            fetchFrameCategories();
        }
    }

    /**
     * Failure and close both lead to the same capture step through onAdFinished, so the flow moves
     * on whether or not an ad was seen; a loaded ad alone changes nothing.
     */
    public final void initInterstitialAd() {
        interstitialAd = new InterstitialAdManager(this);
        interstitialAd.loadAd("remote_photooverlay_screen_inter_ad_on_off", "remote_photooverlay_screen_inter_id");
        interstitialAd.setListener(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

                onAdFinished(MireDorMainEditorActivity.this);
            }

            @Override
            public void onAdClosed() {
                onAdFinished(MireDorMainEditorActivity.this);
            }
        });
    }

    /**
     * Runs after the interstitial step: reached through onAdFinished, or straight from onDoneClick
     * when ads are off or no ad manager exists.
     */
    public final void showInterstitialThenContinue() {

        ImageHelper.showProgress(this);
        ImageHelper.captureAndEdit(this, photoOverlayLayout, "Photo Overlay");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);

        // The done item uses a Button action view, so its clicks reach this listener rather than
        // onOptionsItemSelected.
        Button btnDone = (Button) menu.findItem(R.id.doneEditImage).getActionView();
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDoneClick(view);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button acts, yet every item returns true and counts as handled.
        int id = item.getItemId();
        if (id == android.R.id.home)
            onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // MyApplication.backPressCount is raised here and in onDoneClick alike.
        MyApplication.backPressCount++;

        // With ads on, the discard dialog waits for the ad's dismiss callback, and the next ad is
        // requested right after showAd returns.
        if (AdConfig.AdEnabledChecker.isEnabled() && interstitialAd != null) {
            interstitialAd.showAd(new InterstitialAdManager.DismissCallback() {
                @Override
                public void onDismissed() {
                    showDiscardDialog();
                }
            });
            interstitialAd.loadNextAd();
        } else {
            showDiscardDialog();
        }
    }

    private void onDoneClick(View view) {
        MyApplication.backPressCount++;

        if (AdConfig.AdEnabledChecker.isEnabled() && interstitialAd != null) {
            // Uses different remote keys from those loaded in initInterstitialAd; the listener set
            // there still carries on to showInterstitialThenContinue when an ad fails or closes.
            interstitialAd.loadAndShowAd("remote_edit_screen_inter_ad_on_off", "edit_screen_inter_id");
        } else {
            showInterstitialThenContinue();
        }
    }

    public final void showDiscardDialog() {
        DiscardChangesDialog dialog = DiscardChangesDialog.newInstance();
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), "discardChanges");
    }

    @Override
    public void onDiscard() {
        // Resets the shared path and asks the application to clear its image data before the
        // screen closes.
        tempImagePath = "";
        MyApplication.getInstance().clearImageData();
        finish();
    }

    /**
     * Staying needs no action; all edits remain as they are.
     */
    @Override
    public void onStayHere() {}

    public final void setListeners() {

        galleryButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Divides progress by 100 to get alpha, so progress 40 gives 0.4.
                getOverlayImageView(MireDorMainEditorActivity.this).setAlpha(progress / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        retryButton.setOnClickListener(v -> onRetryClick(v));
    }

    @Override
    public void onClick(View view) {

        if (view == galleryButton) {
            // Request code 104 is matched in onActivityResult to reload the photo.
            openImageSelection(104);
        } else if (view == frameButton) {

            // Anything other than VISIBLE, whether gone or invisible, slides the picker up; a
            // visible picker slides down and becomes INVISIBLE, keeping its space in the layout.
            if (overlayFrameLayout.getVisibility() != View.VISIBLE) {
                overlayFrameLayout.setAnimation(showAnimation);
                overlayFrameLayout.setVisibility(View.VISIBLE);
            } else {
                overlayFrameLayout.setAnimation(hideAnimation);
                overlayFrameLayout.setVisibility(View.INVISIBLE);
            }
        } else if (view == saveButton) {
            saveEditedImage();
        }
    }

    public final void openImageSelection(int requestCode) {

        AppUtils.brushSize = 5;
        AppUtils.selectedTheme = "PhotoOverlay";

        Intent intent = new Intent(this, ImageSelectionActivity.class);
        // The picker is asked for one image and told which screen launched it.
        intent.putExtra("NoOfImages", 1);
        intent.putExtra("isFrom", "PhotoOverlayEditor");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Showing the seek bar and setting progress 40 gives the overlay alpha 0.4 through the
     * listener in setListeners, when the progress actually changes.
     */
    public void loadOverlayImage(String path) {

        Glide.with(this).load(path).into(overlayImage);

        opacitySeekBar.setVisibility(View.VISIBLE);
        opacitySeekBar.setProgress(40);
    }

    private void onRetryClick(View view) {

        // While still offline nothing happens, so the no-internet view stays up.
        if (AppUtils.isNetworkConnected(this)) {
            hideNoInternetView();
            fetchFrameCategories();
        }
    }

    /**
     * Offline, it goes straight to the stored list. Online, every outcome except a JSONException
     * while reading the body ends in loadCachedFrames: success first saves the fetch time and a
     * trimmed copy of the categories, while an unsuccessful response or a failure shows whatever
     * was stored before.
     */
    public final void fetchFrameCategories() {

        if (AppUtils.isNetworkConnected(this)) {

            showProgressBar();

            FrameApi service = APIClient.getClient().create(FrameApi.class);
            service.getFrameAllCategoryName(AppUtils.warmth).enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    // Hidden first so the progress view goes away on every response, including
                    // unsuccessful ones.
                    hideProgressView(MireDorMainEditorActivity.this);

                    try {
                        if (response.isSuccessful()) {
                            // Gson turns the body back into text so org.json can read its data
                            // array.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                            String currentTime = String.valueOf(System.currentTimeMillis());
                            getPreferenceHelper(MireDorMainEditorActivity.this)
                                    .putString("pref_last_load_time_overlay_frame", currentTime);

                            cacheFrameCategories(jsonObject);
                            // Shows the cache just saved, or the no-internet view when nothing
                            // was cached.
                            fallbackToCachedFrames(MireDorMainEditorActivity.this);
                        } else {
                            fallbackToCachedFrames(MireDorMainEditorActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    fallbackToCachedFrames(MireDorMainEditorActivity.this);
                }
            });
        } else {
            loadCachedFrames();
        }
    }

    /**
     * Appends the parsed categories to frameCategories rather than replacing them, then builds the
     * pager; a null or empty result shows the no-internet view, which is what an offline user with
     * nothing stored sees.
     */
    public final void loadCachedFrames() {

        hideProgressBar();

        String frames = StorageHelper.readPhotoOverlayJson(this, StorageHelper.PHOTO_OVERLAY_CAT_KEY);
        List<FrameCategory> cachedList = JsonDataReader.parseFrameCategoryList(frames);

        if (cachedList != null && cachedList.size() > 0) {
            frameCategories.addAll(cachedList);
            setupViewPager();
        } else {
            showNoInternetView();
        }
    }

    public final void saveEditedImage() {

        // The bitmap is built while the drawing cache is on; caching is turned off only after
        // createBitmap has read it.
        photoOverlayLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(photoOverlayLayout.getDrawingCache());
        photoOverlayLayout.setDrawingCacheEnabled(false);

        tempImagePath = "";
        ImageHelper.openEditor(this, bitmap, "Photo Overlay");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Precondition: a successful selection leaves at least one image in
        // MyApplication.imageList, since index 0 is read; black shows while loading and red on a
        // load error.
        if (resultCode == RESULT_OK && requestCode == 104) {

            Glide.with(this)
                    .load(MyApplication.imageList.get(0).getImagePath())
                    .placeholder(R.color.black)
                    .error(R.color.red)
                    .into(photoImage);
        }
    }

    /**
     * Keeps only FrameCategory_Id and Category_Name from each entry of the data array, so an entry
     * with extra fields is saved with just those two. A missing key, or an id that cannot be read
     * as an int, throws JSONException before the save, so the earlier stored list is left
     * untouched.
     */
    public void cacheFrameCategories(JSONObject jsonObject) {

        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            JSONArray trimmedArray = new JSONArray();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);

                int catId = jsonObj.getInt("FrameCategory_Id");
                String catName = jsonObj.getString("Category_Name");

                JSONObject newObj = new JSONObject();
                newObj.put("FrameCategory_Id", catId);
                newObj.put("Category_Name", catName);
                trimmedArray.put(newObj);
            }

            StorageHelper.savePhotoOverlayJson(
                    getApplicationContext(),
                    trimmedArray.toString(),
                    StorageHelper.PHOTO_OVERLAY_CAT_KEY
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void setupViewPager() {

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page's fragment resumed;
        // setupWithViewPager then builds the tabs from the adapter's pages.
        FrameCategoryPagerAdapter adapter = new FrameCategoryPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, frameCategories);
        frameViewPager.setAdapter(adapter);
        categoryTabLayout.setupWithViewPager(frameViewPager);

        opacitySeekBar.setVisibility(View.VISIBLE);

        categoryTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Custom views come from setupTabs; a tab without one is left as it is.
                View customView = tab.getCustomView();
                if (customView != null) {
                    View indicatorView = customView.findViewById(R.id.tabIndicator);
                    TextView catNameText = customView.findViewById(R.id.tvTabCatName);

                    catNameText.setSelected(true);
                    indicatorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                View customView = tab.getCustomView();
                if (customView != null) {
                    View indicatorView = customView.findViewById(R.id.tabIndicator);
                    TextView catNameText = customView.findViewById(R.id.tvTabCatName);

                    catNameText.setSelected(false);
                    indicatorView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Must follow setupWithViewPager, since the tabs it decorates exist only once the pager is
        // attached.
        setupTabs();
    }

    /**
     * Pairs tab i with frameCategories.get(i), so it relies on the adapter making one page per
     * category in the same order; the tab at the pager's current item starts selected. Any
     * exception is printed and stops the remaining tabs from being decorated.
     */
    public void setupTabs() {

        try {
            for (int i = 0; i < categoryTabLayout.getTabCount(); i++) {

                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflated with no parent because the tab takes the view itself.
                View customView = inflater.inflate(R.layout.custom_tab_view, null);

                TextView catNameText = customView.findViewById(R.id.tvTabCatName);
                View indicatorView = customView.findViewById(R.id.tabIndicator);
                TabLayout.Tab tabAt = categoryTabLayout.getTabAt(i);

                tabAt.setCustomView(customView);
                catNameText.setText(frameCategories.get(i).getCat_Name());

                if (i == frameViewPager.getCurrentItem()) {
                    indicatorView.setVisibility(View.VISIBLE);
                    catNameText.setSelected(true);
                } else {
                    indicatorView.setVisibility(View.INVISIBLE);
                    catNameText.setSelected(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These show and hide helpers change visibility only when it differs; hiding uses GONE, so the
     * view takes no space.
     */
    public final void showProgressBar() {
        if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideProgressBar() {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }
    }

    public final void showNoInternetView() {
        if (noInternetView.getVisibility() != View.VISIBLE) {
            noInternetView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideNoInternetView() {
        if (noInternetView.getVisibility() == View.VISIBLE) {
            noInternetView.setVisibility(View.GONE);
        }
    }

    /**
     * Static forwarders like this let the anonymous listeners and callbacks above reach the
     * activity through an explicit reference.
     */
    public static void onAdFinished(MireDorMainEditorActivity activity) {

        activity.showInterstitialThenContinue();
    }

    public static ImageView getOverlayImageView(MireDorMainEditorActivity activity) {

        return activity.overlayImage;
    }

    public static void hideProgressView(MireDorMainEditorActivity activity) {

        activity.hideProgressBar();
    }

    public static PrefsHelper getPreferenceHelper(MireDorMainEditorActivity activity) {

        return activity.preferenceHelper;
    }

    /**
     * Runs the whole cache-or-network check again, as onCreate does.
     */
    public static void reloadFrameCategories(MireDorMainEditorActivity activity) {

        activity.loadFrameCategoriesIfStale();
    }

    /**
     * Called from the Retrofit callback after both successful and unsuccessful responses, and on
     * failure.
     */
    public static void fallbackToCachedFrames(MireDorMainEditorActivity activity) {

        activity.loadCachedFrames();
    }
}
