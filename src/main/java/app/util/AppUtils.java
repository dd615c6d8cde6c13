package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.exifinterface.media.ExifInterface;

import app.files.util.FileHelper;
import app.files.util.UiHelper;

import java.io.File;
import java.io.IOException;

/**
 * State the screens hand to each other through static fields, and small helpers for network
 * checks, bitmaps, keyboard, views and the download folders.
 */
public class AppUtils {

    /**
     * Application ids sent to the content API. Each one tells the server which content set a
     * screen asks for.
     */
    public static String brightness = "storyart";
    public static String contrast = "instapost";
    public static String exposure = "drip";
    public static String saturation = "quotes";
    public static String warmth = "overlay";
    public static String blurRadius = "pip";
    public static String mainCategoryKey = "background";

    /**
     * Hours a cached list stays fresh before the screens fetch it again.
     */
    public static int gridCount = 3;

    /**
     * Set by each launcher before the picker or crop starts; the result handlers read it to pick
     * the next screen.
     */
    public static String selectedTheme = "";
    public static String pointMode = "";
    public static String currentPath = "";
    public static String selectedEffect;
    public static String croppedImagePath;
    public static int brushSize;
    public static int lastIndex;
    public static int overlayAlpha;

    public static Bitmap bitmapTop;
    public static Bitmap blurBitmap;
    public static Bitmap lineBitmap;
    public static Bitmap bokehBitmap;
    public static Bitmap gridBitmap;
    public static Bitmap frameBitmap;
    public static Bitmap processedBitmap;
    public static Bitmap lightBitmap;
    public static Bitmap dustBitmap;
    public static Bitmap leakBitmap;
    public static Bitmap vignetteBitmap;
    public static Bitmap textureBitmap;

    public static boolean isLoaded;
    public static boolean isFrameSelected;
    public static boolean isGridVisible;
    public static boolean isBlurEnabled;
    public static String frameStyleDefault = "default";
    public static String frameStyle;
    public static String lastFrameName;

    /**
     * Files of the chosen drip template and PIP frame.
     */
    public static String overlayName;
    public static String stickerName;
    public static String tempPath;
    public static String outputPath;
    public static String sourcePath;
    public static String frameName;
    public static String backgroundName;

    /**
     * Fonts under assets/fonts offered by the text editor.
     */
    public static String[] fontFileNames = {"arial.ttf", "DejaVuSerif.ttf"};

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isInternetAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * Scales a large decoded photo down to 1080 px (its width, or its height when only that is
     * larger), keeping its aspect ratio; a photo within 1080 x 1080 comes back as it is.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        return UiHelper.scaleBitmapToMax(bitmap, 1080);
    }

    /**
     * Mirrors the bitmap left to right into a new bitmap of the same size.
     */
    public static Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Turns a decoded photo upright by the orientation its file's EXIF data records. A file
     * without that tag, or one that can't be read, gives the bitmap back unchanged.
     */
    public static Bitmap rotateBitmapByExif(Bitmap bitmap, String path) {
        int degrees;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Full screen: status and navigation bars hidden until the user swipes them in.
     */
    public static void hideSystemUi(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static Typeface getArialTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    /**
     * True when the lowercased path ends in one of the video suffixes the savers share as video.
     */
    public static boolean isVideoPath(String path) {
        String lower = path.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith("mkv") || lower.endsWith("mov") || lower.endsWith("gif") || lower.endsWith("3gp") || lower.endsWith("avi") || lower.endsWith("flv");
    }

    /**
     * Unpacks every entry of the zip into targetDirectory, creating it when missing. Callers pass
     * a folder that does not exist yet; when unpacking fails, the partly filled folder is removed
     * before the exception is passed on, so a later call extracts again.
     */
    public static void unzipFile(File zipFile, File targetDirectory) throws IOException {
        try {
            FileHelper.unzip(zipFile, targetDirectory);
        } catch (IOException e) {
            deleteRecursive(targetDirectory);
            throw e;
        }
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * The text after the last '/', e.g. "http://host/a/frame1.png" gives "frame1.png".
     */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String getFileNameFromUrl(String url) {
        return getFileName(url);
    }

    /**
     * Downloaded bundles of one content set (appName): zips in <data dir>/zip/<appName>, unpacked
     * in <data dir>/unzip/<appName>. Both folders are created when missing.
     */
    public static String getZipFolderPath(Context context, String appName) {
        return makeDirs(context.getApplicationInfo().dataDir + File.separator + "zip" + File.separator + appName);
    }

    public static String getUnzipFolderPath(Context context, String appName) {
        return makeDirs(context.getApplicationInfo().dataDir + File.separator + "unzip" + File.separator + appName);
    }

    /**
     * A category's themes unpack into a folder named after the category inside the content set's
     * unzip folder (the frame screens add that name), so every category of a set shares this path.
     */
    public static String getCategoryPath(Context context, String appName, String categoryKey) {
        return getUnzipFolderPath(context, appName);
    }

    /**
     * Bundled category zips are copied into the same folder the downloaded ones go to, and unpack
     * where a downloaded category of the same name does.
     */
    public static String getZipBundlePath(Context context, String appName) {
        return getZipFolderPath(context, appName);
    }

    public static String getUnzipThemeSubPath(Context context, String appName, String categoryName) {
        return getUnzipFolderPath(context, appName);
    }

    /**
     * Thumbnails of one category (appFolder) of a frame set (zipFolder).
     */
    public static String getThumbFolderPath(Context context, String zipFolder, String appFolder) {
        return makeDirs(getZipFolderPath(context, zipFolder) + File.separator + appFolder);
    }

    public static String getDownloadZipPath(Context context, String zipAppFolder) {
        return getZipFolderPath(context, zipAppFolder);
    }

    /**
     * Each category (unzipAppFolder) of a set unpacks into its own folder.
     */
    public static String getDownloadUnzipPath(Context context, String unzipAppFolder, String zipAppFolder) {
        return makeDirs(getUnzipFolderPath(context, zipAppFolder) + File.separator + unzipAppFolder);
    }

    private static String makeDirs(String path) {
        new File(path).mkdirs();
        return path;
    }

    /**
     * Where cropped images are written; the gallery leaves this folder out.
     */
    public String getCropTempDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CropTempImg";
    }
}
