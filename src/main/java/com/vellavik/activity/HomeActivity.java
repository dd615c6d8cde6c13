/*
 * Drives the app's home screen: it wires every feature tile to an action, sometimes sending the
 * click through an interstitial ad first, and fills two three-column preview grids with frame
 * thumbnails. Each grid follows the same chain. A category list is read from an on-disk JSON cache
 * or fetched over Retrofit and cached. A random category is picked, its thumbnail JSON is read or
 * fetched the same way, and at most six models go to an adapter. Freshness is judged from
 * timestamps kept in PrefsHelper beside each cached file. Camera, crop and permission flows share
 * the pendingRequestCode and pendingAction fields and resume in onActivityResult and
 * onRequestPermissionsResult, while the public mark and update methods patch visible grid rows by
 * asset file name.
 */
package com.vellavik.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.ads.Logger;
import app.common.decoration.GridSpacingDecoration;
import app.crop.ImageCropper;
import app.frame.MainFrameAdapter;
import app.frame.StoryArtAdapter;
import app.util.AppUtils;
import app.util.JsonDataReader;
import app.util.PermissionHelper;
import app.util.PrefsHelper;
import app.util.StorageHelper;
import app.image.ImageHelper;
import app.databinding.HomeBinding;

import com.ads.AppOpenManager;
import com.ads.CustomBanner;
import com.ads.CustomMediumBanner;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.frame.activity.InstaPostCategoryActivity;
import com.vellavik.frame.activity.StoryArtCategoryActivity;
import com.vellavik.model.FrameCategory;
import com.vellavik.model.FrameInstaModel;
import com.vellavik.pip_camera.activity.MyPipCameraActivity;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;
import com.common.TPView.activity.EditActivity;
import com.belnorio.activity.BelnoRioAllCategoryActivity;
import com.fenvofen.activity.FBMainActivity;
import com.google.gson.JsonObject;
import com.zallero.activity.SaverInstaActivity;
import com.melbevio.dSLRcameraeffect.R;
import com.mitera.activity.ThreedPhotoCameraActivity;
import com.alriza.activity.AlrizaStatusMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener itself, so a single onClick dispatches every tile on the screen;
 * the same instance is also passed as the third constructor argument to both grid adapters.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in showInterstitialAd during onCreate; onClick checks it for null before showing an
     * ad, and both its close and failure callbacks end in runPendingAction.
     */
    public InterstitialAdManager interstitialAd;
    /**
     * Generated binding for R.layout.activity_home, assigned first in onCreate because nearly
     * every other method reads views through it.
     */
    public HomeBinding binding;

    /**
     * Static, so the path chosen by openCameraCapture is still known when the camera result comes
     * back to a recreated instance of this activity; onActivityResult rebuilds it from
     * captureFileName when it is null.
     */
    public static File cameraImageFile = null;
    /**
     * Fixed name, so every capture overwrites the same file in the tempCameraImage cache
     * directory; LoadCapturedImageTask passes the same name when it rewrites the file in place.
     */
    public String captureFileName = "imageCapture.jpg";
    /**
     * Parsed category lists for the two grids, replaced on each cache load; initDataDirectory
     * starts them empty.
     */
    public List<FrameCategory> storyArtCategories, instaPostCategories;
    /**
     * Full model lists for the chosen categories; the adapters show at most the first six, while
     * the mark and update methods search the whole list and use the match index as an adapter
     * position.
     */
    public List<FrameInstaModel> storyArtModels;
    public ArrayList<FrameInstaModel> instaPostModels;
    /**
     * Category currently shown in each grid, picked at random online or restored from prefs
     * offline; the name keys the cached data file and its timestamp, the id is sent to the API.
     */
    public String storyArtCategoryName, instaPostCategoryName;
    public int storyArtCategoryId, instaPostCategoryId;
    /**
     * Selects the camera flow startPendingCamera runs once permission is settled: 1000 opens a
     * capture intent, 1001 opens the 3D photo flow; 0 until a tile sets it.
     */
    public int pendingRequestCode;
    /**
     * Code, 100 to 116, of the tile action waiting behind an interstitial, replayed by
     * runPendingAction; it is only ever overwritten, never cleared.
     */
    public int pendingAction;
    public ScrollView scrollView;
    /**
     * Absolute path of the app's private data directory with a trailing separator, set by
     * initDataDirectory.
     */
    public String dataDirectory;
    public Button retryButton;
    /**
     * Shown while a captured photo is processed; showProgressDialog puts a new dialog here on each
     * call.
     */
    public ProgressDialog progressDialog;

    /**
     * Holds the cache timestamps and the last chosen category for each grid; the Retrofit
     * callbacks reach it through getPrefs.
     */
    public PrefsHelper prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (HomeBinding) DataBindingUtil.setContentView(this, R.layout.activity_home);
        prefs = PrefsHelper.getInstance(this);
        loadBanners();
        showInterstitialAd();
        AppOpenManager.isHomeOpened = true;
        MyApplication.getInstance().onHomeCreated();
        initDataDirectory();
        bindViews();
        setClickListeners();
        showLoadingView();
        loadStoryArtCategories();
        loadInstaPostCategories();
        PermissionHelper.requestStoragePermission(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (binding.noInternetView.getVisibility() == View.VISIBLE && AppUtils.isNetworkConnected(this)) {
            hideRetryView();
            showLoadingView();
            fetchStoryArtCategories();
            fetchInstaPostCategories();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Prepares empty category lists, publishes this instance through MyApplication.homeActivity
     * and makes sure the private data directory exists; it also hides the camera tile, so the
     * linCamera branch of onClick only fires if that tile is shown again.
     */
    private void initDataDirectory() {
        storyArtCategories = new ArrayList<>();
        instaPostCategories = new ArrayList<>();
        MyApplication.homeActivity = this;
        dataDirectory = getApplicationInfo().dataDir + File.separator;
        File testDir = new File(dataDirectory);
        if (!testDir.exists())
            testDir.mkdirs();
        binding.linCamera.setVisibility(View.GONE);
    }

    /**
     * Marks the header selected while the page is scrolled away from the top:
     * canScrollVertically(-1) is true only when content can still move up, so at the very top the
     * header is unselected.
     */
    private void updateScrollIndicator() {
        int scrollY = scrollView.getScrollY();
        binding.relHeader.setSelected(scrollView.canScrollVertically(-1));
    }

    /**
     * Looks up the retry button inside the included no-internet layout and the main scroll view,
     * both of which setClickListeners needs.
     */
    public final void bindViews() {
        retryButton = binding.noInternetView.findViewById(R.id.btnRetry);
        scrollView = findViewById(R.id.scrollViewMain);
    }

    public final void setClickListeners() {
        // Every scroll change re-evaluates the header's selected state.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> updateScrollIndicator());
        binding.tvStoryArtSeeAll.setOnClickListener(this);
        binding.tvInstaPostSeeAll.setOnClickListener(this);
        binding.linDripMain.setOnClickListener(this);
        binding.linCamera.setOnClickListener(this);
        binding.linPointFocusBlur.setOnClickListener(this);
        binding.linDripMain.setOnClickListener(this);
        binding.llPhotoEdit.setOnClickListener(this);
        binding.linMineBexMain.setOnClickListener(this);
        binding.lin3DPhoto.setOnClickListener(this);
        binding.linMireDor.setOnClickListener(this);
        binding.linBgRemove.setOnClickListener(this);
        binding.linPipCamera.setOnClickListener(this);
        binding.linQuotes.setOnClickListener(this);
        binding.ivMyCreationHome.setOnClickListener(this);
        binding.ivSettingHome.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        binding.cardWhatsapp.setOnClickListener(this);
        binding.cardFb.setOnClickListener(this);
        binding.cvInsta.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (binding.tvInstaPostSeeAll.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 100;
                interstitialAd.showAd("remote_instapost_screen_inter_ad_on_off", "remote_instapost_screen_inter_id");
            } else {
                openInstaPostCategories();
            }
        } else if (binding.tvStoryArtSeeAll.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 101;
                interstitialAd.showAd("remote_storyart_screen_inter_ad_on_off", "remote_storyart_screen_inter_id");
            } else {
                openStoryArtCategories();
            }
        } else if (binding.linDripMain.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 102;
                interstitialAd.showAd("remote_belnorio_screen_inter_ad_on_off", "remote_belnorio_screen_inter_id");
            } else {
                openBelnoRioCategories();
            }
        } else if (binding.linCamera.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 103;
                // The camera tile calls show() without per-screen keys, unlike the other tiles.
                interstitialAd.show();
            } else {
                // 1000 selects plain photo capture in startPendingCamera.
                pendingRequestCode = 1000;
                requestCameraPermission();
            }
        } else if (binding.linPointFocusBlur.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 104;
                interstitialAd.showAd("remote_gallery_screen_inter_ad_on_off", "remote_gallery_screen_inter_id");
            } else {
                openSimpleBlurPicker();
            }
        } else if (binding.linMineBexMain.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 105;
                interstitialAd.showAd("remote_gallery_screen_inter_ad_on_off", "remote_gallery_screen_inter_id");
            } else {
                openCollagePicker();
            }
        } else if (binding.lin3DPhoto.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 106;
                interstitialAd.showAd("remote_threed_inter_ad_on_off", "remote_threed_inter_id");
            } else {
                // 1001 selects the 3D photo flow, which on one device skips the camera permission
                // and opens the gallery picker.
                pendingRequestCode = 1001;
                requestCameraPermission();
            }
        } else if (binding.linMireDor.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 107;
                interstitialAd.showAd("remote_gallery_screen_inter_ad_on_off", "remote_gallery_screen_inter_id");
            } else {
                openPhotoOverlayPicker();
            }
        } else if (binding.linBgRemove.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 108;
                interstitialAd.showAd("remote_gallery_screen_inter_ad_on_off", "remote_gallery_screen_inter_id");
            } else {
                openEldeRoPicker();
            }
        } else if (binding.linPipCamera.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 109;
                interstitialAd.showAd("remote_pipcamera_screen_inter_ad_on_off", "remote_pipcamera_screen_inter_id");
            } else {
                openPipCamera();
            }
        } else if (binding.linQuotes.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 110;
                interstitialAd.showAd("remote_qutoesonphoto_screen_inter_ad_on_off", "remote_qutoesonphoto_screen_inter_id");
            } else {
                openQuotesOnPhoto();
            }
        } else if (binding.ivMyCreationHome.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 111;
                interstitialAd.showAd("remote_my_creation_inter_ad_on_off", "remote_my_creation_inter_id");
            } else {
                openMyCreations();
            }
        } else if (binding.ivSettingHome.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 112;
                interstitialAd.showAd("remote_setting_screen_inter_ad_on_off", "remote_setting_screen_inter_id");
            } else {
                openSettings();
            }
        } else if (retryButton.equals(v)) {
            // The retry button neither counts a click nor shows an ad; with no network it does
            // nothing and the retry view stays.
            if (AppUtils.isNetworkConnected(this)) {
                hideRetryView();
                showLoadingView();
                fetchStoryArtCategories();
                fetchInstaPostCategories();
            }
        } else if (binding.cardWhatsapp.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 113;
                interstitialAd.showAd("remote_alriza_status_main_screen_inter_ad_on_off", "remote_alriza_status_main_screen_inter_id");
            } else {
                openWhatsappStatus();
            }
        } else if (binding.cvInsta.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 114;
                interstitialAd.showAd("remote_selnevia_screen_inter_ad_on_off", "remote_selnevia_screen_inter_id");
            } else {
                openSelneVia();
            }
        } else if (binding.cardFb.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 115;
                interstitialAd.showAd("remote_fbsaver_screen_inter_ad_on_off", "remote_fbsaver_screen_inter_id");
            } else {
                openFacebookSaver();
            }
        } else if (binding.llPhotoEdit.equals(v)) {
            MyApplication.clickCount++;
            if (AdConfig.instance.canShowAd() && interstitialAd != null) {
                pendingAction = 116;
                interstitialAd.showAd("remote_gallery_screen_inter_ad_on_off", "remote_gallery_screen_inter_id");
            } else {
                openPhotoEditPicker();
            }
        }
    }

    public void openSelneVia(){
        startActivity(new Intent(HomeActivity.this, SaverInstaActivity.class));
    }

    public void openFacebookSaver(){
        startActivity(new Intent(HomeActivity.this, FBMainActivity.class));
    }

    public void openWhatsappStatus(){
        startActivity(new Intent(HomeActivity.this, AlrizaStatusMainActivity.class));
    }

    /**
     * Opens the gallery picker for up to nine images in collage mode without waiting for a result;
     * brush size and theme are left in static AppUtils fields for the screens that follow.
     */
    public final void openCollagePicker() {
        AppUtils.brushSize = 5;
        AppUtils.selectedTheme = "Simple Blur";
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", 9);
        intent.putExtra("isFrom", "ImageSelection");
        intent.putExtra("IS_FROM_PHOTO_COLLAGE", true);
        startActivity(intent);
    }

    /**
     * Single-image picker for the blur flow. Its result returns under code 100, where
     * onActivityResult starts a free-style crop; the Simple Blur theme then sends the crop output
     * to PointBlurActivity.
     */
    public final void openSimpleBlurPicker() {
        AppUtils.brushSize = 5;
        AppUtils.selectedTheme = "Simple Blur";
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", 1);
        intent.putExtra("isFrom", "ImageSelection");
        startActivityForResult(intent, 100);
    }

    /**
     * Single-image picker tagged EldeRo, with the EldeRo theme stored in AppUtils; started for
     * result with code 103.
     */
    public final void openEldeRoPicker() {
        AppUtils.brushSize = 5;
        AppUtils.selectedTheme = "EldeRo";
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", 1);
        intent.putExtra("isFrom", "EldeRo");
        startActivityForResult(intent, 103);
    }

    /**
     * Gallery alternative for the 3D flow, used instead of ThreedPhotoCameraActivity when
     * Build.DEVICE is a10s; it sets the PhotoOverlay theme and tags the request as 3DPhotoEditor.
     */
    public final void open3DPhotoPicker() {
        AppUtils.brushSize = 5;
        AppUtils.selectedTheme = "PhotoOverlay";
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", 1);
        intent.putExtra("isFrom", "3DPhotoEditor");
        startActivityForResult(intent, 1000);
    }

    /**
     * Single-image picker for general photo editing that leaves brushSize untouched; the result
     * under code 106 is cropped, and the Photo Edit theme then routes the crop output to
     * EditActivity.
     */
    public final void openPhotoEditPicker() {
        AppUtils.selectedTheme = "Photo Edit";
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", 1);
        intent.putExtra("isFrom", "ImageSelection");
        startActivityForResult(intent, 106);
    }

    /**
     * Single-image picker tagged PhotoOverlay, started for result with code 104.
     */
    public final void openPhotoOverlayPicker() {
        AppUtils.brushSize = 5;
        AppUtils.selectedTheme = "PhotoOverlay";
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", 1);
        intent.putExtra("isFrom", "PhotoOverlay");
        startActivityForResult(intent, 104);
    }

    public final void openPipCamera() {
        startActivity(new Intent(this, MyPipCameraActivity.class));
    }

    public final void openMyCreations() {
        startActivity(new Intent(this, MyCreationActivity.class));
    }

    public final void openQuotesOnPhoto() {
        startActivity(new Intent(HomeActivity.this, QuotesOnPhotoActivity.class));
    }

    public final void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public final void openBelnoRioCategories() {
        startActivity(new Intent(this, BelnoRioAllCategoryActivity.class));
    }

    public final void openInstaPostCategories() {
        startActivity(new Intent(this, InstaPostCategoryActivity.class));
    }

    public final void openStoryArtCategories() {
        startActivity(new Intent(this, StoryArtCategoryActivity.class));
    }

    /**
     * Asks a camera app to write the full-size photo into the temp file through a FileProvider
     * URI. The authority is the package name plus .provider, which must match a provider declared
     * for the app or getUriForFile throws. If no app handles the intent, nothing is started and no
     * result arrives.
     */
    public void openCameraCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageFile = createTempCameraFile(captureFileName);
        Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraImageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 105);
        }
    }

    public File createTempCameraFile(String fileName) {
        // Capture files live in this app's cache directory under "tempCameraImage", where
        // MyCreationFragment writes them too and the share screen clears them. The directory is
        // created on demand.
        File storageDir = new File(getCacheDir(), "tempCameraImage");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        return new File(storageDir.getPath() + File.separator + fileName);
    }

    /**
     * Runs the flow recorded in pendingRequestCode; any other value, including the initial 0, does
     * nothing. For 1001, a device named a10s gets the gallery picker instead of the 3D camera
     * screen.
     */
    public final void startPendingCamera() {
        if (pendingRequestCode == 1000) {
            openCameraCapture();
        } else if (pendingRequestCode == 1001) {
            if (Build.DEVICE.equalsIgnoreCase("a10s")) {
                open3DPhotoPicker();
            } else {
                startActivity(new Intent(this, ThreedPhotoCameraActivity.class));
            }

        }
    }

    /**
     * Starts the pending flow at once when camera permission is held. Without it, the 3D flow on
     * a10s goes straight to the picker, which needs no camera, and every other case asks for the
     * permission; the camera then starts from the 10002 or 10003 result branches.
     */
    public final void requestCameraPermission() {
        if (PermissionHelper.hasCameraPermission(this)) {
            startPendingCamera();
        } else if (pendingRequestCode == 1001) {
            if (Build.DEVICE.equalsIgnoreCase("a10s")) {
                open3DPhotoPicker();
            } else {
                PermissionHelper.requestCameraPermission(this);
            }
        } else {
            PermissionHelper.requestCameraPermission(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return, a granted storage permission is reported to MyApplication; otherwise the
        // denied dialog is shown.
        if (requestCode == 10001) {
            if (PermissionHelper.hasStoragePermission(this)) {
                MyApplication.getInstance().onStoragePermissionGranted();
            } else {
                PermissionHelper.showStorageDeniedDialog(this);
            }
        } else if (requestCode == 10003) {
            // The pending camera flow continues only if the permission is now granted.
            if (PermissionHelper.hasCameraPermission(this)) {
                startPendingCamera();
            } else {
                PermissionHelper.showStoragePermissionDialog(this);
            }
        } else if (requestCode == 105 && resultCode == RESULT_OK) {
            // cameraImageFile is set by openCameraCapture before the camera app is launched. If
            // the process was recreated meanwhile, the same fixed path is rebuilt here.
            if (cameraImageFile == null) {
                cameraImageFile = createTempCameraFile(captureFileName);
            }
            // Rotation, scaling and decoding happen off the main thread in the task, which then
            // opens the editor.
            new LoadCapturedImageTask().execute();
        }
        if (resultCode == RESULT_OK || resultCode == ImageCropper.RESULT_ERROR) {
            if (requestCode == 69 && resultCode == RESULT_OK) {
                // Cropped image is ready: open the editor for the selected theme
                try {
                    // The cropped file's path goes into both selectedEffect and croppedImagePath.
                    // A null output or any failure while decoding or starting the editor is caught
                    // below and only printed, so the user stays on this screen.
                    AppUtils.selectedEffect = AppUtils.croppedImagePath = ImageCropper.getOutput(data).getPath();
                    Intent editIntent;
                    // The theme set by the picker opener chooses the editor: Photo Edit decodes
                    // the crop into AppUtils.blurBitmap and opens EditActivity with the
                    // PHOTO_EDIT_ save tag, Simple Blur opens PointBlurActivity, and any other
                    // theme, such as PhotoOverlay or EldeRo, returns without opening anything.
                    if (AppUtils.selectedTheme.equalsIgnoreCase("Photo Edit")) {
                        AppUtils.blurBitmap = PointBlurActivity.decodeBitmap(AppUtils.croppedImagePath);
                        MyApplication.getInstance().onPhotoEditStarted();
                        editIntent = new Intent(this, EditActivity.class);
                        editIntent.putExtra("isSaveFrom", "PHOTO_EDIT_");
                        editIntent.putExtra("type", "Photo Edit");
                    } else if (AppUtils.selectedTheme.equalsIgnoreCase("Simple Blur")) {
                        editIntent = new Intent(this, PointBlurActivity.class);
                    } else {
                        return;
                    }
                    startActivity(editIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == ImageCropper.RESULT_ERROR) {
                ImageCropper.getError(data);
            } else if (requestCode == 100) {
                // This needs MyApplication.imageList to hold at least one entry, which the
                // picker started with request code 100 provides. Only the first image is used.
                String imagePath = MyApplication.imageList.get(0).imagePath;
                File imageFile = new File(imagePath);
                try {
                    Uri sourceUri = Uri.fromFile(imageFile);
                    File cacheDir = getCacheDir();
                    // The crop always writes to destination.jpg in the cache directory, so each
                    // crop replaces the last one.
                    ImageCropper crop = ImageCropper.of(sourceUri, Uri.fromFile(new File(cacheDir, "destination.jpg")));
                    ImageCropper.Options options = new ImageCropper.Options();
                    options.setFreeStyleCropEnabled(true);
                    crop.withOptions(options);
                    crop.start(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 106) {
                // Same crop setup as the code 100 branch; only the Photo Edit theme stored by
                // openPhotoEditPicker decides that the code-69 branch later opens EditActivity
                // instead of PointBlurActivity.
                MyApplication.getInstance();
                String imagePath = MyApplication.imageList.get(0).imagePath;
                File imageFile = new File(imagePath);
                try {
                    Uri sourceUri = Uri.fromFile(imageFile);
                    File cacheDir = getCacheDir();
                    ImageCropper crop = ImageCropper.of(sourceUri, Uri.fromFile(new File(cacheDir, "destination.jpg")));
                    ImageCropper.Options options = new ImageCropper.Options();
                    options.setFreeStyleCropEnabled(true);
                    crop.withOptions(options);
                    crop.start(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10000) {
            if (PermissionHelper.hasStoragePermission(this)) {
                MyApplication.getInstance().onStoragePermissionGranted();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                PermissionHelper.showNecessaryPermissionDialog(this);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                PermissionHelper.showStorageDeniedDialog(this);
            }
        } else if (requestCode == 10002) {
            // The pending flow starts only if every requested permission is granted: the first
            // denied one shows a dialog and returns, since the two rationale checks cover both
            // outcomes. For two permissions, granted then denied, a dialog appears and nothing
            // starts; both granted sets anyGranted and starts the flow. An empty array starts
            // nothing.
            boolean anyGranted = false;
            for (String permission : permissions) {
                // 0 is PackageManager.PERMISSION_GRANTED.
                if (ContextCompat.checkSelfPermission(this, permission) == 0) {
                    anyGranted = true;
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        PermissionHelper.showCameraPermissionDialog(this);
                        return;
                    }
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        PermissionHelper.showStoragePermissionDialog(this);
                        return;
                    }
                }
            }
            if (anyGranted) {
                startPendingCamera();
            }
        }
    }

    /**
     * Uses the cached category JSON only if the file exists and the hour gap
     * ImageHelper.hoursBetween reports between now and the stored fetch time is below
     * AppUtils.gridCount; otherwise it refetches. With no stored time, the default given to
     * getLong is compared instead. After a successful fetch this method runs again, against the
     * timestamp just written.
     */
    public final void loadStoryArtCategories() {
        String json = StorageHelper.readInternalJson(this, "StoryArtCategory");
        if (json != null && ImageHelper.hoursBetween(System.currentTimeMillis(), prefs.getLong("DRIP_ART_LAST_load_TIME", 1570007491990L)) < AppUtils.gridCount) {
            loadStoryArtCategoriesFromCache();
        } else {
            fetchStoryArtCategories();
        }
    }

    /**
     * Online, it fetches the category list, writes the raw JSON to the StoryArtCategory file,
     * stamps the fetch time and re-enters loadStoryArtCategories; a non-success response or
     * network failure falls back to the cache, and offline goes to the cache directly.
     */
    public final void fetchStoryArtCategories() {
        if (AppUtils.isNetworkConnected(this)) {
            // The story art and insta post category requests call the same getVideoCat endpoint,
            // differing only in the AppUtils value passed: brightness here, contrast for insta
            // posts.
            APIClient.getClient().create(FrameApi.class).getVideoCat(AppUtils.brightness).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            String rawJson = response.body().toString();
                            StorageHelper.saveJsonToInternalDir(HomeActivity.this, rawJson, "StoryArtCategory");
                            long lastLoadTime = System.currentTimeMillis();
                            getPrefs(HomeActivity.this).putLong("DRIP_ART_LAST_load_TIME", lastLoadTime);
                            onStoryArtCategoriesFetched(HomeActivity.this);
                        } else {
                            onStoryArtCategoriesFetchFailed(HomeActivity.this);
                        }
                    } catch (Exception e) {
                        // Exceptions thrown while saving or chaining are printed and nothing
                        // further runs for this grid.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    onStoryArtCategoriesFetchFailed(HomeActivity.this);
                }
            });
        } else {
            loadStoryArtCategoriesFromCache();
        }
    }

    /**
     * Static trampolines the anonymous Retrofit callbacks use to call back into this activity.
     */
    public static void onStoryArtCategoriesFetchFailed(HomeActivity activity) {
        activity.loadStoryArtCategoriesFromCache();
    }

    public static void onStoryArtCategoriesFetched(HomeActivity activity) {
        activity.loadStoryArtCategories();
    }

    /**
     * Parses the cached list and picks a random category; the list must be non-empty because
     * Random.nextInt needs a positive bound. Online, the pick is saved to prefs; offline, it is
     * replaced by the last saved name and id (empty name and -1 if none), so the cached thumbnail
     * file of the last online session is read. With no cached file, the section is hidden and the
     * retry view may appear.
     */
    public final void loadStoryArtCategoriesFromCache() {
        String cachedJson = StorageHelper.readInternalJson(this, "StoryArtCategory");
        if (cachedJson != null) {
            storyArtCategories = JsonDataReader.parseFrameCategories(cachedJson);
            Random random = new Random();
            int randomCategoryIndex = random.nextInt(storyArtCategories.size());
            storyArtCategoryName = storyArtCategories.get(randomCategoryIndex).Cat_Name;
            storyArtCategoryId = storyArtCategories.get(randomCategoryIndex).Id;
            if (AppUtils.isNetworkConnected(this)) {
                prefs.putString("pref_last_load_story_art_cat_name_home", storyArtCategoryName);
                prefs.putInt("pref_last_load_story_art_cat_id_home", storyArtCategoryId);
            } else {
                storyArtCategoryName = prefs.getString("pref_last_load_story_art_cat_name_home", "");
                storyArtCategoryId = prefs.getInt("pref_last_load_story_art_cat_id_home", -1);
            }
            loadStoryArtCategoryData();
        } else {
            setStoryArtListVisible(false);
            showRetryView();
        }
    }

    /**
     * Each category has its own cached data file and a timestamp key made of the base key plus the
     * category name.
     */
    public final void loadStoryArtCategoryData() {
        String stuckerJson = StorageHelper.readJsonFromSubDirAlt(this, storyArtCategoryName, "StoryArtCategoryData");
        if (stuckerJson != null) {
            long currentTime = System.currentTimeMillis();
            long lastLoadTime = prefs.getLong("DRIP_ART_LAST_load_TIME_" + storyArtCategoryName, 1570007491990L);
            long diffInHours = ImageHelper.hoursBetween(currentTime, lastLoadTime);
            // Fresh means under 3 hours here: data stamped 2 hours ago is shown from cache, data
            // stamped 5 hours ago is refetched, and a missing file always triggers a fetch.
            if (diffInHours < 3L) {
                showStoryArtFromCache();
                return;
            }
        }
        fetchStoryArtData();
    }

    public static void onStoryArtDataFetched(HomeActivity activity) {
        activity.loadStoryArtCategoryData();
    }

    /**
     * Read when the response arrives, so the data is saved under whatever category name is current
     * at that moment.
     */
    public static String getStoryArtCategoryName(HomeActivity activity) {
        return activity.storyArtCategoryName;
    }

    public static PrefsHelper getPrefs(HomeActivity activity) {
        return activity.prefs;
    }

    public static void onStoryArtDataFetchFailed(HomeActivity activity) {
        activity.showStoryArtFromCache();
    }

    /**
     * Fetches thumbnails for storyArtCategoryId, saves them under the category name, stamps the
     * per-category time and re-runs loadStoryArtCategoryData, which then shows the cache; failures
     * and offline show whatever cache exists, or hide the section and offer retry if there is
     * none.
     */
    public final void fetchStoryArtData() {
        if (AppUtils.isNetworkConnected(this)) {
            APIClient.getClient().create(FrameApi.class).getFrameAllThumbCatWise(AppUtils.brightness, storyArtCategoryId).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            String stuckerData = response.body().toString();
                            StorageHelper.saveJsonToSubDirAlt(HomeActivity.this, stuckerData, HomeActivity.getStoryArtCategoryName(HomeActivity.this), "StoryArtCategoryData");
                            long lastLoadTime = System.currentTimeMillis();
                            HomeActivity.getPrefs(HomeActivity.this).putLong("DRIP_ART_LAST_load_TIME_" + HomeActivity.getStoryArtCategoryName(HomeActivity.this), lastLoadTime);
                            onStoryArtDataFetched(HomeActivity.this);
                        } else {
                            onStoryArtDataFetchFailed(HomeActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    onStoryArtDataFetchFailed(HomeActivity.this);
                }
            });
        } else {
            showStoryArtFromCache();
        }
    }

    /**
     * Called by LoadCapturedImageTask once the bitmap is ready.
     */
    public static void onCapturedImageReady(HomeActivity activity) {
        activity.openCameraEditor();
    }

    /**
     * EditActivity receives only the Camera type extra; the image itself is left in
     * AppUtils.blurBitmap by the task.
     */
    public final void openCameraEditor() {
        Intent editIntent = new Intent(this, EditActivity.class);
        editIntent.putExtra("type", "Camera");
        startActivity(editIntent);
    }

    /**
     * Parses the category's cached data with the Story Art label; a null parse result leaves the
     * screen as it is, spinner included.
     */
    public final void showStoryArtFromCache() {
        String json = StorageHelper.readJsonFromSubDirAlt(this, storyArtCategoryName, "StoryArtCategoryData");
        if (json != null) {
            storyArtModels = JsonDataReader.parseFrameInstas(this, json, storyArtCategoryName, "Story Art");
            if (storyArtModels != null) {
                showStoryArtList();
            }
        } else {
            setStoryArtListVisible(false);
            showRetryView();
        }
    }

    /**
     * Hides the spinner, shows or hides the section by whether any model exists, and binds at most
     * six models to a three-column grid. With 10 models the adapter gets indices 0 to 5, two full
     * rows; with 4 it gets all 4; with none, an empty adapter in a hidden section. subList is a
     * view of storyArtModels, so flags set by the mark methods are seen by the adapter's items
     * too.
     */
    public final void showStoryArtList() {
        hideLoadingView();
        if (storyArtModels.size() > 0) {
            setStoryArtListVisible(true);
        } else {
            setStoryArtListVisible(false);
        }
        List<FrameInstaModel> filteredStoryArtModels = storyArtModels.subList(0, Math.min(6, storyArtModels.size()));
        StoryArtAdapter storyArtAdapter = new StoryArtAdapter(this, filteredStoryArtModels, this);
        binding.rvStoryArtHome.addItemDecoration(new GridSpacingDecoration(3, 20, true));
        binding.rvStoryArtHome.setLayoutManager(new GridLayoutManager(this, 3));
        binding.rvStoryArtHome.setItemAnimator(new DefaultItemAnimator());
        binding.rvStoryArtHome.setAdapter(storyArtAdapter);
    }

    /**
     * Showing either section also reveals the shared explore container; hiding one leaves the
     * container alone, since the other section may still be in it.
     */
    public final void setStoryArtListVisible(boolean isVisible) {
        if (isVisible) {
            binding.constraintSeeAllHeader.setVisibility(View.VISIBLE);
            binding.rvStoryArtHome.setVisibility(View.VISIBLE);
            setListContainerVisible(true);
        } else {
            binding.constraintSeeAllHeader.setVisibility(View.GONE);
            binding.rvStoryArtHome.setVisibility(View.GONE);
        }
    }

    public final void setListContainerVisible(boolean isVisible) {
        if (isVisible) {
            binding.constraintExplore.setVisibility(View.VISIBLE);
        } else {
            binding.constraintExplore.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadCapturedImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        public Bitmap doInBackground(String... strings) {
            // The EXIF rotation read from the capture is handed to rotateAndScaleFile with the
            // file's directory and name separately, before the same file is decoded.
            int rotation = ImageHelper.getExifRotation(cameraImageFile.getAbsolutePath());
            ImageHelper.rotateAndScaleFile(cameraImageFile.getParent(), captureFileName, rotation);
            // decodeFile returns null when the file cannot be decoded; that null is still passed
            // on and the editor is still opened.
            AppUtils.blurBitmap = BitmapFactory.decodeFile(cameraImageFile.getAbsolutePath());
            return AppUtils.blurBitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Keeps the static bitmap equal to what doInBackground returned before the dialog
            // closes and the editor opens.
            AppUtils.blurBitmap = bitmap;
            dismissProgressDialog();
            onCapturedImageReady(HomeActivity.this);
        }
    }

    /**
     * Same steps as loadStoryArtCategoriesFromCache with the InstaPostCategory file and its own
     * pref keys, so the two grids pick their categories independently.
     */
    public final void loadInstaPostCategoriesFromCache() {
        String json = StorageHelper.readInternalJson(this, "InstaPostCategory");
        if (json != null) {
            instaPostCategories = JsonDataReader.parseFrameCategories(json);
            Random random = new Random();
            int randomCategoryIndex = random.nextInt(instaPostCategories.size());
            instaPostCategoryName = instaPostCategories.get(randomCategoryIndex).Cat_Name;
            instaPostCategoryId = instaPostCategories.get(randomCategoryIndex).Id;
            if (AppUtils.isNetworkConnected(this)) {
                prefs.putString("pref_last_load_instaPost_cat_name_home", instaPostCategoryName);
                prefs.putInt("pref_last_load_instaPost_cat_id_home", instaPostCategoryId);
            } else {
                instaPostCategoryName = prefs.getString("pref_last_load_instaPost_cat_name_home", "");
                instaPostCategoryId = prefs.getInt("pref_last_load_instaPost_cat_id_home", -1);
            }
            loadInstaPostCategoryData();
        } else {
            setInstaPostListVisible(false);
            showRetryView();
        }
    }

    /**
     * Mirrors loadStoryArtCategories using the INSTA_POST_LAST_load_TIME stamp against the same
     * AppUtils.gridCount limit.
     */
    public final void loadInstaPostCategories() {
        String cachedJson = StorageHelper.readInternalJson(this, "InstaPostCategory");
        if (cachedJson != null && ImageHelper.hoursBetween(System.currentTimeMillis(), prefs.getLong("INSTA_POST_LAST_load_TIME", 1570007491990L)) < AppUtils.gridCount) {
            Logger.log("HomeActivity InstaPostResponse load Offline Data");
            loadInstaPostCategoriesFromCache();
        } else {
            fetchInstaPostCategories();
        }
    }

    /**
     * Mirrors fetchStoryArtCategories, passing AppUtils.contrast and logging the raw response and
     * any failure message.
     */
    public final void fetchInstaPostCategories() {
        if (AppUtils.isNetworkConnected(this)) {
            APIClient.getClient().create(FrameApi.class).getVideoCat(AppUtils.contrast).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            String jsonResponse = response.body().toString();
                            Logger.debug("MainActivity -> InstaPostResponse -> " + jsonResponse);
                            StorageHelper.saveJsonToInternalDir(HomeActivity.this, jsonResponse, "InstaPostCategory");
                            long lastLoadTime = System.currentTimeMillis();
                            getPrefs(HomeActivity.this).putLong("INSTA_POST_LAST_load_TIME", lastLoadTime);
                            onInstaPostCategoriesFetched(HomeActivity.this);
                        } else {
                            onInstaPostCategoriesFetchFailed(HomeActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Logger.log("MainActivity -> InstaPostResponse Insta Post Fail -> " + t.getMessage());
                    onInstaPostCategoriesFetchFailed(HomeActivity.this);
                }
            });
        } else {
            loadInstaPostCategoriesFromCache();
        }
    }

    /**
     * Trampolines for the insta post category callbacks: success re-runs the freshness check,
     * failure reads the cache.
     */
    public static void onInstaPostCategoriesFetched(HomeActivity activity) {
        activity.loadInstaPostCategories();
    }

    public static void onInstaPostCategoriesFetchFailed(HomeActivity activity) {
        activity.loadInstaPostCategoriesFromCache();
    }

    /**
     * Unlike story art, which uses a fixed 3 hours, per-category insta post data stays fresh while
     * its hour gap is below AppUtils.gridCount, the same limit as the category list.
     */
    public final void loadInstaPostCategoryData() {
        String stuckerJson = StorageHelper.readJsonFromSubDirAlt(this, instaPostCategoryName, "InstaPostCategoryData");
        if (stuckerJson != null) {
            long currentTime = System.currentTimeMillis();
            long lastLoadTime = prefs.getLong("INSTA_POST_LAST_load_TIME_" + instaPostCategoryName, 1570007491990L);
            long diffInHours = ImageHelper.hoursBetween(currentTime, lastLoadTime);
            if (diffInHours < AppUtils.gridCount) {
                showInstaPostFromCache();
                return;
            }
        }
        fetchInstaPostData();
    }

    public static String getInstaPostCategoryName(HomeActivity activity) {
        return activity.instaPostCategoryName;
    }

    /**
     * Mirrors fetchStoryArtData for instaPostCategoryId, saving under InstaPostCategoryData and
     * stamping the per-category insta post key.
     */
    public final void fetchInstaPostData() {
        if (AppUtils.isNetworkConnected(this)) {
            APIClient.getClient().create(FrameApi.class).getFrameAllThumbCatWise(AppUtils.contrast, instaPostCategoryId).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            String stuckerData = response.body().toString();
                            StorageHelper.saveJsonToSubDirAlt(HomeActivity.this, stuckerData, HomeActivity.getInstaPostCategoryName(HomeActivity.this), "InstaPostCategoryData");
                            long lastLoadTime = System.currentTimeMillis();
                            HomeActivity.getPrefs(HomeActivity.this).putLong("INSTA_POST_LAST_load_TIME_" + HomeActivity.getInstaPostCategoryName(HomeActivity.this), lastLoadTime);
                            onInstaPostCategoryFetched(HomeActivity.this);
                        } else {
                            onInstaPostDataFetchFailed(HomeActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    onInstaPostDataFetchFailed(HomeActivity.this);
                }
            });
        } else {
            showInstaPostFromCache();
        }
    }

    public static void onInstaPostDataFetchFailed(HomeActivity activity) {
        activity.showInstaPostFromCache();
    }

    public static void onInstaPostCategoryFetched(HomeActivity activity) {
        activity.loadInstaPostCategoryData();
    }

    /**
     * Parses the category's cached data with the Insta Post label; a null parse leaves the screen
     * unchanged, and a missing file hides the section and may show the retry view.
     */
    public final void showInstaPostFromCache() {
        String json = StorageHelper.readJsonFromSubDirAlt(this, instaPostCategoryName, "InstaPostCategoryData");
        if (json != null) {
            instaPostModels = JsonDataReader.parseFrameInstas(this, json, instaPostCategoryName, "Insta Post");
            if (instaPostModels != null) {
                showInstaPostList();
            }
        } else {
            setInstaPostListVisible(false);
            showRetryView();
        }
    }

    /**
     * Same as showStoryArtList but bound through MainFrameAdapter: at most six models in three
     * columns, and the section hidden when the list is empty.
     */
    public final void showInstaPostList() {
        hideLoadingView();
        if (instaPostModels.size() > 0) {
            setInstaPostListVisible(true);
        } else {
            setInstaPostListVisible(false);
        }
        List<FrameInstaModel> filteredInstaPostModels = instaPostModels.subList(0, Math.min(6, instaPostModels.size()));
        MainFrameAdapter mainFrameAdapter = new MainFrameAdapter(this, filteredInstaPostModels, this);
        binding.rvInstaPostHome.addItemDecoration(new GridSpacingDecoration(3, 20, true));
        binding.rvInstaPostHome.setLayoutManager(new GridLayoutManager(this, 3));
        binding.rvInstaPostHome.setItemAnimator(new DefaultItemAnimator());
        binding.rvInstaPostHome.setAdapter(mainFrameAdapter);
    }

    /**
     * Counterpart of setStoryArtListVisible for the clInstaPost header and grid.
     */
    public final void setInstaPostListVisible(boolean isVisible) {
        if (isVisible) {
            binding.clInstaPost.setVisibility(View.VISIBLE);
            binding.rvInstaPostHome.setVisibility(View.VISIBLE);
            setListContainerVisible(true);
        } else {
            binding.clInstaPost.setVisibility(View.GONE);
            binding.rvInstaPostHome.setVisibility(View.GONE);
        }
    }

    /**
     * Guarded so calls from both loaders and the retry paths only change visibility when it
     * differs.
     */
    public final void showLoadingView() {
        if (binding.progressBarView.getVisibility() != View.VISIBLE)
            binding.progressBarView.setVisibility((View.VISIBLE));
    }

    /**
     * Shows the no-internet view only when neither section header is visible and it is not already
     * up. If one grid loaded and the other failed, the loaded one stays and no retry view appears;
     * if both failed, the first failure swaps the spinner for the retry view.
     */
    public final void showRetryView() {
        if (binding.constraintSeeAllHeader.getVisibility() != View.VISIBLE && binding.clInstaPost.getVisibility() != View.VISIBLE && binding.noInternetView.getVisibility() != View.VISIBLE) {
            hideLoadingView();
            binding.noInternetView.setVisibility((View.VISIBLE));
        }
    }

    public final void hideLoadingView() {
        if (binding.progressBarView.getVisibility() == View.VISIBLE)
            binding.progressBarView.setVisibility((View.GONE));
    }

    public final void hideRetryView() {
        if (binding.noInternetView.getVisibility() == View.VISIBLE)
            binding.noInternetView.setVisibility((View.GONE));
    }

    /**
     * Configures the four ad views in the home layout, each with its own set of type and id keys;
     * the top banner and the native slot share the same banner and native id keys and differ only
     * in the type key.
     */
    public final void loadBanners() {
        ((CustomBanner) findViewById(R.id.customBanner)).configure(
                this,
                "remote_home_screen_banner_type",
                "remote_home_screen_banner_id",
                "remote_home_screen_native_id"
        );

        // Native
        ((CustomBanner) findViewById(R.id.customNative)).configure(
                this,
                "remote_home_screen_native_type",
                "remote_home_screen_banner_id",
                "remote_home_screen_native_id"
        );

        // Center Banner
        ((CustomBanner) findViewById(R.id.customCenterBanner)).configure(
                this,
                "remote_home_screen_center_banner_type",
                "remote_home_screen_center_banner_id",
                "remote_home_screen_center_native_id"
        );

        // Medium Banner
        ((CustomMediumBanner) findViewById(R.id.customMediumBanner)).configure(
                this,
                "remote_home_screen_medium_banner_type",
                "remote_home_screen_medium_banner_id",
                "remote_home_screen_medium_native_id"
        );
    }

    /**
     * Creates and configures the interstitial manager used by onClick; the show callback does
     * nothing, while both closing and failure run the deferred tile action.
     */
    public final void showInterstitialAd() {
        interstitialAd = new InterstitialAdManager(this);
        interstitialAd.configure(
                "remote_home_screen_inter_ad_on_off",
                "remote_home_screen_inter_id"
        );
        interstitialAd.setListener(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClosed() {
                runPendingAction();
            }

            @Override
            public void onAdFailed() {
                runPendingAction();
            }
        });
    }

    /**
     * Maps each pendingAction code back to the tile action onClick deferred. Codes 103 and 106
     * also set pendingRequestCode and go through the permission check, as their direct paths do.
     * Any other value, including the initial 0, does nothing.
     */
    public final void runPendingAction() {
        if (pendingAction == 100) {
            openInstaPostCategories();
        } else if (pendingAction == 101) {
            openStoryArtCategories();
        } else if (pendingAction == 102) {
            openBelnoRioCategories();
        } else if (pendingAction == 103) {
            pendingRequestCode = 1000;
            requestCameraPermission();
        } else if (pendingAction == 104) {
            openSimpleBlurPicker();
        } else if (pendingAction == 105) {
            openCollagePicker();
        } else if (pendingAction == 106) {
            pendingRequestCode = 1001;
            requestCameraPermission();
        } else if (pendingAction == 107) {
            openPhotoOverlayPicker();
        } else if (pendingAction == 108) {
            openEldeRoPicker();
        } else if (pendingAction == 109) {
            openPipCamera();
        } else if (pendingAction == 110) {
            openQuotesOnPhoto();
        } else if (pendingAction == 111) {
            openMyCreations();
        } else if (pendingAction == 112) {
            openSettings();
        }
        else if (pendingAction == 113) {
            openWhatsappStatus();
        }
        else if (pendingAction == 114) {
            openSelneVia();
        }
        else if (pendingAction == 115) {
            openFacebookSaver();
        }
        else if (pendingAction == 116) {
            openPhotoEditPicker();
        }
    }

    /**
     * Finds the first model whose asset file name equals name ignoring case and switches its
     * visible row to the ready state. The list index doubles as the adapter position, which lines
     * up because the adapter holds the list's first six items in order. A match past index 5 or
     * scrolled off screen has no holder, and then neither the row, the model flags nor the static
     * flag change.
     */
    public void markStoryArtReady(String name) {
        if (storyArtModels != null) {
            for (int i = 0; i < storyArtModels.size(); i++) {
                FrameInstaModel frameInstaModel = storyArtModels.get(i);
                if (frameInstaModel.getmAssetFileName().equalsIgnoreCase(name)) {
                    StoryArtAdapter.ThumbHolder holder =
                            (StoryArtAdapter.ThumbHolder) binding.rvStoryArtHome.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        MyApplication.isStoryArtDownloading = false;
                        holder.binding.progressCircle.setVisibility(View.GONE);
                        holder.binding.imageFirst.setVisibility(View.GONE);
                        holder.binding.messageView.setVisibility(View.VISIBLE);
                        frameInstaModel.setDownloading(false);
                        frameInstaModel.setAvailableOffline(true);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Downloading state: spinner shown, other overlays hidden, model marked downloading and not
     * offline, and MyApplication.isStoryArtDownloading set to true.
     */
    public void markStoryArtDownloading(String name) {
        if (storyArtModels != null) {
            for (int i = 0; i < storyArtModels.size(); i++) {
                FrameInstaModel frameInstaModel = storyArtModels.get(i);
                if (frameInstaModel.getmAssetFileName().equalsIgnoreCase(name)) {
                    StoryArtAdapter.ThumbHolder holder =
                            (StoryArtAdapter.ThumbHolder) binding.rvStoryArtHome.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        MyApplication.isStoryArtDownloading = true;
                        holder.binding.progressCircle.setVisibility(View.VISIBLE);
                        holder.binding.imageFirst.setVisibility(View.GONE);
                        holder.binding.messageView.setVisibility(View.GONE);
                        frameInstaModel.setDownloading(true);
                        frameInstaModel.setAvailableOffline(false);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Re-applies the full downloading state on each call and also sets the spinner's progress
     * value.
     */
    public void updateStoryArtProgress(String name, int progress) {
        if (storyArtModels != null) {
            for (int i = 0; i < storyArtModels.size(); i++) {
                FrameInstaModel frameInstaModel = storyArtModels.get(i);
                if (frameInstaModel.getmAssetFileName().equalsIgnoreCase(name)) {
                    StoryArtAdapter.ThumbHolder holder =
                            (StoryArtAdapter.ThumbHolder) binding.rvStoryArtHome.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        MyApplication.isStoryArtDownloading = true;
                        holder.binding.progressCircle.setVisibility(View.VISIBLE);
                        holder.binding.imageFirst.setVisibility(View.GONE);
                        holder.binding.messageView.setVisibility(View.GONE);
                        holder.binding.progressCircle.setProgress(progress);
                        frameInstaModel.setDownloading(true);
                        frameInstaModel.setAvailableOffline(false);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Reverts a row to the not-downloaded look with the first image visible, clearing both model
     * flags and the shared downloading flag.
     */
    public void markStoryArtNotDownloaded(String name) {
        if (storyArtModels != null) {
            for (int i = 0; i < storyArtModels.size(); i++) {
                FrameInstaModel frameInstaModel = storyArtModels.get(i);
                if (frameInstaModel.getmAssetFileName().equalsIgnoreCase(name)) {
                    StoryArtAdapter.ThumbHolder holder =
                            (StoryArtAdapter.ThumbHolder) binding.rvStoryArtHome.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        MyApplication.isStoryArtDownloading = false;
                        holder.binding.progressCircle.setVisibility(View.GONE);
                        holder.binding.imageFirst.setVisibility(View.VISIBLE);
                        holder.binding.messageView.setVisibility(View.GONE);
                        frameInstaModel.setDownloading(false);
                        frameInstaModel.setAvailableOffline(false);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Insta post counterpart of markStoryArtReady; instaPostModels must already be set by
     * showInstaPostFromCache. It shows the ready-to-use text and clears
     * MyApplication.isEditAdShown.
     */
    public void markInstaPostReady(String name) {
        for (int i = 0; i < instaPostModels.size(); i++) {
            FrameInstaModel frameInstaModel = instaPostModels.get(i);
            if (frameInstaModel.getmAssetFileName().equalsIgnoreCase(name)) {
                MainFrameAdapter.MainFrameViewHolder holder =
                        (MainFrameAdapter.MainFrameViewHolder) binding.rvInstaPostHome.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    MyApplication.isEditAdShown = false;
                    holder.downloadedUseText.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                    frameInstaModel.setDownloading(false);
                    frameInstaModel.setAvailableOffline(true);
                }
                break;
            }
        }
    }

    /**
     * Resets the progress bar to 0 and sets MyApplication.isEditAdShown to true while the download
     * runs.
     */
    public void markInstaPostDownloading(String name) {
        for (int i = 0; i < instaPostModels.size(); i++) {
            FrameInstaModel frameInstaModel = instaPostModels.get(i);
            if (frameInstaModel.getmAssetFileName().equalsIgnoreCase(name)) {
                MainFrameAdapter.MainFrameViewHolder holder =
                        (MainFrameAdapter.MainFrameViewHolder) binding.rvInstaPostHome.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    MyApplication.isEditAdShown = true;
                    holder.downloadedUseText.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(0);
                    frameInstaModel.setDownloading(true);
                    frameInstaModel.setAvailableOffline(false);
                }
                break;
            }
        }
    }

    /**
     * Re-applies the downloading state and sets the bar to the given progress value on each call.
     */
    public void updateInstaPostProgress(String name, int progress) {
        for (int i = 0; i < instaPostModels.size(); i++) {
            FrameInstaModel frameInstaModel = instaPostModels.get(i);
            if (frameInstaModel.getmAssetFileName().equalsIgnoreCase(name)) {
                MainFrameAdapter.MainFrameViewHolder holder =
                        (MainFrameAdapter.MainFrameViewHolder) binding.rvInstaPostHome.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    MyApplication.isEditAdShown = true;
                    holder.downloadedUseText.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(progress);
                    frameInstaModel.setDownloading(true);
                    frameInstaModel.setAvailableOffline(false);
                }
                break;
            }
        }
    }

    /**
     * Reverts the row to show the download icon and clears both model flags and
     * MyApplication.isEditAdShown.
     */
    public void markInstaPostNotDownloaded(String name) {
        for (int i = 0; i < instaPostModels.size(); i++) {
            FrameInstaModel frameInstaModel = instaPostModels.get(i);
            if (frameInstaModel.getmAssetFileName().equalsIgnoreCase(name)) {
                MainFrameAdapter.MainFrameViewHolder holder =
                        (MainFrameAdapter.MainFrameViewHolder) binding.rvInstaPostHome.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    MyApplication.isEditAdShown = false;
                    holder.downloadedUseText.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.GONE);
                    frameInstaModel.setDownloading(false);
                    frameInstaModel.setAvailableOffline(false);
                }
                break;
            }
        }
    }

    /**
     * Posted through runOnUiThread so it works from any thread; each call replaces the field with
     * a new non-cancelable dialog, and dismissProgressDialog closes only the one held there.
     */
    public void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(HomeActivity.this);
                progressDialog.setMessage("Please wait..");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    /**
     * Exceptions from checking or dismissing the dialog are caught and printed.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Non-cancelable, so only its two buttons close it; the native ad view inside is configured
     * with the exit keys after the dialog is shown.
     */
    public final void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_exit, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

        AppCompatButton btnNo = dialogView.findViewById(R.id.btnNo);
        AppCompatButton btnYes = dialogView.findViewById(R.id.btnYes);
        CustomBanner customNativeExit = dialogView.findViewById(R.id.customNativeExit);
        customNativeExit.configure(
                this,
                "remote_exit_banner_type",
                "remote_exit_banner_id",
                "remote_exit_native_id"
        );
        btnNo.setOnClickListener(v -> dialog.dismiss());
        btnYes.setOnClickListener(v -> exitApp(dialog, v));
    }

    /**
     * finish closes this activity and finishAffinity also closes the activities below it in the
     * task that share its affinity; the dialog is dismissed afterwards.
     */
    private void exitApp(AlertDialog dialog, View v) {
        finish();
        finishAffinity();
        dialog.dismiss();
    }
}
