/*
 * Shows a user's photo, cuts the person out of it with HMS ML image segmentation, saves the
 * trimmed cutout as a PNG under the public Downloads folder and displays it in backImage inside a
 * square container, with background categories offered as tabs below. onCreate finds the views,
 * builds the layout, wires the listeners, decodes the first image of MyApplication.imageList into
 * AppUtils.bokehBitmap, then starts segmentation and category loading side by side. Segmentation
 * flows from runSegmentation through cropToContent and saveEditedBitmap to SaveImageTask, whose
 * onPostExecute closes the wait dialog and loads the saved file. Categories come from a local JSON
 * cache or a Retrofit call, then feed a ViewPager of SelectBGFragment pages with custom tab views.
 * Much of the state lives in static fields here and in AppUtils, EditorState and MyApplication,
 * and the eraser, gallery, Done and back actions all work through that shared state.
 */
package com.eldeRo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.ads.Logger;
import app.image.ImageHelper;
import app.ui.dialog.DiscardChangesDialog;
import core.common.gesture.AlphaGestureDetector;
import core.common.gesture.MoveGestureDetector;
import core.common.gesture.RotateGestureDetector;
import core.common.sticker.StickerItem;
import core.common.sticker.StickerView;
import app.util.AppUtils;
import app.util.PrefsHelper;
import app.util.StorageHelper;
import app.util.TransformTouchListener;
import app.animation.AnimationFactory;
import bg.select.fragment.SelectBGFragment;
import app.editor.state.EditorState;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.ads.CustomBanner;
import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.model.FrameCategory;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belnorio.activity.EditImage;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements onClick for every button wired in setListeners and receives the discard dialog's
 * choice through DiscardListener; the onTouch override here never consumes an event.
 */
public class EldeRoEditorActivity extends AppCompatActivity implements View.OnTouchListener,
        View.OnClickListener, DiscardChangesDialog.DiscardListener {

    Toolbar toolbar;
    LinearLayout flipButton, eraseButton, backgroundsButton, galleryButton, firstPanel;
    FrameLayout imageContainer;

    /**
     * savedImagePath is written by SaveImageTask on a background thread, and an empty string there
     * means the save failed; lastImagePath keeps the last saved cutout so the eraser result can
     * reload it when AppUtils.gridBitmap is null.
     */
    String savedImagePath, lastImagePath;
    /**
     * These fields are static, so they belong to the class rather than to one activity instance
     * and keep their values after this activity is destroyed.
     */
    static ImageView effectImage;
    int widthDp;
    static ArrayList<View> stickerViews;
    static StickerView activeSticker;
    static StickerView lastSticker;
    ViewGroup stickerContainer;
    static ImageView backImage;
    static int screenWidth;
    static int screenHeight;
    public ImageView suitImage;
    Animation scaleAnimation;
    TextView eraserText, backgroundText, flipText;

    /**
     * editedBitmap is the cutout handed over by saveEditedBitmap and read by saveImageToFile;
     * initialBitmap is taken from EditorState.blurBitmap and, when present, added as a sticker.
     */
    Bitmap editedBitmap, initialBitmap = null;
    /**
     * adState is set to 100 only by onDoneClick, and showAdIfReady starts the capture only for
     * that value, so an ad closing after a back press does not trigger a capture.
     */
    int adState, statusBarHeight, iconSize;
    private InterstitialAdManager interstitialAd;

    ProgressDialog progressDialog, segmentationDialog;
    private View progressView;
    private View noInternetView;
    private PrefsHelper preferences;

    private LinearLayout categoryNameLayout;
    TabLayout categoryTabs;
    ViewPager categoryPager;
    ArrayList<FrameCategory> frameCategories;

    Animation hideAnimation, showAnimation;
    Button retryButton;

    int imageWidth, imageHeight;
    /**
     * Gesture state: pivotX and pivotY collect drag offsets, rotation collects angle changes, and
     * scale is the zoom factor; initLayout resets the pivot to half the screen width and the
     * screen height divided by 2.4, for example 540 and 975 on a 1080 by 2340 screen.
     */
    float pivotX = 0.0f, pivotY = 0.0f, rotation = 0.0f, scale = 1.0f;
    Matrix transformMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    private MoveGestureDetector moveDetector;
    private AlphaGestureDetector alphaDetector;
    /**
     * Opacity from 0 to 255, changed by AlphaScaleListener and kept inside that range.
     */
    int alpha = 255;

    /**
     * Adds each drag delta to the pivot, so the pivot is a running sum of all moves since it was
     * last set.
     */
    private class MoveListener extends MoveGestureDetector.MoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getDelta();
            pivotX += d.x;
            pivotY += d.y;

            return true;
        }
    }

    /**
     * Multiplies the running scale by each step's factor and clamps it to the range 0.1 to 10; for
     * example a scale of 8 with a factor of 1.5 gives 12, which is cut to 10.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            scale = Math.max(0.1f, Math.min(scale, 10.0f));
            return true;
        }
    }

    /**
     * Subtracts the detector's angle delta, so rotation is the negated sum of all rotation steps.
     */
    private class RotateListener extends RotateGestureDetector.RotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            rotation -= detector.getAngleDelta();
            return true;
        }
    }

    /**
     * Adds the detector's delta and clamps the result; for example 250 plus 20 gives 270, which is
     * stored as 255.
     */
    private class AlphaScaleListener extends AlphaGestureDetector.AlphaGestureListener {
        @Override
        public boolean onAlpha(AlphaGestureDetector detector) {
            alpha += detector.getAlphaDelta();
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
            return true;
        }
    }

    /**
     * sourceBitmap is the segmentation input copied from AppUtils.bokehBitmap, foregroundBitmap is
     * the segmenter's output, and croppedBitmap is that output trimmed to its non-transparent
     * pixels.
     */
    Bitmap sourceBitmap, foregroundBitmap, croppedBitmap;
    MLImageSegmentationAnalyzer segmenter;

    public Boolean imageEdited = false;
    /**
     * onAdClosed and onAdFailed both call showAdIfReady, so a pending Done capture goes ahead
     * whether the interstitial was shown or not.
     */
    InterstitialAdManager.AdListener adListener = new InterstitialAdManager.AdListener() {
        @Override
        public void onAdClosed() {
            showAdIfReady();
        }

        @Override
        public void onAdShown() {

        }

        @Override
        public void onAdFailed() {
            showAdIfReady();
        }
    };


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Must run before initLayout and setListeners, which use these fields; retryButton is looked
     * up inside noInternetView rather than in the whole layout.
     */
    public void findViews() {

        eraserText = findViewById(R.id.tvEraser);
        backgroundText = findViewById(R.id.tvBackground);
        flipText = findViewById(R.id.tvFlip);
        toolbar = findViewById(R.id.tbManSuitEditor);
        effectImage = findViewById(R.id.iv_effect_img);
        flipButton = findViewById(R.id.flip);
        eraseButton = findViewById(R.id.erase);
        backgroundsButton = findViewById(R.id.linBackgrounds);
        galleryButton = findViewById(R.id.linGallery);
        suitImage = findViewById(R.id.ivSuit);
        backImage = findViewById(R.id.iv_back_img);
        firstPanel = findViewById(R.id.first);
        imageContainer = findViewById(R.id.flImageContainer);
        categoryNameLayout = findViewById(R.id.llCategoryName);
        categoryTabs = findViewById(R.id.tabs);
        categoryPager = findViewById(R.id.viewPagerBgChange);

        progressView = findViewById(R.id.progressBarView);
        noInternetView = findViewById(R.id.noInternetView);
        retryButton = noInternetView.findViewById(R.id.btnRetry);

    }

    /**
     * Routes all button and container clicks to this activity's onClick, and gives backImage its
     * own TransformTouchListener for touch handling.
     */
    private void setListeners() {
        retryButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        backgroundsButton.setOnClickListener(this);
        imageContainer.setOnClickListener(this);
        backImage.setOnTouchListener(new TransformTouchListener());
        View.OnTouchListener touchListener = new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.iv_back_img:
                        if (lastSticker != null) {
                            lastSticker.setInEdit(false);
                        }
                        if (activeSticker != null) {
                            activeSticker.setInEdit(false);
                        }
                        scaleDetector.onTouchEvent(event);
                        rotateDetector.handleTouch(event);
                        moveDetector.handleTouch(event);
                        alphaDetector.handleTouch(event);

                        float px = (imageWidth * scale) / 2;
                        float py = (imageHeight * scale) / 2;
                        transformMatrix.reset();
                        transformMatrix.postScale(scale, scale);
                        transformMatrix.postRotate(rotation, px, py);
                        transformMatrix.postTranslate(pivotX - px, pivotY - py);
                        break;
                    default:
                        break;
                }
                return false;
            }
        };
    }
    
    /**
     * Each of these helpers checks the current visibility first, so setVisibility runs only when
     * the state actually changes; the loading view and the no-internet view are switched in pairs
     * by the category loading code.
     */
    private void showProgress() {
        if (progressView.getVisibility() != View.VISIBLE) progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        if (progressView.getVisibility() == View.VISIBLE) progressView.setVisibility(View.GONE);
    }

    private void showNoInternet() {
        if (noInternetView.getVisibility() != View.VISIBLE)
            noInternetView.setVisibility(View.VISIBLE);
    }

    private void hideNoInternet() {
        if (noInternetView.getVisibility() == View.VISIBLE)
            noInternetView.setVisibility(View.GONE);
    }

    /**
     * Looks up the platform dimension by name; getIdentifier returns 0 when it is not found, and
     * the height is then 0.
     */
    private int getStatusBarHeight() {
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
    }

    /**
     * Cases that open another screen set intent and requestCode and break to the shared
     * startActivityForResult at the end; every other case returns directly.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        int requestCode;
        switch (view.getId()) {
            // Sets AppUtils.overlayAlpha to 1, which initLayout reads to show
            // EditorState.sourceBitmap; the result comes back with request code 100.
            case R.id.erase:
                AppUtils.overlayAlpha = 1;
                intent = new Intent(EldeRoEditorActivity.this, EditImage.class);
                requestCode = 100;
                break;
            // Takes edit mode off both stickers, then mirrors the current cutout horizontally with
            // a scale of -1 on x; backImage's drawable must be a BitmapDrawable for the cast to
            // succeed.
            case R.id.flip:
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
                if (lastSticker != null) {
                    lastSticker.setInEdit(false);
                }
                Matrix matrix = new Matrix();
                matrix.postScale(-1.0f, 1.0f);
                Bitmap bitmap = ((BitmapDrawable) backImage.getDrawable()).getBitmap();
                // The flipped copy is kept in AppUtils.gridBitmap, so a later eraser result
                // reloads the flipped image rather than the file at lastImagePath.
                AppUtils.gridBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                backImage.setImageBitmap(AppUtils.gridBitmap);
                return;

            // Toggles the category panel: it is shown before its slide-up animation starts, and
            // hidden right after its slide-down animation starts.
            case R.id.linBackgrounds:
                if (categoryNameLayout.getVisibility() == View.GONE) {
                    categoryNameLayout.setVisibility(View.VISIBLE);
                    categoryNameLayout.startAnimation(showAnimation);
                } else {
                    categoryNameLayout.startAnimation(hideAnimation);
                    categoryNameLayout.setVisibility(View.GONE);
                }
                return;

            // Opens the picker for exactly one image and tags the request with "EldeRoEdit"; the
            // result arrives with request code 1000.
            case R.id.linGallery:
                intent = new Intent(this, ImageSelectionActivity.class);
                intent.putExtra("NoOfImages", 1);
                intent.putExtra("isFrom", "EldeRoEdit");
                requestCode = 1000;
                break;
                
                // Retries only when a network is connected; with no connection the no-internet
                // view simply stays up.
                case R.id.btnRetry:
                if (AppUtils.isNetworkConnected(this)) {
                    hideNoInternet();
                    showProgress();
                    fetchCategories();
                }
                return;
            default:
                return;
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Request 100 (eraser) reloads the cutout whatever the result code, using AppUtils.gridBitmap
     * when set and otherwise the file at lastImagePath, with Glide's disk and memory caches
     * skipped so a rewritten file is not served from a cache.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            imageEdited = true;
            ((RequestBuilder) ((RequestBuilder) (AppUtils.gridBitmap != null ? Glide.with(this).load(AppUtils.gridBitmap) : Glide.with(this).load(lastImagePath))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into(backImage);
        }
        // Request code 0 shows AppUtils.bokehBitmap as it currently stands.
        if (requestCode == 0) {
            backImage.setImageBitmap(AppUtils.bokehBitmap);
        }
        // A successful pick (request 1000) decodes, compresses and EXIF-rotates the newly selected
        // first image into AppUtils.bokehBitmap, then cuts it out again from scratch.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            AppUtils.bokehBitmap = null;
            AppUtils.bokehBitmap = AppUtils.rotateBitmapByExif(AppUtils.compressBitmap(BitmapFactory.decodeFile(MyApplication.imageList.get(0).imagePath)), MyApplication.imageList.get(0).imagePath);
            runSegmentation();
        }
    }

    /**
     * For example, a 1080 by 2340 screen in landscape reports a height of 1080 and a width of
     * 2340, so pivotX becomes 540 and pivotY 975, the same values initLayout sets in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only landscape moves the pivot. Returning to portrait keeps the landscape values.
        if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            pivotX = defaultDisplay.getHeight() / 2.0f;
            pivotY = defaultDisplay.getWidth() / 2.4f;
        }
    }

    /**
     * Clears the global reference only when it still points to this instance, so a newer instance
     * that registered itself is not cleared.
     */
    @Override
    protected void onDestroy() {
        if (MyApplication.eldeRoEditorActivity == this) MyApplication.eldeRoEditorActivity = null;
        super.onDestroy();
    }

    /**
     * Order matters: findViews fills the fields that initLayout and setListeners use, and
     * AppUtils.bokehBitmap must be set before runSegmentation, because loadSourceBitmap reads it.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bg_changer_editor);

        // Registers this instance globally; onDestroy clears the reference again.
        MyApplication.eldeRoEditorActivity = this;

        loadBanners();
        initInterstitialAd();
        findViews();
        initLayout();
        setListeners();

        // Requires MyApplication.imageList to hold at least one image; the first entry is decoded,
        // compressed and rotated according to its EXIF data.
        AppUtils.bokehBitmap = null;
        AppUtils.bokehBitmap = AppUtils.rotateBitmapByExif(AppUtils.compressBitmap(BitmapFactory.decodeFile(MyApplication.imageList.get(0).imagePath)), MyApplication.imageList.get(0).imagePath);

        Logger.info("BgChangeImageEditor -> Start -> " + (System.currentTimeMillis()/1000));

        runSegmentation();
        // Category loading starts right away, while the segmentation itself waits one second
        // inside its handler.
        loadCategories();
    }

    /**
     * The remote config keys name the on/off switch and the unit id, and adListener carries the
     * ad's outcome to showAdIfReady.
     */
    private void initInterstitialAd() {
        interstitialAd = new InterstitialAdManager(this);
        interstitialAd.configure("remote_eldero_screen_inter_ad_on_off", "remote_eldero_screen_inter_id");
        interstitialAd.setAdListener(adListener);
    }
    /**
     * Both CustomBanner views share the same banner and native id keys and differ only in the key
     * that chooses their type.
     */
    private void loadBanners() {
        CustomBanner customBanner = findViewById(R.id.customBanner);
        customBanner.configure(this, "remote_eldero_screen_banner_type", "remote_eldero_screen_banner_id", "remote_eldero_screen_native_id");

        CustomBanner nativeAd = findViewById(R.id.customNative);
        nativeAd.configure(this, "remote_eldero_screen_native_type", "remote_eldero_screen_banner_id", "remote_eldero_screen_native_id");
    }


    //--------------~~~~~~~~ <<<< ============================ Load Categories IN View pager =========================>>>>>> ~~~~~~~----------------//
    private void loadCategories() {
        // Uses the cached "BGCategoryName" JSON when it exists and is under an hour old or no
        // network is available; with no cache and no network it shows the no-internet view, and in
        // every other case it fetches from the server.
        hideNoInternet();
        showProgress();

        String readJson = StorageHelper.readJson(this, "BGCategoryName");
        if (readJson != null) {
            // Clearing first prevents duplicate categories when this method runs again after
            // fetchCategories.
            if (this.frameCategories.size() > 0) {
                this.frameCategories.clear();
            }
            String now = String.valueOf(System.currentTimeMillis());
            // The load time is written by fetchCategories on each successful response, just before
            // the categories are saved.
            String lastLoadTime = this.preferences.getString("pref_last_load_time", "1570007491990");
            long time = new Date(Long.parseLong(now)).getTime() - new Date(Long.parseLong(lastLoadTime)).getTime();
            // toHours truncates, so 59 minutes gives 0 and the cache is used, while 90 minutes
            // gives 1 and a fetch follows when a network is available.
            long hours = TimeUnit.MILLISECONDS.toHours(time);
            // Use the cached categories if they are less than an hour old or there is no network
            if (hours < 1 || !AppUtils.isNetworkAvailable(this)) {
                this.frameCategories.addAll(StorageHelper.parseFrameCategories(readJson));
                hideProgress();
                setupViewPager();
                return;
            }
        } else if (!AppUtils.isNetworkAvailable(this)) {
            hideProgress();
            showNoInternet();
            return;
        }
        fetchCategories();
    }

    /**
     * Keeps only the id and name of each entry under "data" and writes them under the same
     * "BGCategoryName" key that loadCategories reads; a JSONException stops the method before
     * anything is written.
     */
    public void saveCategories(JSONObject response) {
        try {
            JSONArray categories = response.getJSONArray("data");
            JSONArray saved = new JSONArray();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                int categoryId = category.getInt("FrameCategory_Id");
                String categoryName = category.getString("Category_Name");
                JSONObject entry = new JSONObject();
                entry.put("FrameCategory_Id", categoryId);
                entry.put("Category_Name", categoryName);
                saved.put(entry);
            }
            StorageHelper.saveJson(getApplicationContext(), saved.toString(), "BGCategoryName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrofit's enqueue runs the call in the background and on Android delivers both callbacks on
     * the main thread, so the views can be changed directly there.
     */
    private void fetchCategories() {
        APIClient.getClient().create(FrameApi.class).getMainCategoryID(AppUtils.mainCategoryKey).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable th) {
                hideProgress();
                showNoInternet();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is turned back into JSON text so org.json can parse it for
                        // saveCategories.
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                        // The time is stored before the save, so the loadCategories call below
                        // sees an age of 0 hours and builds the pager from the fresh cache instead
                        // of fetching again.
                        EldeRoEditorActivity.this.preferences.putString("pref_last_load_time", String.valueOf(System.currentTimeMillis()));
                        EldeRoEditorActivity.this.saveCategories(json);
                        // Reading the cache back confirms that something was stored; a null here
                        // is shown as the no-internet state.
                        if (StorageHelper.readJson(EldeRoEditorActivity.this, "BGCategoryName") == null) {
                            hideProgress();
                            showNoInternet();
                            return;
                        }
                        EldeRoEditorActivity.this.loadCategories();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgress();
                        showNoInternet();
                    }
                } else {
                    // A non-successful HTTP status shows a toast as well as the no-internet view.
                    Toast.makeText(EldeRoEditorActivity.this.getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_LONG).show();
                    hideProgress();
                    showNoInternet();
                }

            }
        });
    }

    /**
     * The adapter reads frameCategories directly, so the list must be filled before this runs;
     * setupWithViewPager creates one tab per page with the page title, and setupTabs then swaps
     * each tab for the custom layout.
     */
    public void setupViewPager() {
        CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        // Keeps one page on each side of the current page alive.
        this.categoryPager.setOffscreenPageLimit(1);
        this.categoryPager.setAdapter(categoryPagerAdapter);
        this.categoryTabs.setTabRippleColor(null);
        this.categoryTabs.setupWithViewPager(this.categoryPager);
        this.categoryTabs.setVisibility(View.VISIBLE);
        // In this listener, onTabSelected marks a tab selected and onTabUnselected unselected, by toggling the custom view's
        // indicator and text. getCustomView() is null until setupTabs sets the custom view.
        this.categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    View indicator = tabView.findViewById(R.id.tabIndicator);
                    TextView textView = (TextView) tabView.findViewById(R.id.tvTabCatName);
                    textView.setSelected(true);
                    indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    View indicator = tabView.findViewById(R.id.tabIndicator);
                    TextView textView = (TextView) tabView.findViewById(R.id.tvTabCatName);
                    textView.setSelected(false);
                    indicator.setVisibility(View.INVISIBLE);
                }
            }
        });
        setupTabs();
    }

    /**
     * Inflates custom_tab_view for each tab, sets its text from the category at the same index and
     * marks only the pager's current page as selected; any exception is printed and stops the
     * loop, so the remaining tabs keep their default views.
     */
    public void setupTabs() {
        int i = 0;
        try {
            while (i < this.categoryTabs.getTabCount()) {
                View tabView = LayoutInflater.from(this).inflate(R.layout.custom_tab_view, null);
                TextView textView = tabView.findViewById(R.id.tvTabCatName);
                View indicator = tabView.findViewById(R.id.tabIndicator);
                this.categoryTabs.getTabAt(i).setCustomView(tabView);
                textView.setText(this.frameCategories.get(i).getCat_Name());
                if (i == this.categoryPager.getCurrentItem()) {
                    indicator.setVisibility(View.VISIBLE);
                    textView.setSelected(true);
                } else {
                    indicator.setVisibility(View.INVISIBLE);
                    textView.setSelected(false);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The image container is made square, with each side equal to the screen width; the display
     * metrics also feed the static screen size and the initial pivot.
     */
    private void initLayout() {
        setSupportActionBar(toolbar);
        progressDialog = new ProgressDialog(this);
        frameCategories = new ArrayList<>();
        preferences = PrefsHelper.getInstance(this);
        hideProgress();

        hideAnimation = AnimationFactory.loadSlideDownAnimation(this);
        showAnimation = AnimationFactory.loadSlideUpAnimation(this);

        eraserText.setTypeface(AppUtils.getArialTypeface(this));
        backgroundText.setTypeface(AppUtils.getArialTypeface(this));
        flipText.setTypeface(AppUtils.getArialTypeface(this));
        imageContainer.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.getScreenWidth(getApplicationContext()), AppUtils.getScreenWidth(getApplicationContext())));
        stickerViews = new ArrayList<>();
        statusBarHeight = getStatusBarHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        this.pivotX = screenWidth / 2.0f;
        this.pivotY = screenHeight / 2.4f;
        // vignetteStrength works as a one-shot flag: when it is 1 the source bitmap is shown once
        // and the flag goes back to 0.
        if (EditorState.vignetteStrength == 1) {
            effectImage.setImageBitmap(EditorState.sourceBitmap);
            EditorState.vignetteStrength = 0;
        }
        // Converts 50 dp to pixels; with a density of 3 this gives 150.
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics());
        widthDp = ScreenUtils.getWidthDp(this);
        // effectImage is drawn at twice its size on both axes whenever a source bitmap exists.
        if (EditorState.sourceBitmap != null) {
            effectImage.setScaleX(2);
            effectImage.setScaleY(2);
            effectImage.setImageBitmap(EditorState.sourceBitmap);
        }
        stickerViews = new ArrayList<>();
        stickerContainer = (ViewGroup) backImage.getParent();
        if (EditorState.hueShift == 1) {
            EditorState.hueShift = 0;
        }
        // A result bitmap takes priority, through setInitialBitmap, and replaces
        // EditorState.sourceBitmap.
        if (EditorState.resultBitmap != null) {
            setInitialBitmap(EditorState.resultBitmap);
        }
        // A non-null blur bitmap becomes a sticker over the image and is made the active sticker
        // by addSticker.
        initialBitmap = EditorState.blurBitmap;
        if (EditorState.isProcessing) {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
            if (lastSticker != null) {
                lastSticker.setInEdit(false);
            }
        }
        if (initialBitmap != null) {
            addSticker(initialBitmap);
        }
        // Each detector reports to one inner listener, which updates the matching gesture field.
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        rotateDetector = new RotateGestureDetector(this, new RotateListener());
        moveDetector = new MoveGestureDetector(this, new MoveListener());
        alphaDetector = new AlphaGestureDetector(this, new AlphaScaleListener());
        if (EditorState.hueShift == 1) {
            EditorState.hueShift = 0;
        }
        // Shrinks to 90% around the view's centre in 150 ms steps; a repeat count of 3 with
        // reverse gives four runs, 600 ms in all, ending back at full size.
        scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setRepeatCount(3);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        // overlayAlpha is 1 after the erase button was used; otherwise the bundled bg_change
        // drawable is decoded and a copy of it is stored as EditorState.sourceBitmap.
        if (AppUtils.overlayAlpha == 1) {
            effectImage.setImageBitmap(EditorState.sourceBitmap);
        } else {
            Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.bg_change);
            EditorState.sourceBitmap = decodeResource;
            EditorState.sourceBitmap = Bitmap.createBitmap(decodeResource, 0, 0, decodeResource.getWidth(), EditorState.sourceBitmap.getHeight(), new Matrix(), true);
        }
    }

    /**
     * Copies AppUtils.bokehBitmap into sourceBitmap; the width and height calls need that bitmap
     * to be non-null.
     */
    public void loadSourceBitmap() {

        sourceBitmap = AppUtils.bokehBitmap;

        StringBuilder sb2 = new StringBuilder();
        sb2.append("width ");
        sb2.append(sourceBitmap.getWidth());
        sb2.append(", height ");
        sb2.append(sourceBitmap.getHeight());
    }

    /**
     * Creates a full-size sticker in backImage's parent, adds it to stickerViews and makes it the
     * active sticker; the listener keeps stickerViews in step with deletes, selections and
     * reordering.
     */
    void addSticker(Bitmap bitmap) {
        final StickerView sticker = new StickerView(this);
        sticker.setOnTouchListener(null);
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDelete() {
                // A deleted sticker is dropped both from the list and from the container it was
                // added to.
                stickerViews.remove(sticker);
                ((ViewGroup) backImage.getParent()).removeView(sticker);
            }

            @Override
            public void onSelect(StickerView view) {
                // Turns off edit mode on the previous stickers and turns it on for the selected
                // one, so that one is the only sticker in edit mode.
                if (EldeRoEditorActivity.lastSticker != null) {
                    EldeRoEditorActivity.lastSticker.setInEdit(false);
                }
                EldeRoEditorActivity.activeSticker.setInEdit(false);
                EldeRoEditorActivity.activeSticker = view;
                EldeRoEditorActivity.activeSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                // When the sticker is already last, nothing changes; otherwise it is moved to the
                // end of stickerViews, and only that list is reordered here.
                int currentIndex = stickerViews.indexOf(stickerView);
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                stickerViews.add(stickerViews.size(), (StickerItem) stickerViews.remove(currentIndex));
            }
        });
        // Each sticker covers the whole container.
        stickerContainer.addView(sticker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stickerViews.add(sticker);
        setActiveSticker(sticker);
    }

    /**
     * Turns off edit mode on both known stickers before enabling the new one.
     */
    private void setActiveSticker(StickerView stickerView) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        if (lastSticker != null) {
            lastSticker.setInEdit(false);
        }
        activeSticker = stickerView;
        activeSticker.setInEdit(true);
    }


    /**
     * Shows a non-cancelable wait dialog, in which segmentationDialog and progressDialog are the
     * same object, and starts the cutout one second later on the main thread; on success the
     * dialog stays open until SaveImageTask finishes, and every other outcome closes it here.
     */
    private void runSegmentation() {
        segmentationDialog = progressDialog;
        progressDialog.setMessage("Please Wait....");
        segmentationDialog.setCancelable(false);
        segmentationDialog.show();
        loadSourceBitmap();
        // These AppUtils flags are set to true on each run, before the analysis starts.
        AppUtils.isGridVisible = true;
        AppUtils.isBlurEnabled = true;
        // new Handler() binds to the looper of the calling thread, which is the main thread in
        // onCreate and onActivityResult.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (segmenter != null) {
                    try {
                        // The previous analyzer is stopped before a new one replaces it, so the
                        // field holds only one at a time.
                        segmenter.stop();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Requests exact segmentation with analyzer type 0.
                segmenter = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(new MLImageSegmentationSetting.Factory().setAnalyzerType(0).setExact(true).create());
                if (hasSourceBitmap(sourceBitmap)) {
                    // Analysis runs asynchronously; the success listener receives the segmentation
                    // result, and the failure listener only closes the dialog and shows a toast.
                    segmenter.asyncAnalyseFrame(new MLFrame.Creator().setBitmap(sourceBitmap).create()).addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                        @Override
                        public void onSuccess(MLImageSegmentation mLImageSegmentation) {
                            if (mLImageSegmentation != null) {
                                foregroundBitmap = mLImageSegmentation.getForeground();
                                // The foreground is trimmed to its non-transparent pixels before
                                // being saved.
                                croppedBitmap = cropToContent(foregroundBitmap);
                                if (croppedBitmap != null) {
                                    Logger.info("BgChangeImageEditor End -> " + (System.currentTimeMillis()/1000));
                                    try {
                                        saveEditedBitmap(croppedBitmap);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    dismissSegmentationDialog();
                                    Toast.makeText(EldeRoEditorActivity.this, "Please try again...", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                dismissSegmentationDialog();
                                Toast.makeText(EldeRoEditorActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exc) {
                            dismissSegmentationDialog();
                            Toast.makeText(EldeRoEditorActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                dismissSegmentationDialog();
                Toast.makeText(EldeRoEditorActivity.this, R.string.please_select_picture, Toast.LENGTH_SHORT).show();
            }
        }, 1000);
    }

    /**
     * Scans every pixel with getPixel and keeps the smallest and largest x and y of non-zero
     * pixels; for example, in a 100 by 80 bitmap whose only such pixels are at (10,5) and (20,30),
     * the result is an 11 by 26 bitmap taken from (10,5).
     */
    Bitmap cropToContent(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        int top = height;
        int bottom = 0;
        int left = width;
        int right = 0;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (source.getPixel(x, y) != 0) { // 0 means transparent pixel
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                    if (x < left) left = x;
                    if (x > right) right = x;
                }
            }
        }

        int croppedWidth = right - left + 1;
        int croppedHeight = bottom - top + 1;

        // When every pixel is 0, top stays at height and bottom at 0, so the height is negative
        // and the source comes back unchanged.
        if (croppedWidth > 0 && croppedHeight > 0) {
            return Bitmap.createBitmap(source, left, top, croppedWidth, croppedHeight);
        } else {
            return source; // Nothing to crop: return the original bitmap
        }
    }

    /**
     * Only checks for null; the segmentation starts only when this returns true.
     */
    private boolean hasSourceBitmap(Bitmap bitmap) {
        return (bitmap != null);
    }

    /**
     * Does nothing when there is no dialog or it is already closed, so the failure paths may call
     * it more than once.
     */
    private void dismissSegmentationDialog() {
        if (segmentationDialog != null && segmentationDialog.isShowing()) {
            segmentationDialog.dismiss();
        }
    }

    /**
     * Clearing after super removes everything super stored, including view and fragment state, so
     * a recreated activity receives an empty bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.clear();
    }

    /**
     * Counts the tap in backPressCount; when ads are enabled, the capture is put off until the ad
     * listener reports a close or a failure, and otherwise firstPanel is captured right away.
     */
    private void onDoneClick(View view) {
        MyApplication.backPressCount++;
        if (AdConfig.AdEnabledChecker.isEnabled() && interstitialAd != null) {
            adState = 100;
            interstitialAd.loadAndShow("remote_edit_screen_inter_ad_on_off", "edit_screen_inter_id");
            return;
        }
        ImageHelper.showProgress(this);
        ImageHelper.captureAndEdit(this, firstPanel, "Bg Changer");
    }


    /**
     * Runs the capture only when onDoneClick set adState to 100.
     */
    private void showAdIfReady() {
        if (adState == 100) {
            ImageHelper.showProgress(this);
            ImageHelper.captureAndEdit(this, firstPanel, "Bg Changer");
        }
    }

    /**
     * The Done item's action view is a Button, and its click goes to onDoneClick; returning true
     * shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        ((Button) menu.findItem(R.id.doneEditImage).getActionView()).setOnClickListener(this::onDoneClick);
        return true;
    }

    /**
     * Only the home item triggers an action, but true is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * super.onBackPressed is never called, so the activity closes only through onDiscard; when ads
     * are enabled and the manager exists, the discard dialog is registered as the fallback action
     * to run after the ad.
     */
    @Override
    public void onBackPressed() {
        MyApplication.backPressCount++;
        if (AdConfig.AdEnabledChecker.isEnabled()) {
            if (interstitialAd != null) {
                interstitialAd.setFallbackAction(() -> this.showDiscardDialog());
                interstitialAd.show();
                return;
            }
        }
        showDiscardDialog();
    }

    /**
     * The dialog reports the user's choice back through onStayHere or onDiscard.
     */
    private void showDiscardDialog() {
        DiscardChangesDialog instance = DiscardChangesDialog.newInstance();
        instance.setListener( this);
        instance.show(getSupportFragmentManager(), "discardChanges");
    }

    /**
     * Staying does nothing, so editing carries on as it was.
     */
    @Override
    public void onStayHere() {
    }

    /**
     * Resets the app-wide edit state and clears the shared blur and source bitmaps before
     * finishing, so the next editor starts without them.
     */
    @Override
    public void onDiscard() {
        MyApplication.getInstance().resetEditState();
        EditorState.blurBitmap = null;
        EditorState.sourceBitmap = null;
        finish();
    }

    /**
     * Loads the uri into effectImage with Glide's disk and memory caches skipped, so a changed
     * file shows up at once.
     */
    public void loadImageUri(Uri uri) {
        ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into(effectImage);
    }

    /**
     * Shows the bitmap and also stores it as the shared EditorState.sourceBitmap.
     */
    private void setInitialBitmap(Bitmap bitmap) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        EditorState.sourceBitmap = bitmap;
        effectImage.setImageDrawable(bitmapDrawable);
    }

    /**
     * Writes the cutout file in doInBackground; onPostExecute, which runs on the main thread, then
     * closes the segmentation dialog and either reports the failure or publishes the new path and
     * shows the file in backImage.
     */
    class SaveImageTask extends AsyncTask<Void, Void, Void> {

        SaveImageTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            try {
                savedImagePath = saveImageToFile();
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            if (segmentationDialog != null && segmentationDialog.isShowing()) {
                segmentationDialog.dismiss();
            }
            // saveImageToFile returns an empty string on an I/O failure, and that is shown to the
            // user as a toast.
            if (savedImagePath.equals("")) {
                Toast.makeText(EldeRoEditorActivity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
            } else {
                // Passes the new file to the media scanner through a MediaScanner connection.
                new MediaScanner(EldeRoEditorActivity.this, new File(savedImagePath), new Integer(0).toString());
                // The saved path is recorded in AppUtils.frameStyle and in lastImagePath; the
                // latter is what the eraser result reloads.
                AppUtils.frameStyle = savedImagePath;
                lastImagePath = savedImagePath;
                // A flipped or erased earlier cutout must not come back over the new one
                AppUtils.gridBitmap = null;
                imageEdited = true;
                ((RequestBuilder) ((RequestBuilder) Glide.with(EldeRoEditorActivity.this).load(lastImagePath).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into(backImage);
            }
            super.onPostExecute(voidR);
        }
    }

    /**
     * Publishes the cutout both to editedBitmap, for saveImageToFile, and to AppUtils.bokehBitmap,
     * then saves it on a background thread.
     */
    public void saveEditedBitmap(Bitmap bitmap) throws FileNotFoundException {
        editedBitmap = bitmap;
        AppUtils.bokehBitmap = bitmap;
        new SaveImageTask().execute();
    }

    /**
     * Builds the path from the public Downloads directory, two string resources, the current time
     * in milliseconds and ".png", and records it in AppUtils.lastFrameName; it returns the path on
     * success and an empty string when the file cannot be opened or written.
     */
    public String saveImageToFile() throws InterruptedException {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
        sb.append(getString(R.string.address_file));
        sb.append(getString(R.string.address_file_cut));
        sb.append(System.currentTimeMillis());
        sb.append(".png");
        String path = sb.toString();
        AppUtils.lastFrameName = path;
        // Creates any missing parent folders, so the stream below can open the file.
        new File(path).getParentFile().mkdirs();

        try {
            FileOutputStream fos = new FileOutputStream(path);
            // Trims the bitmap again; an input that is already trimmed has a box covering the
            // whole image, so it is copied at full size.
            Bitmap cropped = cropToContent(editedBitmap);
            // PNG is lossless, so the quality value of 100 is ignored by the encoder.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return path;
    }

    /**
     * Scan Image
     */
    private final static class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        /**
         * Connecting starts the sequence: onMediaScannerConnected asks for the scan of filePath,
         * and onScanCompleted closes the connection again.
         */
        private MediaScanner(Context context, File f, String type) {
            filePath = f.getAbsolutePath();
            scannerConnection = new MediaScannerConnection(context, this);
            scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scannerConnection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scannerConnection.disconnect();
        }

        private String mimeType;
        private String filePath;
        private MediaScannerConnection scannerConnection;
    }

    /**
     * Reads the activity's frameCategories on every call, so the count and titles follow whatever
     * the list holds when the pager asks; getItem builds a new SelectBGFragment for a category,
     * and FragmentPagerAdapter calls it only for positions that have no fragment yet.
     */
    private class CategoryPagerAdapter extends FragmentPagerAdapter {
        Context context;

        public CategoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            ArrayList<FrameCategory> frameCategories = EldeRoEditorActivity.this.frameCategories;
            StringBuilder sb = new StringBuilder();
            sb.append("getCount : ");
            sb.append(frameCategories.size());
            Logger.debug(sb.toString());
            return frameCategories.size();
        }

        @Override
        public Fragment getItem(int position) {
            return new SelectBGFragment(EldeRoEditorActivity.this.frameCategories.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            ArrayList<FrameCategory> frameCategories = EldeRoEditorActivity.this.frameCategories;
            StringBuilder sb = new StringBuilder();
            sb.append("getPageTitle : ");
            sb.append(frameCategories.get(position).Cat_Name);
            Logger.debug(sb.toString());
            return frameCategories.get(position).Cat_Name;
        }

    }

    public static class ScreenUtils {
        // Screen width in dp divided by 100
        public static int getWidthDp(Context context) {
            // For example, 1080 pixels at a density of 2.75 is about 392.7 dp, which gives 3.927
            // after the division and 3 after the cast to int.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return (int) (displayMetrics.widthPixels / displayMetrics.density / 100.0F);
        }
    }

}
