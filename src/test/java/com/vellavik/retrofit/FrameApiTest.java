/*
 * Runs the quote-category flow end to end under Robolectric. A local ContentServer is started and
 * the category names are fetched through the Retrofit FrameApi. They are saved to the app's
 * json_files folder, read back and parsed into FrameCategory models, which must hold two
 * categories: Love (id 51), then Life.
 */
package com.vellavik.retrofit;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.util.AppUtils;
import app.util.StorageHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vellavik.model.FrameCategory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Response;
import server.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrameApiTest {

    @Test
    public void quoteCategoriesAreFetchedCachedAndParsedIntoModels() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentServer.start(context);

        // As QuotesOnPhotoActivity: fetch, cache the ids and names, read the cache back and parse it
        Response<JsonObject> response = APIClient.getClient().create(FrameApi.class).getFrameAllCategoryName(AppUtils.saturation).execute();
        // The Gson JsonObject body is written out as JSON text and parsed again as an org.json
        // JSONObject, the type saveFrameCategoryData takes.
        StorageHelper.saveFrameCategoryData(context, new JSONObject(new Gson().toJson(response.body())));
        assertEquals(true, new File(context.getApplicationInfo().dataDir, "json_files/QuotesCategoryName.json").isFile());
        // readJson is given only the bare name, QuotesCategoryName, of the file whose presence was
        // checked just above.
        ArrayList<FrameCategory> categories = StorageHelper.parseFrameCategories(StorageHelper.readJson(context, "QuotesCategoryName"));

        assertEquals(2, categories.size());
        assertEquals(51, categories.get(0).Id);
        assertEquals("Love", categories.get(0).Cat_Name);
        assertEquals("Life", categories.get(1).Cat_Name);
    }
}
