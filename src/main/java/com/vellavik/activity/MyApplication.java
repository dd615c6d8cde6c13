/*
 * Serves as process-wide shared state for the app's screens. Static fields hold editor activity
 * instances, per-feature ad flags, the shared image selection and the crop paths kept alongside
 * it. loadImages scans the media store and one status folder into a map of bucket id to images,
 * which the picker reads through getFolderImages and getImagesInFolder. fetchRemoteConfig and the
 * two getters wrap Remote Config behind AdConfig's fetching and retry flags. onCreate sets
 * instance first, so getInstance and getContext return null or fail before it.
 */
package com.vellavik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.multidex.MultiDexApplication;

import androidx.multidex.MultiDex;

import app.ads.AdConfig;
import app.ads.AdManager;
import app.ads.Logger;
import app.util.AppUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import c.s.c.b.g.BlurModes;

import com.ads.AppOpenManager;
import com.eldeRo.activity.EldeRoEditorActivity;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.frame.activity.InstaPostCategoryActivity;
import com.vellavik.frame.activity.StoryArtCategoryActivity;
import com.vellavik.model.CropPathMap;
import com.vellavik.model.ImageData;
import com.vellavik.pip_camera.activity.MyPipCameraActivity;
import com.vellavik.pip_camera.activity.PipImageEditor;
import com.common.TPView.activity.EditActivity;
import com.belnorio.activity.BelnoRioAllCategoryActivity;
import com.belnorio.activity.DripEffectActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends MultiDexApplication {

    /**
     * Static references through which other classes reach these screens directly; they are
     * assigned elsewhere.
     */
    public static EldeRoEditorActivity eldeRoEditorActivity;
    public static MyApplication instance;
    public static int defaultWidth = 720;
    public static int defaultHeight = 480;
    public static boolean isReady = false;
    public static boolean isEldeRoAdShown;
    public static MyPipCameraActivity pipCameraActivity;
    public static PipImageEditor pipImageEditor;
    public static BelnoRioAllCategoryActivity belnoRioCategoryActivity;
    public static DripEffectActivity dripEffectActivity;
    public static boolean isDripAdShown;
    public static boolean isStoryArtAdShown;
    public static StoryArtCategoryActivity storyArtCategoryActivity;
    public static boolean isPipAdShown;
    public static InstaPostCategoryActivity instaPostCategoryActivity;
    public static boolean isInstaPostAdShown;
    public static boolean isEditAdShown;
    public static EditActivity editActivity;
    public static String lastFilePath;
    public static boolean isHomeAdShown;
    public static boolean isGalleryAdShown;
    public static HomeActivity homeActivity;
    /**
     * Taps on Home's tiles.
     */
    public static int clickCount;
    /**
     * Set while a Story Art template on Home is downloading.
     */
    public static boolean isStoryArtDownloading;

    /**
     * Kept index-aligned with imageList: removeImage drops the same position from both.
     */
    public static ArrayList<CropPathMap> cropPathMaps = new ArrayList<>();

    /**
     * One list for the whole process. getImageList returns this same object, so callers that
     * change it change the shared selection.
     */
    public static final ArrayList<ImageData> imageList = new ArrayList<>();
    /**
     * A weak reference does not keep the activity alive, so getCurrentActivity returns null once
     * it is collected or if none was ever set.
     */
    public static WeakReference<Activity> currentActivityRef = null;

    public ArrayList<ImageData> getImageList() {
        return imageList;
    }

    public static AppOpenManager appOpenManager;
    @SuppressLint("StaticFieldLeak")
    public static AdManager adManager;

    public static Activity getCurrentActivity() {
        if (currentActivityRef != null && currentActivityRef.get() != null)
            return currentActivityRef.get();
        return null;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivityRef = new WeakReference<>(activity);

    }
    /**
     * Bucket ids in first-seen order; loadImages replaces the list on each call.
     */
    public ArrayList<String> folderIds;

    public int lowestImageCount = Integer.MAX_VALUE;

    public static String appName = "DSLR Camera Effect";
    public String lastSelectedPath = "";
    public BlurModes.Mode defaultBlurMode = BlurModes.Mode.COLOR;
    public BlurModes.Mode blurMode;

    /**
     * MultiDex.install runs right after the base context is attached, before the app's own code
     * loads further classes.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }



    // ====================== GALLERY ========================
    public static String cameraFolderName;
    /**
     * Despite their names, these fields hold bucket ids; loadImages sets them when a scanned path
     * matches a known folder.
     */
    public static String whatsAppFolderName;
    public static String xenderFolderName;
    public static String screenshotFolderName;
    public static String statusSaverFolderName;
    public static String selneViaFolderName;
    public static String facebookDownloaderName = "Facebook Downloader";
    public static String instagramDownloaderName = "Instagram Downloader";
    public static String whatsAppSaverName = "Whatsapp Saver";
    public static Bundle savedState;

    /**
     * Bucket id to its images. It is null before loadImages and after clearImageData, which is why
     * readers go through getFolderImages.
     */
    public HashMap<String, ArrayList<ImageData>> folderImageMap;

    /**
     * Incremented by FragmentMainActivity on each back press.
     */
    public static int backPressCount = 0;
    /**
     * Drops the folder map and empties the shared selection and crop paths. The picker needs
     * another loadImages before folders show again. The lifecycle hooks below all delegate here.
     */
    public void clearImageData() {
        folderImageMap = null;
        getImageList().clear();
        cropPathMaps.clear();
    }

    /**
     * Home starts with no selection left over from a tool.
     */
    public void onHomeCreated() {
        clearImageData();
    }

    /**
     * Folders read before the grant came back empty: they are dropped with the selection, so the
     * picker reads the media store again.
     */
    public void onStoragePermissionGranted() {
        clearImageData();
    }

    /**
     * The photo editor takes the cropped bitmap, not the picked images.
     */
    public void onPhotoEditStarted() {
        clearImageData();
    }

    /**
     * A discarded PIP edit leaves no selection for the next session.
     */
    public void resetEditingData() {
        clearImageData();
    }

    /**
     * A discarded background-changer edit leaves no selection for the next editor.
     */
    public void resetEditState() {
        clearImageData();
    }

    /**
     * A null map yields a new empty map each call, so anything written into that result is lost.
     */
    public HashMap<String, ArrayList<ImageData>> getFolderImages() {
        return folderImageMap != null ? folderImageMap : new HashMap<>();
    }

    /**
     * Null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    // ================== Point / Focus ================
    public static PointBlurActivity pointBlurActivity;
    public static FocusBlurActivity focusBlurActivity;


    // =================== Image Selection ===============
    public static ImageSelectionActivity imageSelectionActivity;
    public double scaleFactor = 0.0;
    public static int maxSelectableImages = 5;

    public Bitmap currentBitmap = null;

    /**
     * Keeps the text after the last slash: "a/b/c.jpg" gives "c.jpg". With no slash, lastIndexOf
     * returns -1, the start becomes 0, and the whole string is returned.
     */
    public static String getFileName(String str) {
        return str.substring(str.lastIndexOf("/") + 1);
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /**
     * Bumps the count on the ImageData itself, so one image added twice has imageCount 2;
     * removeImage decrements it.
     */
    public void addImage(ImageData image) {
        imageList.add(image);
        image.imageCount += 1;
    }

    @SuppressLint("Range")
    public void loadImages() {
        Cursor cursor = null;
        // The query sits in its own try, so a failure leaves cursor null and only the
        // status-folder pass below runs. The lists are recreated first so they exist either way.
        try {
            folderIds = new ArrayList<>();
            folderImageMap = new HashMap<>();
            String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA};
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The SQL filter drops paths containing "/CropTempImg/". Sorting by path descending
            // puts "/x/b.jpg" before "/x/a.jpg".
            String selection = MediaStore.Images.Media.DATA + " not like '%/CropTempImg/%'";
            cursor = getContentResolver().query(uri, projection, selection, null,
                    MediaStore.Images.Media.DATA + " DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Bucket column indexes are looked up once; the path column is looked up again for
                // each row.
                int columnFolder = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int columnId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                // A second exclusion, by the crop temp directory prefix. The ".gif" check below is
                // case-sensitive, so ".GIF" files stay.
                String cropTempImgPath = new AppUtils().getCropTempDir();

                // Reference folders matched as substrings of each image path.
                String cameraFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() +
                        File.separator + "Camera";

                String whatsAppFolder = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        File.separator + "WhatsApp" + File.separator + "Media" + File.separator + "WhatsApp Images";

                String xenderFolder = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        File.separator + "Xender" + File.separator + "image";

                String statusSaverPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        File.separator + appName + "/Whatsapp Status Saver/";
                String selneViaPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        File.separator + appName + "/SelneVia/";


                do {
                    ArrayList<ImageData> imageList;
                    ImageData imageData = new ImageData();
                    imageData.imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    imageData.imageThumbnail = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    if (!imageData.imagePath.endsWith(".gif") && !imageData.imagePath.startsWith(cropTempImgPath)) {
                        String bucket = cursor.getString(columnFolder);
                        String bucketId = cursor.getString(columnId);

                        if (!folderIds.contains(bucketId)) {
                            folderIds.add(bucketId);
                        }
                        // Gets or creates the bucket's list; the put below stores a new list the
                        // first time a bucket is seen.
                        imageList = folderImageMap.get(bucketId);
                        if (imageList == null) {
                            imageList = new ArrayList<>();
                        }
                        imageData.folderName = bucket;
                        imageList.add(imageData);
                        // The first matching branch wins, so the camera folder is checked before
                        // the others. "Screenshot" matches anywhere in the path and is
                        // case-sensitive. A later row that matches overwrites the earlier bucket
                        // id.
                        if (imageData.imagePath.contains(cameraFolder)) {
                            cameraFolderName = bucketId;
                        } else if (imageData.imagePath.contains(whatsAppFolder)) {
                            whatsAppFolderName = bucketId;
                        } else if (imageData.imagePath.contains(xenderFolder)) {
                            xenderFolderName = bucketId;
                        } else if (imageData.imagePath.contains("Screenshot")) {
                            screenshotFolderName = bucketId;
                        } else if (imageData.imagePath.contains(statusSaverPath)) {
                            statusSaverFolderName = bucketId;
                        } else if (imageData.imagePath.contains(selneViaPath)) {
                            selneViaFolderName = bucketId;
                        }
                        if (imageList.size() > 0) {
                            folderImageMap.put(bucketId, imageList);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Read straight from the file system rather than the media store. listFiles returns null
        // if the directory is missing or unreadable, which skips this pass.
        String whatsAppStatus = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/";
        File f = new File(whatsAppStatus);
        File[] statusFile = f.listFiles();
        if (statusFile != null) {
            for (File file : statusFile) {
                // Extension checks are case-sensitive and accept only ".jpg", ".jpeg" and ".png".
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) {
                    ArrayList<ImageData> imageList;
                    ImageData imageData = new ImageData();
                    imageData.imagePath = file.getAbsolutePath();
                    imageData.imageThumbnail = file.getAbsolutePath();

                    // Every file here shares the fixed bucket id "-1" and the folder name set
                    // below, so they form one folder added after the media-store buckets.
                    String bucketId = "-1";
                    if (!folderIds.contains(bucketId)) {
                        folderIds.add(bucketId);
                    }
                    imageList = folderImageMap.get(bucketId);
                    if (imageList == null) {
                        imageList = new ArrayList<>();
                    }
                    imageData.folderName = "Whatsapp Status";

                    imageList.add(imageData);

                    if (imageList.size() > 0) {
                        folderImageMap.put(bucketId, imageList);
                    }
                }
            }
        }
    }

    /**
     * An unknown id, or a null map, gives a new empty list rather than null.
     */
    public ArrayList<ImageData> getImagesInFolder(String folderId) {
        ArrayList<ImageData> folderImageList = getFolderImages().get(folderId);
        return folderImageList != null ? folderImageList : new ArrayList<>();
    }

    /**
     * Returns "" while a fetch is running. If the last fetch failed, it starts a new one and still
     * returns "" for this call. Before any fetch, remoteConfig is null and the result is also "",
     * so callers cannot tell "not loaded" from an empty value.
     */
    public String getRemoteValueOrFetch(Activity activity, String key) {
        // Fetch already in progress
        if (AdConfig.isFetching) {
            return "";
        }

        // Previous fetch failed → retry
        if (AdConfig.needsRetry) {
            fetchRemoteConfig(activity); // new fetch attempt
            return "";
        }

        return remoteConfig != null ? remoteConfig.getString(key) : "";
    }
    /**
     * Same as getRemoteValueOrFetch but never retries: a failed fetch keeps serving whatever
     * remoteConfig holds.
     */
    public String getRemoteValue(String key) {
        // Fetch already in progress
        if (AdConfig.isFetching) {
            return "";
        }

        return remoteConfig != null ? remoteConfig.getString(key) : "";
    }


    public String getLastSelectedPath() {
        return lastSelectedPath;
    }

    /**
     * Uses getInstance, so it must run after instance is set; onCreate calls it after that
     * assignment.
     */
    public void initAppOpenAd() {
        appOpenManager = new AppOpenManager(getInstance());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance and getContext work for the calls below and for every screen.
        instance = this;

        // AdMob SDK initialize
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });
        initAppOpenAd();
    }


    public void initAdManager(Activity activity) {
        adManager = new AdManager(instance, activity);
    }


    /**
     * Starts home in a new task and finishes the calling activity.
     */
    public void goToHome(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
    }

    public void setLastSelectedPath(String lastSelectedPath) {
        this.lastSelectedPath = lastSelectedPath;
    }

    // ================ Remote Config ===================
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Assigns remoteConfig on the singleton. A two-second minimum fetch interval lets nearly every
     * call reach the server. isFetching stays true until the completion listener runs. The
     * listener is registered with the activity, so Play Services removes it when that activity
     * stops.
     */
    public void fetchRemoteConfig(Activity activity) {

        getInstance().remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(2L)
                        .build();

        getInstance().remoteConfig.setConfigSettingsAsync(configSettings);
        AdConfig.isFetching = true;

        getInstance().remoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new com.google.android.gms.tasks.OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {

                        // Success clears the retry flag. Failure sets it, so the next
                        // getRemoteValueOrFetch starts a new fetch.
                        if (task.isSuccessful()) {
                            AdConfig.remoteLoaded = true;
                            AdConfig.needsRetry = false;
                        } else {
                            AdConfig.remoteLoaded = false;
                            AdConfig.needsRetry = true;
                        }

                        AdConfig.isFetching = false;
                    }
                });
    }

    // ================ Remove Image ====================
    public void removeImage(int position) {
        try {
            ArrayList<ImageData> image = getImageList();
            if (position <= image.size()) {
                ImageData imgData = image.remove(position);
                imgData.imageCount -= 1;
                Logger.log("Size of Og : " + image.size());
            }
            if (cropPathMaps != null && cropPathMaps.size() > 0) {
                if (position < cropPathMaps.size()) {
                    cropPathMaps.remove(position);
                    Logger.log("Size of mCropPathMap : " + cropPathMaps.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
