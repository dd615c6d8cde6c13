/*
 * Turns JSON response strings into lists of theme, category and frame models. Most methods read a
 * "data" array from a root object, while parseFrameCategoryList and parseChildFrameCategories read
 * a top-level array. Each element's fields are copied key by key onto a new model. Theme and frame
 * items also get a local file name taken from a URL and an offline flag, which is set when that
 * file already exists in a folder path built by AppUtils. On a parse failure a method returns
 * null, not a partial list, so callers must treat null (failure) apart from an empty list (no
 * items). All methods are static and share no state.
 */
package app.util;

import android.content.Context;

import app.ads.Logger;
import app.model.ThemeCategory;

import com.vellavik.activity.MyApplication;
import com.vellavik.model.FrameCategory;
import com.vellavik.model.FrameChildCategoryModel;
import com.vellavik.model.FrameInstaModel;
import com.vellavik.model.FrameInstaThemeInfoModel;
import com.vellavik.model.ThemeByCategoryModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataReader {

	/**
	 * Expects a root object with a "data" array, and reads every field as a string. A missing key,
	 * a wrong type or malformed text throws inside the try, and the call returns null, dropping
	 * any entries already built. An empty array gives an empty list.
	 */
	public static List<ThemeCategory> parseCategories(Context context, String result, String appName) {
		try {
			List<ThemeCategory> themeNewArrayList = new ArrayList<>();

			JSONObject rootObj = new JSONObject(result);
			JSONArray dataJsonArray = rootObj.getJSONArray("data");
			for (int i = 0; i < dataJsonArray.length(); i++) {
				ThemeCategory animationModel = new ThemeCategory();
				JSONObject jsonObject = dataJsonArray.getJSONObject(i);
				animationModel.setId(jsonObject.getString("Id"));
				animationModel.setApplicationId(jsonObject.getString("Application_Id"));
				animationModel.setCatName(jsonObject.getString("Cat_Name"));
				animationModel.setCatThumbnail(jsonObject.getString("Cat_Thumbnail"));
				animationModel.setCreatedAt(jsonObject.getString("CreatedAt"));
				// Both folder paths are built from the context and appName given to this call, and
				// the zip folder call gets the same arguments on every iteration.
				animationModel.setZipFolderPath(AppUtils.getZipFolderPath(context, appName));
				animationModel.setCategoryPath(AppUtils.getCategoryPath(context, appName, animationModel.getCategoryKey()));
				themeNewArrayList.add(animationModel);
			}
			return themeNewArrayList;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the same "data" array shape as parseCategories, but Id, Cat_Id, Application_Id,
	 * Is_Preimum, Status and CreatedBy go through getInt and isNewRealise through getBoolean. A
	 * value of the wrong kind makes the whole call return null.
	 */
	public static List<ThemeByCategoryModel> parseThemes(Context context, String result, String appName) {
		try {
			List<ThemeByCategoryModel> themeByCategoryModelList = new ArrayList<>();

			JSONObject rootObj = new JSONObject(result);
			JSONArray dataJsonArray = rootObj.getJSONArray("data");
			// Logs the full raw response and the number of entries before parsing the items.
			Logger.log("JsonDataReader -> Res -> " + result);
			Logger.log("JsonDataReader -> dataJsonArray -> " + dataJsonArray.length());
			for (int i = 0; i < dataJsonArray.length(); i++) {
				ThemeByCategoryModel themeByCategoryModel = new ThemeByCategoryModel();
				JSONObject jsonObject = dataJsonArray.getJSONObject(i);
				themeByCategoryModel.setId(jsonObject.getInt("Id"));
				themeByCategoryModel.setCat_Id(jsonObject.getInt("Cat_Id"));
				themeByCategoryModel.setApplication_Id(jsonObject.getInt("Application_Id"));
				themeByCategoryModel.setTheme_Name(jsonObject.getString("Theme_Name"));
				themeByCategoryModel.setTheme_Bundle(jsonObject.getString("Theme_Bundle"));
				themeByCategoryModel.setBundle_size(jsonObject.getString("bundle_size"));
				themeByCategoryModel.setThumnail_Big(jsonObject.getString("Thumnail_Big"));
				themeByCategoryModel.setThumnail_Small(jsonObject.getString("Thumnail_Small"));
				themeByCategoryModel.setIs_Preimum(jsonObject.getInt("Is_Preimum"));
				themeByCategoryModel.setStatus(jsonObject.getInt("Status"));
				themeByCategoryModel.setNewRealise(jsonObject.getBoolean("isNewRealise"));
				themeByCategoryModel.setCreatedAt(jsonObject.getString("CreatedAt"));
				themeByCategoryModel.setCreatedBy(jsonObject.getInt("CreatedBy"));
				themeByCategoryModel.setUpdatedAt(jsonObject.getString("UpdatedAt"));
				// NoOfImages is optional. It is set only when the key exists and its string form
				// is not empty, so "NoOfImages": "" leaves the model's default, while
				// "NoOfImages": 12 reads as "12", passes the check and is set to 12.
				if (jsonObject.has("NoOfImages") && !jsonObject.getString(
						"NoOfImages").isEmpty()) {
					themeByCategoryModel.setNoOfImages(jsonObject.getInt("NoOfImages"));
				}

				String groupImgUrl = jsonObject.getString("Theme_Bundle");
				// The asset file name is the text after the last '/', so "a/b/theme7.zip" gives
				// "theme7.zip". A value with no '/' gives lastIndexOf -1, and -1 + 1 = 0 keeps the
				// whole string.
				String name = groupImgUrl.substring(groupImgUrl.lastIndexOf("/") + 1);
				themeByCategoryModel.setmAssetFileName(name);

				// Every parsed theme starts with download progress 0 and not running. It is marked
				// offline when a file with the derived name exists directly in the zip folder.
				themeByCategoryModel.setDownloadProgress(0);
				themeByCategoryModel.setDownloadRunning(false);
				themeByCategoryModel.setOfflineAvail(
						AppUtils.isFileExists(AppUtils.getZipFolderPath(context, appName) + File.separator + name));
				String keyForDownload = themeByCategoryModel.getId() + themeByCategoryModel.getTheme_Name();
				themeByCategoryModel.setZipDownloadPath(AppUtils.getZipFolderPath(context, appName));
				themeByCategoryModel.setUnzipDownloadPath(AppUtils.getUnzipFolderPath(context, appName));
				themeByCategoryModelList.add(themeByCategoryModel);
			}
			return themeByCategoryModelList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads only Id (as an int) and Cat_Name from each "data" element. Any failure returns null.
	 */
	public static List<FrameCategory> parseFrameCategories(String result) {
		try {
			List<FrameCategory> frameCategories = new ArrayList<>();

			JSONObject object = new JSONObject(result);
			JSONArray dataArray = object.getJSONArray("data");

			for (int i = 0; i < dataArray.length(); i++) {
				FrameCategory category = new FrameCategory();
				JSONObject object1 = dataArray.getJSONObject(i);

				category.setId(object1.getInt("Id"));
				category.setCat_Name(object1.getString("Cat_Name"));

				frameCategories.add(category);
			}

			return frameCategories;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null result returns null without parsing. Only JSONException is caught here, so other
	 * runtime exceptions reach the caller. The thumbnail folder path is computed once, before the
	 * loop, and the same path is stored on every model.
	 */
	public static ArrayList<FrameInstaModel> parseFrameInstas(Context context, String result, String appFolder, String zipFolder) {
		ArrayList<FrameInstaModel> frameInstaList = new ArrayList<>();
		String sdcardPath = AppUtils.getThumbFolderPath(context, zipFolder, appFolder);

		if (result != null) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				// Getting JSON Array node
				JSONArray categories = jsonObj.getJSONArray("data");

				for (int i = 0; i < categories.length(); i++) {
					JSONObject c = categories.getJSONObject(i);

					FrameInstaModel model = new FrameInstaModel();
					model.setCat_Id(c.getInt("Cat_Id"));
					String theme_Name = c.getString("Theme_Name");
					model.setTheme_Name(theme_Name);
					model.setThumnail_Big(c.getString("Thumnail_Big"));
					model.setThumnail_Small(c.getString("Thumnail_Small"));
					model.setStatus(c.getString("Status"));
					// The asset name comes from the Thumnail_Big URL. The offline flag checks for
					// that name inside the thumbnail folder for zipFolder and appFolder.
					model.setmAssetFileName(AppUtils.getFileNameFromUrl(model.getThumnail_Big()));
					model.setAvailableOffline(
							AppUtils.isFileExists(AppUtils.getThumbFolderPath(context, zipFolder, appFolder)
									+ File.separator + model.getmAssetFileName()));

					// Theme_Info is read as a string and parsed again as its own JSON object, so a
					// bad nested value makes the whole call return null.
					JSONObject Theme_Infoobj = new JSONObject(c.getString("Theme_Info"));
					FrameInstaThemeInfoModel obj = new FrameInstaThemeInfoModel();
					// Every layout value is kept as a string: the frame size, then x, y, width and
					// height for slots 1 to 5. Every one of these keys must be present.
					obj.setImage(Theme_Infoobj.getString("image"));
					obj.setTemplate(Theme_Infoobj.getString("template"));
					obj.setTotal_image(Theme_Infoobj.getString("total_image"));
					obj.setFrameWidth(Theme_Infoobj.getString("frameWidth"));
					obj.setFrameHeight(Theme_Infoobj.getString("frameHeight"));
					obj.setX1(Theme_Infoobj.getString("x1"));
					obj.setY1(Theme_Infoobj.getString("y1"));
					obj.setWidth1(Theme_Infoobj.getString("width1"));
					obj.setHeight1(Theme_Infoobj.getString("height1"));
					obj.setX2(Theme_Infoobj.getString("x2"));
					obj.setY2(Theme_Infoobj.getString("y2"));
					obj.setWidth2(Theme_Infoobj.getString("width2"));
					obj.setHeight2(Theme_Infoobj.getString("height2"));
					obj.setX3(Theme_Infoobj.getString("x3"));
					obj.setY3(Theme_Infoobj.getString("y3"));
					obj.setWidth3(Theme_Infoobj.getString("width3"));
					obj.setHeight3(Theme_Infoobj.getString("height3"));
					obj.setX4(Theme_Infoobj.getString("x4"));
					obj.setY4(Theme_Infoobj.getString("y4"));
					obj.setWidth4(Theme_Infoobj.getString("width4"));
					obj.setHeight4(Theme_Infoobj.getString("height4"));
					obj.setX5(Theme_Infoobj.getString("x5"));
					obj.setY5(Theme_Infoobj.getString("y5"));
					obj.setWidth5(Theme_Infoobj.getString("width5"));
					obj.setHeight5(Theme_Infoobj.getString("height5"));
					obj.setTotal_image(Theme_Infoobj.getString("total_image"));

					model.setTheme_Info(obj);
					model.setmThumbSdcardPath(sdcardPath);
					frameInstaList.add(model);
				}
				return frameInstaList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Unlike parseFrameCategories, this expects a top-level JSON array, not a "data" wrapper. It
	 * maps FrameCategory_Id and Category_Name onto the same id and name fields.
	 */
	public static ArrayList<FrameCategory> parseFrameCategoryList(String result) {
		ArrayList<FrameCategory> frameCategoryList = new ArrayList<>();
		String sdcardPath = new File(StorageHelper.getBasePath()).getAbsolutePath();

		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					FrameCategory model = new FrameCategory();
					model.setId(object.getInt("FrameCategory_Id"));
					model.setCat_Name(object.getString("Category_Name"));
					frameCategoryList.add(model);
				}
				return frameCategoryList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Parses a top-level array of child frame entries. Most values stay strings; only
	 * Child_Frame_Category_Id is read as an int.
	 */
	public static ArrayList<FrameChildCategoryModel> parseChildFrameCategories(String result) {
		ArrayList<FrameChildCategoryModel> childCategoryList = new ArrayList<>();
		String sdcardPath = new File(StorageHelper.getBasePath()).getAbsolutePath();

		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					FrameChildCategoryModel model = new FrameChildCategoryModel();
					model.setChild_Frame_Category_Id(object.getInt("Child_Frame_Category_Id"));
					model.setFrameCategory_Id(object.getString("FrameCategory_Id"));
					model.setStatus(object.getString("Status"));
					model.setImg_name(object.getString("Img_name"));
					model.setThumbnail_img(object.getString("thumbnail_img"));
					model.setImg_full_url(object.getString("Img_full_url"));
					model.setIsHorizontal(object.getString("IsHorizontal"));
					// Each parsed entry is flagged as not native.
					model.setNative(false);
					String name = object.getString("Img_name");
					// The thumbnail path is the storage base path, then Img_name, then ".png". For
					// a base "/x/base" and Img_name "frame12" this gives "/x/base/frame12.png".
					model.setmThumbSdcardPath(sdcardPath + File.separator + name + ".png");
					childCategoryList.add(model);
				}
				return childCategoryList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Maps the same fields as parseThemes except NoOfImages. The folders come from
	 * getDownloadZipPath and getDownloadUnzipPath, using the application instance from
	 * MyApplication, not a passed Context, and separate zip and unzip folder names.
	 */
	public static List<ThemeByCategoryModel> parseThemesForDownload(String result,
			String unzipAppFolder, String zipAppFolder) {
		try {
			List<ThemeByCategoryModel> themeByCategoryModelList = new ArrayList<>();

			JSONObject rootObj = new JSONObject(result);
			JSONArray dataJsonArray = rootObj.getJSONArray("data");
			for (int i = 0; i < dataJsonArray.length(); i++) {
				ThemeByCategoryModel themeByCategoryModel = new ThemeByCategoryModel();
				JSONObject jsonObject = dataJsonArray.getJSONObject(i);
				themeByCategoryModel.setId(jsonObject.getInt("Id"));
				themeByCategoryModel.setCat_Id(jsonObject.getInt("Cat_Id"));
				themeByCategoryModel.setApplication_Id(jsonObject.getInt("Application_Id"));
				themeByCategoryModel.setTheme_Name(jsonObject.getString("Theme_Name"));
				themeByCategoryModel.setTheme_Bundle(jsonObject.getString("Theme_Bundle"));
				themeByCategoryModel.setBundle_size(jsonObject.getString("bundle_size"));
				themeByCategoryModel.setThumnail_Big(jsonObject.getString("Thumnail_Big"));
				themeByCategoryModel.setThumnail_Small(jsonObject.getString("Thumnail_Small"));
				themeByCategoryModel.setIs_Preimum(jsonObject.getInt("Is_Preimum"));
				themeByCategoryModel.setStatus(jsonObject.getInt("Status"));
				themeByCategoryModel.setNewRealise(jsonObject.getBoolean("isNewRealise"));
				themeByCategoryModel.setCreatedAt(jsonObject.getString("CreatedAt"));
				themeByCategoryModel.setCreatedBy(jsonObject.getInt("CreatedBy"));
				themeByCategoryModel.setUpdatedAt(jsonObject.getString("UpdatedAt"));

				String groupImgUrl = jsonObject.getString("Theme_Bundle");
				String name = groupImgUrl.substring(groupImgUrl.lastIndexOf("/") + 1);
				themeByCategoryModel.setmAssetFileName(name);

				themeByCategoryModel.setDownloadProgress(0);
				themeByCategoryModel.setDownloadRunning(false);
				// The offline check and the stored zip path both use the download zip folder for
				// zipAppFolder. The unzip path also depends on unzipAppFolder.
				themeByCategoryModel.setOfflineAvail(AppUtils.isFileExists(
						AppUtils.getDownloadZipPath(MyApplication.getInstance(), zipAppFolder) + File.separator + name));
				themeByCategoryModel.setZipDownloadPath(
						AppUtils.getDownloadZipPath(MyApplication.getInstance(), zipAppFolder));
				themeByCategoryModel.setUnzipDownloadPath(
						AppUtils.getDownloadUnzipPath(MyApplication.getInstance(), unzipAppFolder, zipAppFolder));
				themeByCategoryModelList.add(themeByCategoryModel);
			}
			return themeByCategoryModelList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
