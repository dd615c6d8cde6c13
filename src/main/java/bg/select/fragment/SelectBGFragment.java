/*
 * Loads the background list for one frame category and shows it through SelectBGAdapter.
 * onCreateView runs bindViews, initData, setupRetryButton and loadFrames in that order, because
 * later steps use the views and prefs that earlier ones set. loadFrames uses the JSON cached on
 * external storage while it is younger than AppUtils.gridCount hours. Otherwise
 * fetchFramesFromServer calls the API, cacheFrames rewrites the cache, and the result is
 * displayed. Every display path ends in showCachedFrames, which either fills the list from the
 * cache file or shows the no-internet view and its retry button. The static selectedItemKey is
 * shared with the adapter to mark the chosen item.
 */
package bg.select.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.PrefsHelper;
import app.util.StorageHelper;
import bg.select.adapter.SelectBGAdapter;

import com.vellavik.model.FrameCategory;
import com.vellavik.model.FrameChildCategoryModel;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectBGFragment extends Fragment {

    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Filled only by showCachedFrames and handed by reference to the adapter, which changes the
     * models' download flags in place.
     */
    public ArrayList<FrameChildCategoryModel> frameList;
    public SelectBGAdapter adapter;
    public Context context;

    public int categoryId;
    public String categoryName;

    /**
     * Static, so one selection is shared by every instance of this fragment and outlives any one
     * of them. Its value has the form categoryId_position and is written by the adapter's
     * applyFrame.
     */
    public static String selectedItemKey = "";
    public View loadingView;
    public View noInternetView;
    public PrefsHelper prefs;
    public Button retryButton;

    public SelectBGFragment() {
    }

    /**
     * The category name builds the cache file name and the prefs key, and the id is sent to the
     * API. With the no-argument constructor they stay null and 0.
     */
    public SelectBGFragment(FrameCategory fCategory) {
        categoryName = fCategory.Cat_Name;
        categoryId = fCategory.Id;
    }
    /**
     * Called when fragment is first attached to its context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must come first because the later steps use the views it finds. initData must
        // precede loadFrames, which reads prefs.
        rootView = inflater.inflate(R.layout.fragment_selsect_bg, container, false);
        bindViews();
        initData();
        setupRetryButton();
        loadFrames();
        return rootView;



    }

    public final void setupRetryButton() {
        // Without a connection the tap does nothing and the no-internet view stays shown.
        retryButton.setOnClickListener(v -> {
            boolean isNetworkAvailable = AppUtils.isNetworkConnected(context);
            if (isNetworkAvailable) {
                hideNoInternetView();
                showLoadingView();
                fetchFramesFromServer();
            }
        });
    }

    public final void bindViews() {
        recyclerView = rootView.findViewById(R.id.rvImages);
        loadingView = rootView.findViewById(R.id.progressBarView);
        noInternetView = rootView.findViewById(R.id.noInternetView);
        // The retry button sits inside the no-internet view, so it is looked up there.
        retryButton = noInternetView.findViewById(R.id.btnRetry);
    }

    /**
     * Each show and hide helper changes visibility only when it differs from the target, so
     * repeated calls have no effect.
     */
    public final void hideNoInternetView() {
        if (noInternetView.getVisibility() == View.VISIBLE) {
            noInternetView.setVisibility(View.GONE);
        }
    }

    public final void showNoInternetView() {
        if (noInternetView.getVisibility() != View.VISIBLE) {
            noInternetView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideLoadingView() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public final void showLoadingView() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public final void initData() {
        //initiate frameList ArrayList
        frameList = new ArrayList<>();
        prefs = PrefsHelper.getInstance(context);
        showLoadingView();
    }

    public final void loadFrames() {
        hideNoInternetView();
        showLoadingView();

        // The file name "BG_" + categoryName and the subfolder "eldeRo" must match the ones
        // used in cacheFrames and showCachedFrames.
        String hasData = StorageHelper.readJsonFromSubDirAlt(context, "BG_" + categoryName, "eldeRo");
        // A null read means there is no cache file, so the code goes straight to the server.
        if (hasData != null) {

            String pref_current_time = String.valueOf(System.currentTimeMillis());
            String pref_latest_time = categoryName + "pref_last_load_bg_changer";
            // The prefs key is the category name plus a fixed suffix, matching the key in
            // cacheFrames. A fixed default timestamp is used until the first save.
            String lastTimeStamp = prefs.getString(pref_latest_time, "1570007491990");

            Date currentDate = new Date(Long.parseLong(pref_current_time));
            Date lastLoadDate = new Date(Long.parseLong(lastTimeStamp));

            // For example, a save five hours ago gives a diff of 18,000,000 ms, and toHours turns
            // that into 5. The cache is used while this stays below AppUtils.gridCount. toHours
            // truncates, so 5 h 59 min still counts as 5.
            long diff = currentDate.getTime() - lastLoadDate.getTime();

            long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
            if (diffHours < AppUtils.gridCount) {
                showCachedFrames();
                return;
            } else {
                showLoadingView();
            }
        }

        // fetch from server, if not return cached data
        fetchFramesFromServer();
    }

    public final void fetchFramesFromServer() {
        // Every outcome except a JSON parse error ends in showCachedFrames. A failed request or a
        // missing network therefore falls back to whatever cache exists, even a stale one.
        if (AppUtils.isNetworkAvailable(context)) {
            Call<JsonObject> call = APIClient.getClient().create(FrameApi.class).getSubFrameList(String.valueOf(categoryId), "1");
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        try {
                            // The Gson tree is written back to text and parsed again with
                            // org.json, which is what cacheFrames works with.
                            String mResponse = new Gson().toJson(response.body());
                            JSONObject jsonObject = new JSONObject(mResponse);

                            // The cache just saved is shown, or the no-internet view when none
                            // was.
                            cacheFrames(jsonObject);
                            showCachedFrames();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure only hides the loading view and leaves the list and
                            // the no-internet view as they were.
                            hideLoadingView();
                        }

                    } else {
                        showCachedFrames();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    showCachedFrames();
                }
            });
        } else {
            showCachedFrames();
        }

    }

    public void cacheFrames(JSONObject object) {
        try {
            // A missing data array throws a JSONException that is caught below, so neither the
            // file nor the timestamp is written and the old cache stays.
            JSONArray resultArray = object.getJSONArray("data");

            JSONArray jsonArray = new JSONArray();

            // Copies only these seven fields into the new array. A record missing any one of them
            // aborts the whole save, not just that record. Child_Frame_Category_Id is kept as an
            // int and the rest as strings.
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject jsonObj = resultArray.getJSONObject(i);

                int Child_Frame_Category_Id = jsonObj.getInt("Child_Frame_Category_Id");
                String FrameCategory_Id = jsonObj.getString("FrameCategory_Id");
                String Status = jsonObj.getString("Status");
                String Img_name = jsonObj.getString("Img_name");
                String thumbnail_img = jsonObj.getString("thumbnail_img");
                String Img_full_url = jsonObj.getString("Img_full_url");
                String IsHorizontal = jsonObj.getString("IsHorizontal");

                JSONObject secondjson = new JSONObject();
                secondjson.put("Child_Frame_Category_Id", Child_Frame_Category_Id);
                secondjson.put("FrameCategory_Id", FrameCategory_Id);
                secondjson.put("Status", Status);
                secondjson.put("Img_name", Img_name);
                secondjson.put("thumbnail_img", thumbnail_img);
                secondjson.put("Img_full_url", Img_full_url);
                secondjson.put("IsHorizontal", IsHorizontal);
                jsonArray.put(secondjson);
            }

            String fileName = "BG_" + categoryName;
            StorageHelper.saveJsonToSubDirAlt(context, jsonArray.toString(), fileName, "eldeRo");
            // The load time is stored only once the new list is saved.
            String pref_current_time = String.valueOf(System.currentTimeMillis());
            String pref_latest_time = categoryName + "pref_last_load_bg_changer";
            prefs.putString(pref_latest_time, pref_current_time);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the cache file again rather than the response, so the server and offline paths show
     * the same data. Parsed items are appended and the whole list is reversed, so starting from an
     * empty list the last cached record comes first.
     */
    public final void showCachedFrames() {
        hideLoadingView();
        String jsonData = StorageHelper.readJsonFromSubDirAlt(context, "BG_" + categoryName, "eldeRo");
        ArrayList<FrameChildCategoryModel> parsed = StorageHelper.parseFrameChildCategories(jsonData);
        // A null from either the read or the parse ends in the no-internet view.
        if (jsonData != null && parsed != null) {
            frameList.addAll(parsed);
            Collections.reverse(frameList);
            markOfflineAvailability();
            setupRecyclerView();
        } else {
            showNoInternetView();
        }
    }

    public final void markOfflineAvailability() {
        for (int i = 0; i < frameList.size(); i++) {
            // An item counts as offline when a file exists at its getmThumbSdcardPath path. The
            // adapter then shows the use button instead of the download icon.
            if (new File(frameList.get(i).getmThumbSdcardPath()).exists()) {
                frameList.get(i).setAvailableOffline(true);
            } else {
                frameList.get(i).setAvailableOffline(false);
            }
        }

    }

    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // A new adapter is built over the current frameList each time, replacing any earlier one.
        adapter = new SelectBGAdapter(context, frameList);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
