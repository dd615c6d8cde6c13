/*
 * Applies a drip effect to one picked photo. onCreate decodes the first entry of
 * MyApplication.imageList and runs the HMS ML image segmentation analyzer on it from a background
 * task. It then shows the cut-out foreground over three preview layers. Category tabs come from a
 * JSON file cached in internal storage, which is refetched from the network once it is three hours
 * old or more; each tab is a DripCategoryFragment that the activity pushes background, foreground,
 * overlay and mask paths into. Saving captures the frame as a bitmap, may show an interstitial ad,
 * then opens the editor with it. Most data moves between screens through static fields on
 * AppUtils, SelectedImage, BitmapHolder and MyApplication.
 */
package com.belnorio.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.util.AppUtils;
import app.util.JsonDataReader;
import app.util.PrefsHelper;
import app.util.StorageHelper;
import app.image.ImageHelper;
import app.image.drip.DripCategoryFragment;
import app.bitmap.BitmapHolder;
import app.store.SelectedImage;
import app.core.gesture.ImageTouchListener;

import com.ads.CustomBanner;
import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.model.DripTheme;
import com.vellavik.model.FrameCategory;
import com.vellavik.model.ImageData;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;
import com.common.TPView.activity.EditActivity;
import com.belnorio.overlay.GraphicOverlay;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.melbevio.dSLRcameraeffect.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DripEffectActivity extends AppCompatActivity {

    // ── Views ────────────────────────────────────────────────────────────────────
    public Toolbar toolbar;
    /**
     * bgImage, neonImage and zmaskImage are the preview layers filled from AppUtils.overlayName,
     * stickerName and outputPath; mainImage shows the segmented cut-out and carries the touch
     * listener.
     */
    public ImageView backgroundDripIcon, bgImage, neonImage, zmaskImage, mainImage;
    public TextView backgroundDripLabel, eraserImagesLabel, customEraserLabel, galleryLabel;
    public LinearLayout cutImageLayout, eraserLayout, galleryLayout, backgroundLayout;
    public ConstraintLayout dripDataLayout;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FrameLayout mainFrame;

    // ── Data ─────────────────────────────────────────────────────────────────────
    public List<FrameCategory> categories;
    public MyApplication app;
    public PrefsHelper prefs;
    /**
     * Read from the launching intent's extras in initData, so that intent must carry an extras
     * bundle.
     */
    public Boolean isFromBackPress;
    public ArrayList<DripTheme> themes;
    public String imagePath;
    /**
     * Written back to prefs under "key_no_of_image_for_gallery" whenever a child activity returns
     * RESULT_CANCELED.
     */
    public int noOfImages;

    // ── ML / Segmentation ────────────────────────────────────────────────────────
    public MLFrame frame;
    public MLImageSegmentationAnalyzer segmentationAnalyzer;
    public Task<MLImageSegmentation> segmentationTask;
    public GraphicOverlay overlay;
    /**
     * Filled by adjustFrameHeight after the first layout pass; both stay 0 until then.
     */
    public int frameWidth, frameHeight;

    // ── UI ───────────────────────────────────────────────────────────────────────
    public ProgressDialog progressDialog;
    public ProgressDialog saveDialog;
    public ProgressDialog pendingDialog;

    // ── Ads ──────────────────────────────────────────────────────────────────────
    public InterstitialAdManager interstitialAd;

    public PrefsHelper cachePrefs;
    /**
     * originalBitmap and foreground are handed to SelectedImage.recycleBitmaps in onDestroy;
     * foreground is the same object stored in SelectedImage.cutoutBitmap.
     */
    public Bitmap originalBitmap = null;
    public Bitmap foreground;
    /**
     * Set in SegmentationTask.onPostExecute and when the cut or eraser screen returns a result.
     * The task only starts the asynchronous analysis, so this marks that analysis began, not that
     * it finished.
     */
    public Boolean edited = false;
    /**
     * The frame captured by onSaveClick; startEditActivity hands this exact bitmap to the editor.
     */
    public Bitmap savedBitmap;
    /**
     * Static so it can be read without a reference to this activity; onDestroy sets it back to
     * null.
     */
    public static String sourceImagePath;

    // ── Background task: segment the picked image ────────────────────────────────
    public class SegmentationTask extends AsyncTask<Void, Void, Void> {

        public SegmentationTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            try {
                // runSegmentation reads BitmapHolder.bitmap, not AppUtils.frameBitmap, so this
                // copy must come first. onCreate has already set frameBitmap before the task is
                // executed.
                BitmapHolder.bitmap = AppUtils.frameBitmap;
                DripEffectActivity.this.runSegmentation();
                return null;
            } catch (Exception e) {
                // Any exception is only logged; nothing here dismisses progressDialog.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            edited = true;
        }
    }

    //==============================================================================================
    // Activity Lifecycle Methods
    //==============================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drip_effect);
        // Registers this instance in a static slot; onDestroy clears it only if it still points
        // here, so a newer instance is not wiped.
        MyApplication.dripEffectActivity = this;

        // bindViews must run first because every later step reads the view fields. initData must
        // precede loadCategoriesIfStale, which needs cachePrefs and the categories list.
        bindViews();
        initData();
        bindClickListeners();
        showDripData();
        loadCategoriesIfStale();
        loadBanners();
        setupInterstitialAd();

        // Caching is switched off for all three layers, so Glide reads each path again rather than
        // serving a stale image for a reused file name.
        Glide.with(this)
                .load(AppUtils.overlayName)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(this.bgImage);

        Glide.with(this)
                .load(AppUtils.stickerName)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(this.neonImage);

        Glide.with(this)
                .load(AppUtils.outputPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(this.zmaskImage);
        // Restores the frame style that openGallery stashed in tempPath before it opened the
        // picker.
        AppUtils.frameStyle = AppUtils.tempPath;
        AppUtils.isGridVisible = false;

        ArrayList<ImageData> currentImage = MyApplication.imageList;

        // The shared image list must hold at least one entry; get(0) throws on an empty list.
        sourceImagePath = currentImage.get(0).imagePath;
        this.imagePath = currentImage.get(0).imagePath;

        AppUtils.frameBitmap = null;
        // The file is decoded, passed through compressBitmap, then rotated using the EXIF data of
        // the same path, and the result becomes the segmentation input.
        AppUtils.frameBitmap = AppUtils.rotateBitmapByExif(AppUtils.compressBitmap(BitmapFactory.decodeFile(currentImage.get(0).imagePath)), currentImage.get(0).imagePath);

        // Not cancelable; it is dismissed only by onSegmentationResult or onSegmentationError.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Runs after frameBitmap is set, because doInBackground copies it straight into
        // BitmapHolder.
        new SegmentationTask().execute();

        setupTouchListener();

        // Posted so it runs after layout, when mainFrame.getWidth() is no longer 0.
        mainFrame.post(() -> adjustFrameHeight());
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; the discard dialog decides.
        showDiscardDialog();
        return;
    }

    public void showDiscardDialog() {
        AlertDialog.Builder aVar = new AlertDialog.Builder(this);
        aVar.setTitle("Discard Changes ?");
        aVar.setCancelable(false);
        aVar.setMessage("Your changes will be removed.");
        // OK clears the shared image data and finishes; "Stay Here" just closes the dialog.
        aVar.setPositiveButton("OK", (dialogInterface, i) -> confirmDiscard(dialogInterface, i));
        aVar.setNegativeButton("Stay Here", (dialogInterface, i) -> dialogInterface.cancel());

        aVar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3000 comes back from the eraser and 5000 from the cut screen; RESULT_CANCELED leaves the
        // image untouched. Both reload whatever SelectedImage.cutoutBitmap holds on return.
        if (requestCode == 3000) {
            if (resultCode == RESULT_CANCELED) return;
            edited = true;
            Glide.with(this)
                    .load(SelectedImage.cutoutBitmap)
                    .into(this.mainImage);
        } else if (requestCode == 5000) {
            if (resultCode == RESULT_CANCELED) return;
            edited = true;
            Glide.with(this)
                    .load(SelectedImage.cutoutBitmap)
                    .into(this.mainImage);
        }
        // Runs for every request code. A cancelled result stores noOfImages and skips super; any
        // other result goes to super.
        if (resultCode == RESULT_CANCELED) {
            prefs.putInt("key_no_of_image_for_gallery", noOfImages);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MyApplication.dripEffectActivity == this) MyApplication.dripEffectActivity = null;
        if (progressDialog != null && pendingDialog != null) pendingDialog.dismiss();
        // Releases the analyzer built in initData; an IOException from stop is only logged.
        if (segmentationAnalyzer != null) {
            try {
                segmentationAnalyzer.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        sourceImagePath = null;
        // Passes the segmentation input, the cut-out and originalBitmap to
        // SelectedImage.recycleBitmaps.
        SelectedImage.recycleBitmaps(BitmapHolder.bitmap, foreground, originalBitmap);
        // The overlay is cleared and dropped so no graphics outlive the activity.
        if (this.overlay != null) {
            this.overlay.clear();
            this.overlay = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // On the first resume saveDialog is still null; the NullPointerException is caught and
            // logged. After a save it closes the dialog and drops the reference.
            saveDialog.dismiss();
            saveDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==============================================================================================
    // UI Setup & Initialization
    //==============================================================================================

    public final void bindViews() {
        // Each cast must match the view type declared in activity_drip_effect, or a
        // ClassCastException is thrown here.
        overlay = (GraphicOverlay) findViewById(R.id.previewOverlay);
        toolbar = (Toolbar) findViewById(R.id.tbBelnoRio);
        backgroundDripIcon = (ImageView) findViewById(R.id.ivBackgroundDrip);
        bgImage = (ImageView) findViewById(R.id.ivBG);
        neonImage = (ImageView) findViewById(R.id.ivNeon);
        zmaskImage = (ImageView) findViewById(R.id.ivZmask);
        mainImage = (ImageView) findViewById(R.id.ivMain);
        backgroundDripLabel = (TextView) findViewById(R.id.tvBackgroundDrip);
        eraserImagesLabel = (TextView) findViewById(R.id.tvEraserImages);
        customEraserLabel = (TextView) findViewById(R.id.tvCustomEraser);
        galleryLabel = (TextView) findViewById(R.id.tvGallery);
        cutImageLayout = (LinearLayout) findViewById(R.id.linCutImage);
        eraserLayout = (LinearLayout) findViewById(R.id.linEraser);
        galleryLayout = (LinearLayout) findViewById(R.id.linGallery);
        backgroundLayout = (LinearLayout) findViewById(R.id.linBackground);
        dripDataLayout = (ConstraintLayout) findViewById(R.id.constraintDripData);
        mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        viewPager = (ViewPager) findViewById(R.id.viewPagerBelnoRio);
        tabLayout = (TabLayout) findViewById(R.id.tabBelnoRioCat);
    }

    private void initData() {
        app = MyApplication.getInstance();
        prefs = PrefsHelper.getInstance(this);
        themes = new ArrayList<>();
        this.cachePrefs = PrefsHelper.getInstance(getApplicationContext());
        // getExtras() returns null when the intent has no extras, which would throw here. A
        // missing key yields false.
        isFromBackPress = getIntent().getExtras().getBoolean("isFromBackPress");

        // The analyzer is built once and reused for the single frame that runSegmentation submits.
        MLImageSegmentationSetting segmentationSetting = new MLImageSegmentationSetting.Factory()
                .setAnalyzerType(0)
                .setExact(true)
                .setScene(2)
                .create();
        segmentationAnalyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(segmentationSetting);
        // Needs the toolbar that bindViews found, and must run before the options menu is created.
        setSupportActionBar(toolbar);
        // Starts empty; addCategoriesFromJson appends to it, and the pager adapter reads it live.
        categories = new ArrayList();
    }

    public final void showDripData() {
        // The screen opens with the drip panel shown, the same state toggleDripData produces when
        // it opens the panel.
        dripDataLayout.setVisibility(View.VISIBLE);
        backgroundDripIcon.setSelected(true);
        backgroundDripLabel.setSelected(true);
    }

    /**
     * Two ad views share one configure call with different remote keys for their type.
     */
    public final void loadBanners() {
        ((CustomBanner) findViewById(R.id.customBanner))
                .configure(this, "remote_drip_effect_banner_type", "remote_drip_effect_banner_id", "remote_drip_effect_native_id");

        ((CustomBanner) findViewById(R.id.customNative))
                .configure(this, "remote_drip_effect_native_type", "remote_drip_effect_banner_id", "remote_drip_effect_native_id");
    }

    public final void loadCategoriesIfStale() {
        // Cached categories younger than 3 hours are used without a new request
        if (StorageHelper.readInternalJson(this, StorageHelper.DRIP_CATEGORY_KEY) != null) {
            // When the timestamp key is missing, the fallback string is parsed instead. At an
            // elapsed time of 10,799,999 ms, toHours truncates to 2, so the cache is used; at
            // 10,800,000 ms it gives 3 and a fetch follows.
            long elapsed = System.currentTimeMillis() - Long.parseLong(this.cachePrefs.getString("LAST_LOAD_DRIP_CAT", "1570007491990"));
            if (TimeUnit.MILLISECONDS.toHours(elapsed) < 3) {
                loadCachedCategories();
                return;
            }
        }
        // Reached when there is no cached file or the cache is three hours old or more.
        fetchCategories();
    }

    public final void setupInterstitialAd() {
        this.interstitialAd = new InterstitialAdManager(this);
        this.interstitialAd.loadAd("remote_drip_effect_inter_ad_on_off", "remote_drip_effect_inter_id");
        // Both the dismiss and failure callbacks open the editor, so navigation happens whether or
        // not the ad appears. onAdShown does nothing because it waits for the dismissal.
        this.interstitialAd.setAdListener(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdDismissed() {
                DripEffectActivity.this.startEditActivity();
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdFailed() {
                DripEffectActivity.this.startEditActivity();
            }
        });
    }

    private void adjustFrameHeight() {
        frameWidth = mainFrame.getWidth();
        // Keeps a 1080:1440 (3:4) width-to-height ratio. A width of 1080 gives 1440, and 721 gives
        // 1038240 / 1080 = 961.33, truncated to 961 by integer division.
        frameHeight = (frameWidth * 1440) / 1080;

        ViewGroup.LayoutParams layoutParams = mainFrame.getLayoutParams();
        layoutParams.height = frameHeight;
        mainFrame.setLayoutParams(layoutParams);
    }
    //==============================================================================================
    // Data Loading
    //==============================================================================================

    public final void fetchCategories() {
        if (AppUtils.isNetworkAvailable(this)) {

            // Passes AppUtils.exposure to getVideoCat. The request is asynchronous, and Retrofit
            // on Android delivers the callbacks on the main thread.
            APIClient.getClient().create(FrameApi.class).getVideoCat(AppUtils.exposure)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            try {
                                if (response.isSuccessful() && response.body() != null) {
                                    String jsonResponse = response.body().toString();
                                    // The body is saved first and the timestamp second. The
                                    // following loadCategoriesIfStale then finds a fresh file and
                                    // parses it through loadCachedCategories, so parsing has one
                                    // path.
                                    StorageHelper.saveJsonToInternalDir(DripEffectActivity.this, jsonResponse, StorageHelper.DRIP_CATEGORY_KEY);

                                    long currentTime = System.currentTimeMillis();
                                    DripEffectActivity.this.cachePrefs.putString("LAST_LOAD_DRIP_CAT", String.valueOf(currentTime));
                                    loadCategoriesIfStale();
                                } else {
                                    // An unsuccessful or empty response falls back to whatever
                                    // file is already cached; with none, no tabs appear.
                                    loadCachedCategories();
                                    return;
                                }
                            } catch (Exception e) {
                                // An exception while saving is only logged, and no categories are
                                // loaded from this response.
                                e.printStackTrace();
                                return;
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // A network failure uses the cached file in the same way.
                            loadCachedCategories();
                        }
                    });

        } else {
            // Offline with no cached file leaves the pager empty.
            loadCachedCategories();
        }
    }

    public final void setupViewPager() {
        // With this behavior only the visible page is resumed; the other created pages stay at
        // STARTED.
        DripEffectActivity.this.viewPager.setAdapter(DripEffectActivity.this.new CategoryPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
        DripEffectActivity.this.tabLayout.setupWithViewPager(DripEffectActivity.this.viewPager);
        // Keeps each custom tab view's text selection and indicator in step with the selected tab.
        // Tabs without a custom view are skipped.
        DripEffectActivity.this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    View indicator = customView.findViewById(R.id.tabIndicator);
                    ((TextView) customView.findViewById(R.id.tvTabCatName)).setSelected(true);
                    indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    View indicator = customView.findViewById(R.id.tabIndicator);
                    ((TextView) customView.findViewById(R.id.tvTabCatName)).setSelected(false);
                    indicator.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Must come after setupWithViewPager, which creates one tab per adapter page; setupTabs
        // then replaces each tab's view.
        setupTabs();
    }

    public final void addCategoriesFromJson(String json) {
        List<FrameCategory> parsedCategories = JsonDataReader.parseFrameCategories(json);
        // Appends to the existing list rather than replacing it, then builds a new adapter over
        // the whole list.
        DripEffectActivity.this.categories.addAll(parsedCategories);
        setupViewPager();
    }

    public final void loadCachedCategories() {
        String readInternalJson = StorageHelper.readInternalJson(this, StorageHelper.DRIP_CATEGORY_KEY);
        // With no cached file nothing happens and the pager keeps its current adapter, if any.
        if (readInternalJson != null) {
            addCategoriesFromJson(readInternalJson);
        }
    }

    //==============================================================================================
    // Image Processing
    //==============================================================================================

    public final boolean isBitmapValid(Bitmap bitmap) {
        // Only null is rejected; a blank or recycled bitmap passes.
        return bitmap != null;
    }

    public final void runSegmentation() {
        if (!isBitmapValid(BitmapHolder.bitmap)) {
            // Runs on SegmentationTask's background thread, so the message goes to the main thread.
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.please_select_picture, Toast.LENGTH_SHORT).show());

        } else {
            // asyncAnalyseFrame returns at once, so runSegmentation ends before any result exists.
            // The listeners deliver the outcome later.
            frame = new MLFrame.Creator().setBitmap(BitmapHolder.bitmap).create();
            segmentationTask = segmentationAnalyzer.asyncAnalyseFrame(frame);

            segmentationTask.addOnSuccessListener(
                    // Success callback - when segmentation completes
                    result -> onSegmentationResult(result)
            ).addOnFailureListener(
                    e -> onSegmentationError(e)
            );
        }
    }

    /**
     * Draws every layer inside main_frame at its current size. Before layout the width or height
     * is 0, which makes Bitmap.createBitmap throw IllegalArgumentException; onSaveClick catches
     * and logs it.
     */
    public Bitmap captureMainFrame() {
        FrameLayout mainFrame = (FrameLayout) findViewById(R.id.main_frame);

        // Create bitmap with same size as FrameLayout
        Bitmap bitmap = Bitmap.createBitmap(
                mainFrame.getWidth(),
                mainFrame.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        // Draw the view to bitmap
        Canvas canvas = new Canvas(bitmap);
        mainFrame.draw(canvas);

        return bitmap;
    }

    private void onSegmentationResult(MLImageSegmentation result) {
        if (result != null) {
            // The cut-out goes into SelectedImage.cutoutBitmap, where the cut and eraser screens
            // pick it up and from which onActivityResult reloads it.
            foreground = result.getForeground();
            SelectedImage.cutoutBitmap = foreground;
            // The drip version is built from the current SelectedImage.dripStyle and dripColor and
            // stored for other screens.
            AppUtils.processedBitmap = SelectedImage.createDripBitmap(this, foreground, SelectedImage.dripStyle, SelectedImage.dripColor);

            Glide.with(this)
                    .load(SelectedImage.cutoutBitmap)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(this.mainImage);

            // Dismissed before the blank check, so the dialog is gone even when the activity
            // finishes below.
            progressDialog.dismiss();

            // Validate the segmented bitmap: a blank one means nothing could be cut out
            if (foreground != null && foreground.sameAs(Bitmap.createBitmap(foreground.getWidth(), foreground.getHeight(), foreground.getConfig()))) {
                Toast.makeText(this, "Selected image not able to cut, Please pick another photo", Toast.LENGTH_SHORT).show();
                finish();
            }

        } else {
            // A null result keeps the activity open; the dialog closes and the message is shown.
            progressDialog.dismiss();
            showCropFailure();
        }
    }

    private void onSegmentationError(Exception exception) {
        // Any analyzer failure gets the same handling as a null result: the dialog closes, a toast
        // is shown, and the activity stays open.
        progressDialog.dismiss();
        showCropFailure();
    }

    public final void showCropFailure() {
        Toast.makeText(getApplicationContext(), "Fail to Crop Background", Toast.LENGTH_SHORT).show();
    }

    public void setupTouchListener() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        layoutParams.setMargins(25, 25, 25, 25);

        // The old listener is removed before a new ImageTouchListener is attached, so only one
        // handles touches.
        mainImage.setOnTouchListener(null);

        ImageTouchListener touchListener = new ImageTouchListener();
        mainImage.setOnTouchListener(touchListener);
    }

    /**
     * Repeats the three uncached layer loads from onCreate, so a caller can refresh the preview
     * after changing AppUtils.overlayName, stickerName or outputPath.
     */
    public void loadPreviewImages() {
        Glide.with(this)
                .load(AppUtils.overlayName)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(bgImage);

        Glide.with(this)
                .load(AppUtils.stickerName)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(neonImage);

        Glide.with(this)
                .load(AppUtils.outputPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(zmaskImage);
    }

    //==============================================================================================
    // ViewPager & Fragment Handling
    //==============================================================================================

    public final Fragment getCategoryFragment(int index) {
        // Tag under which the pager adapter registers the page at this index
        return DripEffectActivity.this.getSupportFragmentManager().findFragmentByTag("android:switcher:2131363371:" + index);
    }

    /**
     * Sends the path to every page the fragment manager already holds; pages not yet created
     * return null and are skipped. Each found fragment is cast to DripCategoryFragment.
     */
    public void setFragmentBackground(String filePath) {
        for (int i = 0; i < DripEffectActivity.this.categories.size(); i++) {
            Fragment fragment = getCategoryFragment(i);
            if (fragment != null) {
                ((DripCategoryFragment) fragment).updateBackground(filePath);
            }
        }
    }

    /**
     * Same lookup and skipping as setFragmentBackground, calling updateForeground on each found
     * page.
     */
    public void setFragmentForeground(String filePath) {
        for (int i = 0; i < DripEffectActivity.this.categories.size(); i++) {
            Fragment fragment = getCategoryFragment(i);
            if (fragment != null) {
                ((DripCategoryFragment) fragment).updateForeground(filePath);
            }
        }
    }

    /**
     * Same loop, passing both the overlay path and its alpha to each found page.
     */
    public void setFragmentOverlay(String filePath, int alpha) {
        for (int i = 0; i < DripEffectActivity.this.categories.size(); i++) {
            Fragment fragment = getCategoryFragment(i);
            if (fragment != null) {
                ((DripCategoryFragment) fragment).updateOverlay(filePath, alpha);
            }
        }
    }

    /**
     * Same loop, calling updateMask on each found page.
     */
    public void setFragmentMask(String path) {
        for (int i = 0; i < DripEffectActivity.this.categories.size(); i++) {
            Fragment fragment = getCategoryFragment(i);
            if (fragment != null) {
                ((DripCategoryFragment) fragment).updateMask(path);
            }
        }
    }

    public void setupTabs() {
        try {
            // Tab i lines up with categories.get(i) because setupWithViewPager created one tab per
            // adapter page, and the adapter counts the categories.
            for (int i = 0; i < DripEffectActivity.this.tabLayout.getTabCount(); i++) {
                // Inflated without a parent; the tab adopts the view through setCustomView.
                View customView = LayoutInflater.from(this)
                        .inflate(R.layout.custom_tab_view, null);

                TextView tabText = customView.findViewById(R.id.tvTabCatName);
                View indicator = customView.findViewById(R.id.tabIndicator);

                TabLayout.Tab tab = DripEffectActivity.this.tabLayout.getTabAt(i);
                // getTabAt returns a tab for every i below getTabCount, so the dereference holds
                // inside this loop.
                tab.setCustomView(customView);

                tabText.setText(categories.get(i).getCat_Name());

                // Highlight the tab of the current page
                if (i == DripEffectActivity.this.viewPager.getCurrentItem()) {
                    indicator.setVisibility(View.VISIBLE);
                    tabText.setSelected(true);
                } else {
                    indicator.setVisibility(View.INVISIBLE);
                    tabText.setSelected(false);
                }
            }
        } catch (Exception e) {
            // An exception is only logged, and the tabs after the failing one keep their default
            // views.
            e.printStackTrace();
        }

    }

    //==============================================================================================
    // Click Listeners
    //==============================================================================================

    public final void bindClickListeners() {
        // Wired once from onCreate. The save button is wired separately in onCreateOptionsMenu
        // because it is a menu action view.
        toolbar.setNavigationOnClickListener(view -> onBackClick(view));
        cutImageLayout.setOnClickListener(view -> openCutImage(view));
        eraserLayout.setOnClickListener(view -> openEraser(view));
        galleryLayout.setOnClickListener(view -> openGallery(view));
        backgroundLayout.setOnClickListener(view -> toggleDripData(view));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Reached only from the menu's save button.
     */
    private void onSaveClick(View view) {
        try {
            // The frame is captured here, on the main thread; the editor gets this bitmap.
            savedBitmap = captureMainFrame();
            if (savedBitmap != null) {
                // The task only manages the dialog and navigation; the bitmap it returns is the
                // one captured above.
                new SaveImageTask().execute();
            } else Toast.makeText(this, "Please Try Again...", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCutImage(View view) {
        // Request code 5000 is the one onActivityResult handles for the cut screen.
        startActivityForResult(new Intent(this, Activity_CutImage.class), 5000);
    }

    private void openEraser(View view) {
        // Request code 3000 is the one onActivityResult handles for the eraser.
        startActivityForResult(new Intent(this, EditImage.class), 3000);
    }

    private void openGallery(View view) {
        // Stashes the current frame style in tempPath; the next onCreate copies it back into
        // frameStyle.
        AppUtils.tempPath = AppUtils.frameStyle;
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing picker instance in the task is reused and the
        // activities above it, including this one, are finished. The extras ask for one image and
        // mark the caller as "Drip".
        startActivity(new Intent(this, ImageSelectionActivity.class).putExtra("isFromBackPress", true).putExtra("NoOfImages", 1).putExtra("isFrom", "Drip").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void toggleDripData(View view) {
        // Flips the panel between VISIBLE and GONE; the label's selected state always follows the
        // icon's.
        boolean isSelected = false;

        if (dripDataLayout.getVisibility() == View.VISIBLE) {
            dripDataLayout.setVisibility(View.GONE);
            backgroundDripIcon.setSelected(false);
            isSelected = false;
        } else {
            dripDataLayout.setVisibility(View.VISIBLE);
            backgroundDripIcon.setSelected(true);
            isSelected = true;
        }
        backgroundDripLabel.setSelected(isSelected);
    }

    //==============================================================================================
    // Menu & Dialog Methods
    //==============================================================================================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_create_image_done, menu);
        // The save item uses a Button action view, so clicks go to its listener rather than
        // onOptionsItemSelected. The layout must supply a Button, or the cast throws.
        Button saveButton = (Button) MenuItemCompat.getActionView(menu.findItem(R.id.action_save_image));
        saveButton.setOnClickListener(view -> onSaveClick(view));
        return super.onCreateOptionsMenu(menu);
    }

    private void confirmDiscard(DialogInterface dialog, int i) {
        // Drops the shared image data before finishing, so the next screen does not see the
        // discarded photo.
        MyApplication.getInstance().clearImageData();
        finish();
        dialog.cancel();
    }

    //==============================================================================================
    // Edit Save
    //==============================================================================================

    public final void startEditActivity() {
        // Called from the ad listener or straight from SaveImageTask. It clears the shared image
        // list before handing savedBitmap to the editor with the label "Drip Art".
        MyApplication.getInstance().clearImageData();

        ImageHelper.openEditor(DripEffectActivity.this, savedBitmap, "Drip Art");
    }

    //==============================================================================================
    // Pager Adapter & Async Tasks
    //==============================================================================================

    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        @Override
        public int getCount() {
            // Reads categories live, so the count matches whatever addCategoriesFromJson has
            // appended when the pager asks.
            return DripEffectActivity.this.categories.size();
        }

        public CategoryPagerAdapter(FragmentManager fragmentManager, int behavior) {
            super(fragmentManager, behavior);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return ((FrameCategory) DripEffectActivity.this.categories.get(i)).getCat_Name();
        }

        @Override
        public Fragment getItem(int i) {
            // Called only when the fragment manager has no page stored under that position's tag.
            // Each page gets its category name and id.
            return DripCategoryFragment.newInstance(((FrameCategory) DripEffectActivity.this.categories.get(i)).getCat_Name(), ((FrameCategory) DripEffectActivity.this.categories.get(i)).getId());
        }

        @Override
        public long getItemId(int i) {
            // The id is the position itself, so the tag of page i ends in i, which
            // getCategoryFragment relies on.
            return (long) i;
        }
    }

    public class SaveImageTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            // onPostExecute ignores the bitmap and only drives the dialog and navigation; the
            // editor opens once, from startEditActivity.
            return savedBitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // Closes the dialog that onPreExecute opened; onResume later dismisses it again and
            // clears the field.
            saveDialog.dismiss();
            // Incremented once for each completed save.
            MyApplication.backPressCount++;

            // The ad is shown only when ads are enabled and the manager exists. Its dismiss or
            // failure callback then calls startEditActivity; otherwise the editor opens at once.
            if (AdConfig.AdEnabledChecker.isEnabled()
                    && interstitialAd != null) {
                interstitialAd.showAd("remote_edit_screen_inter_ad_on_off", "edit_screen_inter_id");
            } else {
                startEditActivity();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before doInBackground runs, and non-cancelable so the
            // user waits for navigation.
            saveDialog = new ProgressDialog(DripEffectActivity.this, R.style.AppAlertDialog);
            saveDialog.setMessage("Please Wait...");
            saveDialog.setIndeterminate(true);
            saveDialog.setCancelable(false);
            saveDialog.show();
        }
    }
}
