package com.vellavik.retrofit;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The content API. appId tells the content sets apart (story art, insta post, drip, ...); every
 * answer is an object whose "data" array lists categories or the items of one category.
 */
public interface FrameApi {

    @GET("categories")
    Call<JsonObject> getVideoCat(@Query("app") String appId);

    @GET("themes")
    Call<JsonObject> getFrameAllThumbCatWise(@Query("app") String appId, @Query("cat") int catId);

    @GET("frame-categories")
    Call<JsonObject> getFrameAllCategoryName(@Query("app") String appId);

    @GET("themes")
    Call<JsonObject> getPIPAllData(@Query("app") String appId, @Query("cat") int catId);

    @GET("themes")
    Call<JsonObject> getBelnoRioAllThumb(@Query("app") String appId, @Query("cat") int catId);

    @GET("frame-categories")
    Call<JsonObject> getMainCategoryID(@Query("app") String key);

    @GET("sub-frames")
    Call<JsonObject> getSubFrameList(@Query("cat") String catId, @Query("status") String status);

    @GET("categories")
    Call<ResponseBody> getAllThemeCategory(@Query("app") String appId);

    @GET("themes")
    Call<ResponseBody> getFullscreenTheme(@Query("app") String appId, @Query("cat") String catId);
}
