/*
 * Builds the folders where the app keeps its JSON caches and downloaded images, creating each
 * folder when it is missing, and moves JSON between network responses, these files and model
 * lists. The save methods take a response's "data" array, copy selected fields (adding computed
 * paths for PIP entries) into a new array, and write it through saveJson or saveJsonToSubDirAlt.
 * The parse methods turn a cached array back into models and give each one a thumbnail path in an
 * external folder. The read methods load a whole file as a string. Errors are printed and
 * swallowed: readers and parsers then return null, and savers simply return.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import com.vellavik.model.FrameCategory;
import com.vellavik.model.FrameChildCategoryModel;
import com.vellavik.model.PIPModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * File structure -
 * /data/data/packagename/json_files/filename.json
 */
public class StorageHelper {

    /**
     * Folder under the app's private data directory that holds the cached .json files; the
     * internal getters and readJson append it to dataDir.
     */
    public static String JSON_DIR = "json_files";
    /**
     * A leading dot makes these hidden folders on Unix-like file systems.
     */
    public static String FRAMES_DIR = ".Frames";
    public static String PIP_DIR = ".PIP";
    /**
     * Parent of the hidden external subfolders; depending on the getter it sits under the external
     * storage root or under the public Downloads folder.
     */
    public static String APP_DIR = "DSLR Camera Effect";
    public static String DP_MAKER_DIR = ".DP Maker Image";
    public static String BG_IMAGE_DIR = ".BG Image";
    public static String PHOTO_OVERLAY_DIR = ".PhotoOverlay";

    /**
     * Subfolder of JSON_DIR used by getPhotoOverlayDir and the photo overlay save and read pair.
     */
    public static String PHOTO_OVERLAY_KEY = "photoOverlay";
    public static String PHOTO_OVERLAY_CAT_KEY = "photoOverlayCat";
    public static String DRIP_CATEGORY_KEY = "dripCategory";
    public static String SUB_DIR = "dripCategoryData";
    /**
     * Each photo overlay category's frames are cached as json_files/photoOverlay/<prefix><name>.json.
     */
    public static String CATEGORY_KEY_PREFIX = "photoOverlayCat_";

    /**
     * Returns <external storage root>/<app folder>/.Frames, creating any missing levels first; the
     * path is returned whether or not mkdirs succeeds.
     */
    public static String getExternalFramesDir() {
        String root = Environment.getExternalStorageDirectory().toString();
        String appFramesDir = root + File.separator + "DSLR Camera Effect" + File.separator + FRAMES_DIR;

        File myDir = new File(appFramesDir);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        return appFramesDir;
    }

    /**
     * Same root as getExternalFramesDir, giving <external storage root>/APP_DIR/.DP Maker Image.
     */
    public static String getExternalDpMakerDir() {
        String root = Environment.getExternalStorageDirectory().toString();
        String appFramesDir = root + File.separator + APP_DIR + File.separator + DP_MAKER_DIR;

        File myDir = new File(appFramesDir);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        return appFramesDir;
    }

    /**
     * PIP images live under the public Downloads directory, not the external root:
     * <Downloads>/APP_DIR/.PIP. String.valueOf turns the File into its path string.
     */
    public static String getExternalPipDir() {
        String root = String.valueOf(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS));
        String appFramesDir = root + File.separator + APP_DIR + File.separator + PIP_DIR;

        File myDir = new File(appFramesDir);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        return appFramesDir;
    }

    /**
     * Also under Downloads, giving <Downloads>/APP_DIR/.BG Image, the folder
     * parseFrameChildCategories puts its thumbnail paths in.
     */
    public static String getExternalBgImageDir() {
        String root = String.valueOf(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS));
        String appFramesDir = root + File.separator + APP_DIR + File.separator + BG_IMAGE_DIR;

        File myDir = new File(appFramesDir);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        return appFramesDir;
    }

    /**
     * Also under Downloads, giving <Downloads>/APP_DIR/.PhotoOverlay.
     */
    public static String getExternalPhotoOverlayDir() {
        String root = String.valueOf(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS));
        String appFramesDir = root + File.separator + APP_DIR + File.separator + PHOTO_OVERLAY_DIR;

        File myDir = new File(appFramesDir);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        return appFramesDir;
    }

    /**
     * Returns <external root>/DSLR Camera Effect, the app's folder on external storage.
     */
    public static String getBasePath() {
        String root = Environment.getExternalStorageDirectory().toString();
        String appDir = root + File.separator + APP_DIR;

        File myDir = new File(appDir);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        return appDir;
    }

    /**
     * Creates json_files/photoOverlay with any missing parent; the path is returned either way.
     */
    public static String getPhotoOverlayDir(Context context) {
        // Builds the path from the app's private dataDir, for example
        // <dataDir>/json_files/photoOverlay; mkdirs also creates json_files if it is absent.
        String filesDirPath = context.getApplicationInfo().dataDir +
                "/" + JSON_DIR +
                "/" + PHOTO_OVERLAY_KEY;

        File photoOverlayDir = new File(filesDirPath);
        if (!photoOverlayDir.exists()) {
            photoOverlayDir.mkdirs();
        }
        return photoOverlayDir.getAbsolutePath().toString();
    }

    /**
     * Gives the same folder as getJsonDir, but creates it with mkdirs and catches errors; if
     * building the path throws, the initial blank value is returned and callers prefix it onto
     * their file names.
     */
    public static String getInternalJsonDir(Context context) {
        String filesDirPath = "";

        try {
            filesDirPath = context.getApplicationInfo().dataDir + "/" + JSON_DIR;
            File fileDir = new File(filesDirPath);

            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return filesDirPath;
    }

    /**
     * dirPath may hold several levels, and mkdirs creates each missing one; for example
     * "quotesOnPhoto" gives <dataDir>/json_files/quotesOnPhoto.
     */
    public static String getInternalSubDir(Context context, String dirPath) {
        String filesDirPath = "";

        try {
            filesDirPath = context.getApplicationInfo().dataDir
                    + File.separator + JSON_DIR
                    + File.separator + dirPath;

            File fileDir = new File(filesDirPath);

            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return filesDirPath;
    }

    /**
     * mkdir creates only the last level, which is enough here because the app's dataDir already
     * exists; the absolute path returned is the folder saveJson writes into.
     */
    public static String getJsonDir(Context context) {
        String filesDirPath = context.getApplicationInfo().dataDir
                + "/" + JSON_DIR;

        File jsonFileDir = new File(filesDirPath);
        if (!jsonFileDir.exists()) {
            jsonFileDir.mkdir();
        }
        return jsonFileDir.getAbsolutePath();
    }

    /**
     * Expects a JSON array shaped like the one savePipData writes. A null input, malformed text or
     * any missing key makes the whole parse return null, while an empty array gives an empty list.
     * Each thumbnail path is <PIP dir>/<Theme_Name>.png, so Theme_Name "rain" gives
     * .../.PIP/rain.png.
     */
    public static ArrayList<PIPModel> parsePipModels(String jsonRes) {
        ArrayList<PIPModel> pipModels = new ArrayList<>();
        // Resolved once before the loop; calling the getter creates the PIP folder even when
        // jsonRes is null.
        String imgPath = new File(StorageHelper.getExternalPipDir()).getAbsolutePath();

        if (jsonRes != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonRes);
                PIPModel pipModel;

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                    pipModel = new PIPModel();
                    pipModel.setCardThumbnail(jsonObj.getString("Thumnail_Small"));
                    pipModel.setCardThumbnail(jsonObj.getString("Thumnail_Big"));
                    pipModel.setThemeBundle(jsonObj.getString("Theme_Bundle"));
                    pipModel.setThemeName(jsonObj.getString("Theme_Name"));
                    pipModel.setZipFileLocation(jsonObj.getString("Zip_Location"));

                    String filename = jsonObj.getString("Theme_Name");
                    String imgPathThumb = imgPath + File.separator +
                            filename + ".png";
                    pipModel.setmThumbPipPath(imgPathThumb);

                    pipModels.add(pipModel);
                }
                return pipModels;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * Reads the id and name pairs in the shape saveFrameCategoryData stores. A null input or any
     * JSONException yields null rather than an empty list.
     */
    public static ArrayList<FrameCategory> parseFrameCategories(String jsonRes) {
        ArrayList<FrameCategory> frameCategories = new ArrayList<>();
        new File(StorageHelper.getExternalDpMakerDir()).getAbsolutePath();

        if (jsonRes != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonRes);
                FrameCategory frameCategory;

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                    frameCategory = new FrameCategory();
                    frameCategory.setId(jsonObj.getInt("FrameCategory_Id"));
                    frameCategory.setCat_Name(jsonObj.getString("Category_Name"));

                    frameCategories.add(frameCategory);
                }
                return frameCategories;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * Reads the seven fields saveQuotesData stores. Thumbnails go in the BG image folder, named
     * after Img_name, so "f12" gives <Downloads>/APP_DIR/.BG Image/f12.png. A null input or a
     * missing key returns null.
     */
    public static ArrayList<FrameChildCategoryModel> parseFrameChildCategories(String jsonRes) {
        ArrayList<FrameChildCategoryModel> frameModels = new ArrayList<>();
        String imgPath = new File(StorageHelper.getExternalBgImageDir()).getAbsolutePath();

        if (jsonRes != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonRes);
                FrameChildCategoryModel frameChildCategoryModel;

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                    frameChildCategoryModel = new FrameChildCategoryModel();
                    frameChildCategoryModel.setChild_Frame_Category_Id(jsonObj.getInt("Child_Frame_Category_Id"));
                    frameChildCategoryModel.setFrameCategory_Id(jsonObj.getString("FrameCategory_Id"));
                    frameChildCategoryModel.setStatus(jsonObj.getString("Status"));
                    frameChildCategoryModel.setImg_name(jsonObj.getString("Img_name"));
                    frameChildCategoryModel.setThumbnail_img(jsonObj.getString("thumbnail_img"));
                    frameChildCategoryModel.setImg_full_url(jsonObj.getString("Img_full_url"));
                    frameChildCategoryModel.setIsHorizontal(jsonObj.getString("IsHorizontal"));

                    String filename = jsonObj.getString("Img_name");

                    String imgPathThumb = imgPath + File.separator +
                            filename + ".png";
                    frameChildCategoryModel.setmThumbSdcardPath(imgPathThumb);

                    frameModels.add(frameChildCategoryModel);
                }
                return frameModels;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * For each entry of res["data"], derives the zip file name and its folder from Theme_Bundle,
     * then overwrites PIPCamera.json in the JSON folder. The last path segment of Theme_Bundle
     * must contain a dot, because the folder name is cut at the last dot.
     */
    public static void savePipData(Context context, JSONObject res) {
        try {
            JSONArray dataArr = res.getJSONArray("data");
            JSONArray pipArr = new JSONArray();

            for(int i=0; i < dataArr.length(); i++) {
                JSONObject dataJson = dataArr.getJSONObject(i);

                String thumbSmall = dataJson.getString("Thumnail_Small");
                String thumbBig = dataJson.getString("Thumnail_Big");
                String themeBundle = dataJson.getString("Theme_Bundle");
                dataJson.getString("Theme_Name");

                // Example: Theme_Bundle "a/themes/rain.zip" gives fileName "rain.zip", themeFolder
                // "rain" and zipLocation <PIP dir>/rain/rain.zip.
                String fileName = themeBundle.substring(themeBundle.lastIndexOf('/') + 1, themeBundle.length());
                String themeFolder = fileName.substring(0, fileName.lastIndexOf("."));
                String zipLocation = StorageHelper.getExternalPipDir()
                        + "/" + themeFolder
                        + "/" + fileName;

                JSONObject pipObj = new JSONObject();
                pipObj.put("Thumnail_Small", thumbSmall);
                pipObj.put("Thumnail_Big", thumbBig);
                pipObj.put("Theme_Bundle", themeBundle);
                // Theme_Name is stored as the folder derived from the bundle, not as the
                // response's Theme_Name, so parsePipModels later builds the thumbnail as <PIP
                // dir>/rain.png.
                pipObj.put("Theme_Name", themeFolder);
                pipObj.put("Zip_Location", zipLocation);

                pipArr.put(pipObj);
            }

            // Runs only after the whole loop succeeds, so a bad entry leaves the previously saved
            // file as it was.
            saveJson(context, pipArr.toString(), "PIPCamera");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the id and name of each category and overwrites QuotesCategoryName.json in the
     * JSON folder; the stored shape matches what parseFrameCategories reads.
     */
    public static void saveFrameCategoryData(Context context, JSONObject res) {
        try {
            JSONArray dataArr = res.getJSONArray("data");
            JSONArray pipArr = new JSONArray();

            for(int i=0; i < dataArr.length(); i++) {
                JSONObject dataJson = dataArr.getJSONObject(i);

                int categoryId = dataJson.getInt("FrameCategory_Id");
                String categoryName = dataJson.getString("Category_Name");

                JSONObject pipObj = new JSONObject();
                pipObj.put("FrameCategory_Id", categoryId);
                pipObj.put("Category_Name", categoryName);

                pipArr.put(pipObj);
            }

            saveJson(context, pipArr.toString(), "QuotesCategoryName");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the seven child-frame fields of each entry and writes one file per category to
     * json_files/quotesOnPhoto/Quotes_<catName>.json, so catName "Love" gives Quotes_Love.json.
     */
    public static void saveQuotesData(Context context, JSONObject res, String catName) {
        try {
            JSONArray dataArr = res.getJSONArray("data");
            JSONArray pipArr = new JSONArray();

            for(int i=0; i < dataArr.length(); i++) {
                JSONObject dataJson = dataArr.getJSONObject(i);

                int childId = dataJson.getInt("Child_Frame_Category_Id");
                String frameId = dataJson.getString("FrameCategory_Id");
                String status = dataJson.getString("Status");
                String imgName = dataJson.getString("Img_name");
                String imgThumb = dataJson.getString("thumbnail_img");
                String imgFullUrl = dataJson.getString("Img_full_url");
                String isHorizontal = dataJson.getString("IsHorizontal");

                JSONObject pipObj = new JSONObject();
                pipObj.put("Child_Frame_Category_Id", childId);
                pipObj.put("FrameCategory_Id", frameId);
                pipObj.put("Status", status);
                pipObj.put("Img_name", imgName);
                pipObj.put("thumbnail_img", imgThumb);
                pipObj.put("Img_full_url", imgFullUrl);
                pipObj.put("IsHorizontal", isHorizontal);

                pipArr.put(pipObj);
            }

            saveJsonToSubDirAlt(context, pipArr.toString(),
                    "Quotes_" + catName,
                    "quotesOnPhoto");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes nothing when filename is null or jsonRes is empty; a null jsonRes throws inside the
     * try and is printed. FileWriter replaces any existing file rather than appending to it.
     */
    public static void saveJson(Context context, String jsonRes, String filename) {
        try {
            if (filename != null && !jsonRes.isEmpty()) {
                String dirPath = StorageHelper.getJsonDir(context);
                FileWriter file = new FileWriter(dirPath + "/" + filename + ".json");
                file.write(jsonRes);
                file.flush();
                file.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dir argument is the text that gets written; it lands in
     * json_files/photoOverlay/<filename>.json, the same file readPhotoOverlayJson returns.
     */
    public static void savePhotoOverlayJson(Context context, String dir, String filename) {
        try {
            String jsonDirPath = StorageHelper.getPhotoOverlayDir(context);
            FileWriter file = new FileWriter(jsonDirPath + "/" + filename + ".json");
            file.write(dir);
            file.flush();
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to the same json_files folder as saveJson but has no empty-content check, so an empty
     * string produces an empty file.
     */
    public static void saveJsonToInternalDir(Context context, String jsonRes, String filename) {
        try {
            String jsonDirPath = StorageHelper.getInternalJsonDir(context);
            FileWriter file = new FileWriter(jsonDirPath + File.separator + filename + ".json");
            file.write(jsonRes);
            file.flush();
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates <dataDir>/json_files/<subDir> as needed and overwrites <filename>.json there;
     * readJsonFromSubDir reads the same path.
     */
    public static void saveJsonToSubDir(Context context, String jsonRes, String filename, String subDir) {
        try {
            String jsonDirPath = StorageHelper.getInternalSubDir(context, subDir);
            FileWriter file = new FileWriter(jsonDirPath + File.separator + filename + ".json");
            file.write(jsonRes);
            file.flush();
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Behaves the same as saveJsonToSubDir; saveQuotesData writes through this one.
     */
    public static void saveJsonToSubDirAlt(Context context, String jsonRes, String filename, String subDir) {
        try {
            String jsonDirPath = StorageHelper.getInternalSubDir(context, subDir);
            FileWriter file = new FileWriter(jsonDirPath + File.separator + filename + ".json");
            file.write(jsonRes);
            file.flush();
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads all of <dataDir>/json_files/<filename>.json in one go, with the buffer sized by
     * available(), which for a local file stream is the remaining length. A null filename returns
     * null without touching the disk, and a missing file or read error also returns null. The
     * bytes are decoded with the platform default charset, which is UTF-8 on Android.
     */
    public static String readJson(Context context, String filename) {
        if (filename != null) {
            try {
                String filesDirPath = context.getApplicationInfo().dataDir
                        + "/" + JSON_DIR;

                File file = new File(filesDirPath + "/" + filename + ".json");
                FileInputStream is = new FileInputStream(file);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                return new String(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Checks that the file exists first, so a missing file returns null without a printed stack
     * trace; getInternalJsonDir also creates the JSON folder as a side effect.
     */
    public static String readInternalJson(Context context, String filename) {
        String filesDirPath = StorageHelper.getInternalJsonDir(context);
        String jsonString = null;

        try {
            File jsonFile = new File(filesDirPath + "/" + filename + ".json");
            if(jsonFile.exists()) {
                FileInputStream is = new FileInputStream(jsonFile);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                jsonString = new String(buffer);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonString;
    }

    /**
     * Counterpart of saveJsonToSubDir; it creates the subfolder even when the file is absent, and
     * returns null in that case.
     */
    public static String readJsonFromSubDir(Context context, String filename, String subDirPath) {
        String filesDirPath = StorageHelper.getInternalSubDir(context, subDirPath);
        String jsonString = null;

        try {
            File jsonFile = new File(filesDirPath + "/" + filename + ".json");
            if(jsonFile.exists()) {
                FileInputStream is = new FileInputStream(jsonFile);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                jsonString = new String(buffer);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonString;
    }

    /**
     * Behaves the same as readJsonFromSubDir.
     */
    public static String readJsonFromSubDirAlt(Context context, String filename, String subDirPath) {
        String filesDirPath = StorageHelper.getInternalSubDir(context, subDirPath);
        String jsonString = null;

        try {
            File jsonFile = new File(filesDirPath + "/" + filename + ".json");
            if(jsonFile.exists()) {
                FileInputStream is = new FileInputStream(jsonFile);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                jsonString = new String(buffer);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonString;
    }

    /**
     * Returns null when the file cannot be opened; creates the overlay folder.
     */
    public static String readPhotoOverlayJson(Context context, String filename) {

        try {
            // Unlike the subfolder readers, it does not check that the file exists, so a missing
            // file prints a FileNotFoundException before null is returned.
            String filesDirPath = StorageHelper.getPhotoOverlayDir(context);

            File file = new File(filesDirPath + "/" + filename + ".json");
            FileInputStream is = new FileInputStream(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }
}
