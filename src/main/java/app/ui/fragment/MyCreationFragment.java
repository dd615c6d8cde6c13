/*
 * Lists the entries of one folder in a two-column image grid, and from a retry button launches the
 * editing tool that matches the host MyCreationActivity's current pager page. onCreateView reads
 * the folder arguments, binds views, builds state, fills the grid and wires the button, in that
 * order. Most tools open ImageSelectionActivity, and their results come back to onActivityResult
 * by request code. There, single-image picks are sent to ImageCropper (request 69), and the crop
 * result is routed by the shared AppUtils.selectedTheme. Camera permission for page 9 is requested
 * here and resumed in onRequestPermissionsResult. A camera capture (request 105) is rotated and
 * decoded on a background task before EditActivity opens.
 */
package app.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.ImageCropper;
import app.image.ImageHelper;
import app.ads.Logger;
import app.ui.adapter.GalleryAdapter;
import app.util.AppUtils;
import app.util.PermissionHelper;

import com.vellavik.activity.CreationViewerActivity;
import com.vellavik.activity.MyApplication;
import com.vellavik.activity.MyCreationActivity;
import com.vellavik.activity.PointBlurActivity;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.frame.activity.InstaPostCategoryActivity;
import com.vellavik.frame.activity.StoryArtCategoryActivity;
import com.vellavik.pip_camera.activity.MyPipCameraActivity;
import com.common.TPView.activity.EditActivity;
import com.belnorio.activity.BelnoRioAllCategoryActivity;
import com.melbevio.dSLRcameraeffect.R;
import com.mitera.activity.ThreedPhotoCameraActivity;

import java.io.File;
import java.util.ArrayList;

public class MyCreationFragment extends Fragment implements GalleryAdapter.OnItemDeletedListener {

    /**
     * Absolute paths of the folder's entries, filled in loadImagesFromFolder and handed to
     * GalleryAdapter; onItemDeleted reads its size to toggle the empty layout.
     */
    public ArrayList<String> imagePaths;
    /**
     * The list and position last passed to onImageSelected.
     */
    public ArrayList<String> selectedImages;
    public int selectedIndex;
    /**
     * Target file of the camera capture; openCamera sets it, request 105 rebuilds it if null, and
     * LoadCameraImageTask reads it through getTempFile.
     */
    public File tempFile;
    /**
     * Ends with a separator, for example <cache dir>/tempCameraImage/; it is set in initState, so
     * makeTempFile depends on initState having run.
     */
    public String tempDirPath;
    /**
     * Every capture reuses this one name, so each new photo lands on the same temp path as the
     * previous one.
     */
    public String captureFileName = "imageCapture.jpg";
    public String folderName, folderPath;

    public RecyclerView recyclerView;
    public GalleryAdapter adapter;

    public Activity activity;
    public RelativeLayout noImageLayout;

    /**
     * Forwarded unchanged to GalleryAdapter and to CreationViewerActivity as IS_FROM_EDIT.
     */
    public boolean isFromEdit;

    public Button retryButton;

    /**
     * Static accessor used by LoadCameraImageTask; it returns the field stored in initState rather
     * than calling Fragment.getActivity().
     */
    public static Activity getActivity(MyCreationFragment fragment) {
        return fragment.activity;
    }

    public static File getTempFile(MyCreationFragment fragment) {
        return fragment.tempFile;
    }

    /**
     * readArguments reads these same three keys, so renaming a key here needs the same change
     * there.
     */
    public static MyCreationFragment newInstance(String folderName, String folderPath, boolean isFromEdit) {
        MyCreationFragment datePickerFragmentDialog = new MyCreationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FOLDER_NAME", folderName);
        bundle.putString("FOLDER_PATH", folderPath);
        bundle.putBoolean("IS_FROM_EDIT", isFromEdit);
        datePickerFragmentDialog.setArguments(bundle);
        return datePickerFragmentDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(
                R.layout.fragment_my_creation, container, false);

        // readArguments and initState must both precede loadImagesFromFolder: it opens folderPath,
        // adds to imagePaths, and showImages uses activity. setupClick needs bindViews for
        // retryButton.
        readArguments();
        bindViews(rootview);
        initState();
        loadImagesFromFolder();
        setupClick();

        return rootview;
    }

    public final void initState() {
        imagePaths = new ArrayList<>();
        // The Fragment's own no-argument getActivity(), not the static overload; it is null while
        // the fragment is detached.
        activity = getActivity();
        tempDirPath = activity.getCacheDir() + File.separator + "tempCameraImage" + File.separator;
    }


    public final void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rvMyCreation);
        noImageLayout = view.findViewById(R.id.rlNoImage);

        retryButton = view.findViewById(R.id.btnRetry);
    }
    public final void readArguments() {
        if (getArguments() != null) {
            folderName = getArguments().getString("FOLDER_NAME");
            folderPath = getArguments().getString("FOLDER_PATH");
            isFromEdit = getArguments().getBoolean("IS_FROM_EDIT");
        }
    }
    public final void setupClick() {
        retryButton.setOnClickListener(this::onToolSelected);

    }
    private void onToolSelected(View v) {
        // The host is cast to MyCreationActivity, so any other host throws ClassCastException; the
        // current page index selects the tool.
        int selectedTool = ((MyCreationActivity) activity).viewPager.getCurrentItem();
        launchTool(selectedTool);
    }
    public final void loadImagesFromFolder() {
        // With no arguments folderPath is null and new File throws NullPointerException. listFiles
        // returns null when the path is not a readable directory, which shows the empty layout
        // directly. An empty directory goes through showImages, which shows the same layout;
        // subdirectories are listed like files.
        File folder = new File(folderPath);
        File[] arrFiles = folder.listFiles();
        if (arrFiles != null) {
            for (File file : arrFiles) {
                imagePaths.add(file.getAbsolutePath());
            }
            showImages();
        } else {
            noImageLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void showImages() {

        if (imagePaths.size() > 0) {
            noImageLayout.setVisibility(View.GONE);
            // Each call creates a new layout manager and adapter.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            adapter =
                    new GalleryAdapter(activity, imagePaths, this, isFromEdit, this);
            recyclerView.setAdapter(adapter);
        } else {
            noImageLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onImageSelected(ArrayList<String> images, int index) {
        selectedImages = images;
        selectedIndex = index;
        openCreationViewer(selectedImages, selectedIndex);
    }

    public final void openCreationViewer(ArrayList<String> images, int index) {

        Intent intent = new Intent(activity,
                CreationViewerActivity.class);

        // index must be valid in images, or get throws IndexOutOfBoundsException; the whole list
        // goes along so the viewer can page through it.
        intent.putExtra("img_path", images.get(index));
        intent.putExtra("id", index);
        intent.putExtra("isFromMain", false);
        intent.putExtra("IS_FROM_EDIT", isFromEdit);
        intent.putStringArrayListExtra("CreationImageList", images);
        startActivity(intent);
        // The host activity is finished right after the viewer starts, removing it from the back
        // stack.
        activity.finish();
    }

    @Override
    public void onItemDeleted(int position) {
        // position is not read; visibility depends only on imagePaths' current size after the
        // deletion.
        if (imagePaths.size() == 0) {
            noImageLayout.setVisibility(View.VISIBLE);
        } else {
            noImageLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Starts the tool of the page's tab (MyCreationActivity's titles). Pages 0, 1, 6, 7 and 8 have
     * their own launchers, page 9 first needs the camera. The class arrays hold the tools of pages
     * 1 to 9, so a page of 10 or more throws ArrayIndexOutOfBoundsException.
     */
    public final void launchTool(int selectedTool) {
        if (selectedTool == 0) {
            launchPhotoEdit();
        } else if (selectedTool == 1) {
            launchSimpleBlur();
        } else if (selectedTool == 6) {
            launchCollage();
        } else if (selectedTool == 7) {
            launchEldeRo();
        } else if (selectedTool == 8) {
            launchPhotoOverlay();
        } else if (selectedTool == 9) {
            // Page 9 reads index 8, ThreedPhotoCameraActivity; without camera permission,
            // onRequestPermissionsResult continues under code 10002.
            if (PermissionHelper.hasCameraPermission(activity)) {
                startActivity(new Intent(activity, activityClasses[selectedTool - 1]));
            } else {
                requestPermissions(
                        PermissionHelper.cameraPermissions,
                        10002);
            }
        } else if (Build.DEVICE.equalsIgnoreCase("OnePlus6T")) {
            startActivity(new Intent(activity, activityClasses[selectedTool - 1]));
        } else {
            startActivity(new Intent(activity, fallbackActivityClasses[selectedTool - 1]));
        }
    }

    /**
     * Indexed by page minus one: index 0 belongs to page 1, whose tool is launched by
     * launchSimpleBlur instead.
     */
    public Class<?>[] activityClasses = new Class<?>[]{
            PointBlurActivity.class,
            BelnoRioAllCategoryActivity.class,
            StoryArtCategoryActivity.class,
            MyPipCameraActivity.class,
            InstaPostCategoryActivity.class,
            ImageSelectionActivity.class,
            ImageSelectionActivity.class,
            ImageSelectionActivity.class,
            ThreedPhotoCameraActivity.class};

    /**
     * Page 9 reads index 8, so the trailing null is never used by launchTool.
     */
    public Class<?>[] fallbackActivityClasses = new Class<?>[]{
            PointBlurActivity.class,
            BelnoRioAllCategoryActivity.class,
            StoryArtCategoryActivity.class,
            MyPipCameraActivity.class,
            InstaPostCategoryActivity.class,
            ImageSelectionActivity.class,
            ImageSelectionActivity.class,
            ImageSelectionActivity.class,
            ThreedPhotoCameraActivity.class,
            null};

    /**
     * Request 100 makes onActivityResult crop the first picked image; the crop returns as 69,
     * where the "Simple Blur" theme set here opens PointBlurActivity.
     */
    public final void launchSimpleBlur() {
        AppUtils.brushSize = 5;
        AppUtils.selectedTheme = "Simple Blur";
        Intent intent = new Intent(activity, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", 1);
        intent.putExtra("isFrom", "ImageSelection");
        startActivityForResult(intent, 100);
    }


    /**
     * onActivityResult has no branch for request 1002, so this result causes no action in this
     * fragment.
     */
    public final void launchEldeRo() {
        AppUtils.brushSize = 5;
        AppUtils.selectedTheme = "EldeRo";
        Intent intent = new Intent(activity, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", 1);
        intent.putExtra("isFrom", "EldeRo");
        startActivityForResult(intent, 1002);
    }

    public final void launchCollage() {
        AppUtils.brushSize = 5;
        AppUtils.selectedTheme = "Simple Blur";
        Intent intent = new Intent(activity, ImageSelectionActivity.class);
        // Started with startActivity, not for a result, so nothing returns to onActivityResult;
        // selectedTheme is still set to "Simple Blur".
        intent.putExtra("NoOfImages", 9);
        intent.putExtra("isFrom", "ImageSelection");
        intent.putExtra("IS_FROM_PHOTO_COLLAGE", true);

        startActivity(intent);
    }

    public final void launchPhotoOverlay() {
        AppUtils.brushSize = 5;
        AppUtils.selectedTheme = "PhotoOverlay";
        Intent intent = new Intent(activity, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", 1);
        intent.putExtra("isFrom", "PhotoOverlay");
        // Request 1003, like 1002, has no branch in onActivityResult.
        startActivityForResult(intent, 1003);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK or the cropper's error code enter; any other result code is ignored for
        // every request.
        if (resultCode == Activity.RESULT_OK || resultCode == ImageCropper.RESULT_ERROR) {
            if (requestCode == 69 && resultCode == Activity.RESULT_OK) {
                try {
                    // selectedEffect keeps the cropped file's path. Themes other than the two
                    // below do nothing, and any exception, including from a null output Uri, is
                    // only printed.
                    final Uri resultUri = ImageCropper.getOutput(intent);
                    AppUtils.selectedEffect = resultUri.getPath();
                    if (AppUtils.selectedTheme.equalsIgnoreCase("Photo Edit")) {
                        AppUtils.blurBitmap = PointBlurActivity.getBitmapFromPath(AppUtils.selectedEffect);
                        MyApplication.getInstance().clearImageData();
                        Intent intent2 = new Intent(activity, EditActivity.class);
                        intent2.putExtra("isSaveFrom", "PHOTO_EDIT_");
                        intent2.putExtra("type", "Photo Edit");
                        startActivity(intent2);
                    } else if (AppUtils.selectedTheme.equalsIgnoreCase("Simple Blur")) {
                        Intent intent3 = new Intent(activity, PointBlurActivity.class);
                        startActivity(intent3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == ImageCropper.RESULT_ERROR) {
                ImageCropper.getError(intent);
            } else if (requestCode == 100) {
                // The first entry of MyApplication.imageList is read outside the try, so an empty
                // list throws IndexOutOfBoundsException. The crop always writes destination.jpg in
                // the cache dir, replacing the last crop, and returns under code 69.
                String path = MyApplication.imageList.get(0).imagePath;
                File file = new File(path);
                try {
                    final Uri selectedUri = Uri.fromFile(file);
                    File cacheDir = getActivity().getCacheDir();
                    ImageCropper cropper = ImageCropper.of(selectedUri, Uri.fromFile(new File(cacheDir, "destination.jpg")));
                    ImageCropper.Options options = new ImageCropper.Options();
                    options.setFreeStyleCropEnabled(true);
                    cropper.withOptions(options);
                    cropper.start(getContext(), this, 69);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 10003) {
                // Re-checks the camera permission and retries page 9; otherwise a permission
                // dialog from PermissionHelper is shown.
                if (PermissionHelper.hasCameraPermission(activity)) {
                    launchTool(9);
                } else {
                    PermissionHelper.showStoragePermissionDialog(activity);
                }
            } else if (requestCode == 105) {
                // After the process is recreated tempFile is null; the same fixed path is rebuilt.
                if (tempFile == null) tempFile = makeTempFile(captureFileName);
                // Runs on the UI thread; the task decodes the capture off it and then opens
                // EditActivity.
                new LoadCameraImageTask().execute();
            } else if (requestCode == 106) {
                MyApplication.getInstance();
                // Same crop flow as request 100; the "Photo Edit" theme set in launchPhotoEdit
                // later routes the crop to EditActivity.
                String path = MyApplication.imageList.get(0).imagePath;
                File file = new File(path);
                try {
                    final Uri selectedUri = Uri.fromFile(file);
                    File cacheDir = getActivity().getCacheDir();
                    ImageCropper cropper = ImageCropper.of(selectedUri, Uri.fromFile(new File(cacheDir, "destination.jpg")));
                    ImageCropper.Options options = new ImageCropper.Options();
                    options.setFreeStyleCropEnabled(true);
                    cropper.withOptions(options);
                    cropper.start(getContext(), this, 69);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public final void launchPhotoEdit() {

        // Unlike the other launchers, this one leaves AppUtils.brushSize unchanged.
        AppUtils.selectedTheme = "Photo Edit";
        Intent intent = new Intent(activity, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", 1);
        intent.putExtra("isFrom", "ImageSelection");
        startActivityForResult(intent, 106);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10002) {
            // Any permission not granted returns early after showing a dialog, so reaching the end
            // means each listed permission was granted. An empty permissions array, as for a
            // cancelled request, leaves allGranted false and launches nothing.
            boolean allGranted = false;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                        == PackageManager.PERMISSION_GRANTED) {
                    allGranted = true;
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    PermissionHelper.showCameraPermissionDialog(activity);
                    return;
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    PermissionHelper.showStoragePermissionDialog(activity);
                    return;
                }

            }
            if (allGranted) {
                launchTool(9);
            }
        }
    }

    public void openCamera() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // tempFile is assigned before the check below, so it is set even when no camera app
        // starts.
        tempFile = makeTempFile(captureFileName);
        // The camera app writes to a content Uri from FileProvider with authority
        // <package>.provider, and the flags grant it read and write access to that Uri.
        i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity
                .getPackageName() + ".provider", tempFile));
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no app handles ACTION_IMAGE_CAPTURE, nothing starts and no result arrives.
        if (i.resolveActivity(activity.getPackageManager()) != null) {
            startActivityForResult(i, 105);
        }
    }

    /**
     * Only builds the path; the file itself is not created here. A failed mkdirs is logged, and
     * the path is still returned.
     */
    public File makeTempFile(String fileName) {
        File tempDir = new File(tempDirPath);
        if (!tempDir.exists()) {
            boolean success = tempDir.mkdirs();
            if (!success) Logger.log("MyApplication Fragment -> failed to create directory");
        }
        return new File(tempDir.getPath() + File.separator + fileName);
    }

    /**
     * Reads EXIF rotation, rewrites and decodes the captured file in the background while a
     * non-cancelable dialog blocks the screen, then opens EditActivity with the bitmap in
     * AppUtils.blurBitmap.
     */
    public class LoadCameraImageTask extends AsyncTask<String, Void, Bitmap> {
        public ProgressDialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity(MyCreationFragment.this));
            dialog.setMessage("Please wait..");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Bitmap doInBackground(String... params) {
            int rotation = ImageHelper.getExifRotation(getTempFile(MyCreationFragment.this).getAbsolutePath());
            // The directory and the fixed captureFileName address the same file as tempFile, so
            // the decode below reads the rotated result.
            ImageHelper.rotateAndScaleFile(MyCreationFragment.getTempFile(MyCreationFragment.this).getParent(), MyCreationFragment.this.captureFileName, rotation);
            // decodeFile returns null when the file cannot be decoded, so result can be null.
            AppUtils.blurBitmap = BitmapFactory.decodeFile(getTempFile(MyCreationFragment.this).getAbsolutePath());
            return AppUtils.blurBitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A screen closed or re-created meanwhile took the window and activity with it.
            if (!isAdded()) return;
            dialog.dismiss();
            AppUtils.blurBitmap = result;
            Intent intent = new Intent(getActivity(MyCreationFragment.this), EditActivity.class);
            // EditActivity receives no bitmap extra; it gets the image through
            // AppUtils.blurBitmap, set just above.
            intent.putExtra("type", "Camera");
            startActivity(intent);
        }
    }


}
