/*
 * Fragment for one frame category that lists its frames in a horizontal RecyclerView. onCreateView
 * binds views, reads the category id and name from arguments, creates state, and then calls
 * loadFrames. If a cached JSON for the category exists and its stored fetch time is under
 * AppUtils.gridCount hours old, the list comes from the cache; otherwise FrameApi is called. A
 * successful fetch saves a new timestamp, rewrites the cache with seven fields per frame, and runs
 * loadFrames again, which then reads the fresh cache. With no network or a failed call it falls
 * back to the cache, or shows the no-internet view, whose retry button fetches again.
 */
package app.overlay.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.overlay.adapter.FrameOverlayAdapter;
import app.util.AppUtils;
import app.util.JsonDataReader;
import app.util.PrefsHelper;
import app.util.StorageHelper;

import com.vellavik.model.FrameChildCategoryModel;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrameSelectionFragment extends Fragment {
    // Bundle keys and default values
    private static final String KEY_CAT_ID = "CAT_ID";
    private static final String KEY_CAT_NAME = "CAT_NAME";
    /**
     * categoryName is appended to this key, so each category keeps its own last-fetch time.
     */
    private static final String PREF_LAST_FRAME_TS = "pref_last_load_time_overlay_frame";
    /**
     * Default used when no time is stored. It is parsed with Long.parseLong as milliseconds, so it
     * must stay a numeric string.
     */
    private static final String PREF_DEFAULT_TS = "1570007491990";

    // UI components
    public RecyclerView rvFrames;
    public ConstraintLayout progressLayout;
    public View progressBarView;
    public View noInternetView;
    public Button retryButton;

    // Data fields
    public Activity hostActivity;
    public PrefsHelper prefs;
    public List<FrameChildCategoryModel> frameList;
    public String categoryId = "";
    public String categoryName = "";

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. Data
     * arrives through the arguments Bundle instead.
     */
    public FrameSelectionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param categoryId category id.
     * @param categoryName category name.
     * @return A new instance of fragment FrameSelectionFragment.
     */
    public static FrameSelectionFragment newInstance(String categoryId, String categoryName) {
        FrameSelectionFragment fragment = new FrameSelectionFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CAT_ID, categoryId);
        args.putString(KEY_CAT_NAME, categoryName);
        // Arguments survive fragment recreation, unlike constructor parameters. That is why the id
        // and name travel this way.
        fragment.setArguments(args);
        return fragment;
    }

    public final void setupRecycler() {
        rvFrames.setLayoutManager(
                new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        // The adapter receives frameList itself, so later changes to that list, such as the
        // reverse in fallbackToCache, show up in this adapter.
        FrameOverlayAdapter adapter = new FrameOverlayAdapter(hostActivity, frameList);
        rvFrames.setAdapter(adapter);
    }

    public final void showNoInternetView() {
        if (noInternetView.getVisibility() != View.VISIBLE) {
            noInternetView.setVisibility(View.VISIBLE);
        }
    }

    public final void showProgressBar() {
        if (progressBarView.getVisibility() != View.VISIBLE) {
            progressBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_overlay_data, container, false);
        // The order matters. bindViews must run before setupListeners, which needs retryButton.
        // readArguments and initState must run before loadFrames, which uses categoryName, prefs
        // and frameList.
        bindViews(view);
        readArguments();
        initState();
        setupListeners();
        loadFrames();
        return view;
    }

    public final void setupListeners() {
        retryButton.setOnClickListener(this::retryLoad);
    }

    public final void bindViews(View view) {
        rvFrames = view.findViewById(R.id.rvOverlayFrames);
        progressLayout = view.findViewById(R.id.clProgress);
        progressBarView = view.findViewById(R.id.progressBarView);
        noInternetView = view.findViewById(R.id.noInternetView);
        // The retry button is looked up inside the no-internet view, not in the fragment root.
        retryButton = noInternetView.findViewById(R.id.btnRetry);
    }

    public final void readArguments() {
        if (getArguments() != null) {
            categoryId = getArguments().getString(KEY_CAT_ID);
            categoryName = getArguments().getString(KEY_CAT_NAME);
        }
    }

    public final void initState() {
        hostActivity = getActivity();
        frameList = new ArrayList<>();
        prefs = PrefsHelper.getInstance(hostActivity);
    }

    private void retryLoad(View v) {
        // Hides the error view before fetching. If there is still no network, fetchFrames falls
        // back to the cache, which may show the view again.
        hideNoInternetView();
        fetchFrames();
    }

    public final void loadFrames() {
        // The cache key is CATEGORY_KEY_PREFIX plus the category name, and cacheFrames writes
        // under the same key.
        String cached = StorageHelper.readPhotoOverlayJson(hostActivity, StorageHelper.CATEGORY_KEY_PREFIX + categoryName);
        if (cached != null) {
            if (frameList == null) {
                frameList = new ArrayList<>();
            }
            // Empties the list so that the second loadFrames call, made after a successful fetch,
            // does not append duplicates.
            if (frameList.size() > 0) {
                frameList.clear();
            }

            String current = String.valueOf(System.currentTimeMillis());
            String last = prefs.getString(PREF_LAST_FRAME_TS + categoryName, PREF_DEFAULT_TS);
            Date dNow = new Date(Long.parseLong(current));
            Date dOld = new Date(Long.parseLong(last));
            long diff = dNow.getTime() - dOld.getTime();
            // Truncates toward zero, so an age of 5 h 59 min counts as 5. A cache becomes stale
            // once this reaches AppUtils.gridCount hours, and a stored time in the future gives a
            // negative age, which keeps using the cache.
            long diffHours = TimeUnit.MILLISECONDS.toHours(diff);

            if (diffHours >= AppUtils.gridCount) {
                fetchFrames();
            } else {
                fallbackToCache();
            }
        } else {
            fetchFrames();
        }
    }

    public final void loadFromCache() {
        String cached = StorageHelper.readPhotoOverlayJson(hostActivity, StorageHelper.CATEGORY_KEY_PREFIX + categoryName);
        ArrayList<FrameChildCategoryModel> parsed = JsonDataReader.parseChildFrameCategories(cached);
        // Both the cached text and the parsed list must be non-null to show frames; otherwise the
        // no-internet view appears. addAll appends to whatever frameList already holds, and
        // setupRecycler builds a new adapter each time.
        if (cached != null && parsed != null) {
            frameList.addAll(parsed);
            setupRecycler();
        } else {
            showNoInternetView();
        }
    }

    public final void fetchFrames() {
        // Without a connection no request is made and the cache is used directly.
        if (AppUtils.isNetworkConnected(hostActivity)) {
            showProgressBar();
            APIClient.getClient()
                    .create(FrameApi.class)
                    .getSubFrameList(categoryId, "1")
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // Both callbacks hide the spinner first, whatever the outcome.
                            hideProgressBar();
                            try {
                                // A non-success response shows cached frames, or the no-internet
                                // view if there is no cache.
                                if (response.isSuccessful()) {
                                    Gson gson = new Gson();
                                    // Gson turns the body back into text so that org.json can walk
                                    // it in cacheFrames.
                                    String json = gson.toJson(response.body());
                                    JSONObject root = new JSONObject(json);
                                    String currentTs = String.valueOf(System.currentTimeMillis());
                                    // The timestamp is written before caching. If cacheFrames then
                                    // fails, later loads within gridCount hours still use whatever
                                    // cache exists.
                                    prefs.putString(PREF_LAST_FRAME_TS + categoryName, currentTs);
                                    cacheFrames(root);
                                    // Re-reads the cache to confirm it was written. loadFrames
                                    // then sees an age of 0 hours, which is below
                                    // AppUtils.gridCount when that is positive, and shows the list
                                    // from the cache.
                                    if (StorageHelper.readPhotoOverlayJson(hostActivity, StorageHelper.CATEGORY_KEY_PREFIX + categoryName) != null) {
                                        reloadFrames();
                                    } else {
                                        showNoInternetView();
                                    }
                                } else {
                                    fallbackToCache();
                                }
                            } catch (JSONException ex) {
                                // A JSON error is only logged. The spinner is already hidden and
                                // no other view is changed.
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            hideProgressBar();
                            fallbackToCache();
                        }
                    });
        } else {
            fallbackToCache();
        }
    }

    private void reloadFrames() {
        loadFrames();
    }

    private void fallbackToCache() {
        loadFromCache();
        // Runs after loadFromCache has handed frameList to the adapter, which keeps the same
        // list, so the shown order is reversed.
        Collections.reverse(frameList);
    }

    public final void hideNoInternetView() {
        if (noInternetView.getVisibility() == View.VISIBLE) {
            noInternetView.setVisibility(View.GONE);
        }
    }

    public final void hideProgressBar() {
        if (progressBarView.getVisibility() == View.VISIBLE) {
            progressBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies only seven fields from each entry of the "data" array into a new array and saves it
     * as the category's cache. A missing key makes getInt or getString throw, which skips the save
     * entirely; org.json's getString also accepts numeric values and returns them as text.
     */
    public void cacheFrames(JSONObject root) {
        try {
            JSONArray origArray = root.getJSONArray("data");
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < origArray.length(); i++) {
                JSONObject obj = origArray.getJSONObject(i);
                int childFrameId = obj.getInt("Child_Frame_Category_Id");
                String frameCatId = obj.getString("FrameCategory_Id");
                String status = obj.getString("Status");
                String imgName = obj.getString("Img_name");
                String thumbImg = obj.getString("thumbnail_img");
                String fullUrl = obj.getString("Img_full_url");
                String orientation = obj.getString("IsHorizontal");

                JSONObject copy = new JSONObject();
                copy.put("Child_Frame_Category_Id", childFrameId);
                copy.put("FrameCategory_Id", frameCatId);
                copy.put("Status", status);
                copy.put("Img_name", imgName);
                copy.put("thumbnail_img", thumbImg);
                copy.put("Img_full_url", fullUrl);
                copy.put("IsHorizontal", orientation);
                newArray.put(copy);
            }
            // Overwrites the previous cache under the key that loadFrames and loadFromCache read.
            StorageHelper.savePhotoOverlayJson(hostActivity, newArray.toString(), StorageHelper.CATEGORY_KEY_PREFIX + categoryName);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
