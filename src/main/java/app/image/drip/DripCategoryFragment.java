/*
 * Shows one drip category's templates, read from cached JSON when that is under 3 hours old or the
 * device is offline; otherwise it asks the API and falls back to the cache when the call fails. A
 * fetched reply is stored with a timestamp before it is shown, and each show builds a new
 * DripHorizontalAdapter over the models list. The download relays look up the model by asset name,
 * set its running and offline flags, and restyle its holder only when its row is laid out.
 */
package app.image.drip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drip.adapter.DripHorizontalAdapter;
import app.util.AppUtils;
import app.util.JsonDataReader;
import app.util.PrefsHelper;
import app.util.StorageHelper;

import com.google.gson.JsonObject;
import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.activity.MyApplication;
import com.vellavik.model.ThemeByCategoryModel;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One drip category in the drip screen's bottom panel: its templates in a horizontal strip
 * (DripHorizontalAdapter), from the same per-category cache as DripCategoryDataFragment, fetched
 * again when it is 3 hours old. The drip screen relays template download events to it: start
 * (updateForeground), progress (updateOverlay), done (updateBackground) and failure (updateMask).
 */
public class DripCategoryFragment extends Fragment {

    public int catId;
    public String catName;
    public List<ThemeByCategoryModel> models = new ArrayList<>();
    public RecyclerView recyclerView;
    public DripHorizontalAdapter adapter;
    public PrefsHelper prefs;

    /**
     * The name and id travel as arguments so they survive the fragment being recreated;
     * onCreateView reads them back.
     */
    public static DripCategoryFragment newInstance(String catName, int catId) {
        DripCategoryFragment fragment = new DripCategoryFragment();
        Bundle args = new Bundle();
        args.putString("CAT_NAME", catName);
        args.putInt("CAT_ID", catId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_drip_category, container, false);
        recyclerView = root.findViewById(R.id.rvDripCategory);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        prefs = PrefsHelper.getInstance(getActivity());
        // Assumes creation through newInstance; without arguments this line throws.
        catId = getArguments().getInt("CAT_ID");
        catName = getArguments().getString("CAT_NAME");
        // Runs on every view creation, so coming back to the tab rechecks the cache age.
        loadData();
        return root;
    }

    public void loadData() {
        String jsonData = StorageHelper.readJsonFromSubDirAlt(getActivity(), catName, StorageHelper.SUB_DIR);
        // The default string is parsed when no time has been stored; a stored value that is not a
        // number makes parseLong throw.
        long lastTime = Long.parseLong(prefs.getString("LAST_LOAD_DRIP_CAT_" + catName, "1570007491990"));
        // && binds before ||, so the cache is used when it is present and fresh, or whenever the
        // network is down. toHours truncates: 2h59m gives 2 and reuses the cache, 3h gives 3 and
        // fetches again.
        if (jsonData != null && TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - lastTime) < 3L
                || !AppUtils.isNetworkAvailable(getActivity())) {
            // Offline with no cache passes null, and showTemplates then leaves the strip as it is.
            showTemplates(jsonData);
            return;
        }
        APIClient.getClient().create(FrameApi.class).getBelnoRioAllThumb(AppUtils.exposure, catId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The reply can arrive after the fragment has left its activity; stopping here
                // avoids working with a null activity.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    // The reply is stored before the timestamp is updated, so the next load within
                    // 3 hours reads this data.
                    StorageHelper.saveJsonToSubDirAlt(getActivity(), response.body().toString(), catName, StorageHelper.SUB_DIR);
                    prefs.putString("LAST_LOAD_DRIP_CAT_" + catName, String.valueOf(System.currentTimeMillis()));
                    showTemplates(response.body().toString());
                } else {
                    // Falls back to the JSON read before the call, which may be stale or null.
                    showTemplates(jsonData);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failure also falls back to the earlier cache.
                if (isAdded()) showTemplates(jsonData);
            }
        });
    }

    public void showTemplates(String jsonData) {
        // Null or unparsable data keeps whatever the strip already shows.
        if (jsonData == null) return;
        List<ThemeByCategoryModel> parsed = JsonDataReader.parseThemesForDownload(jsonData, catName, "drip");
        if (parsed == null) return;
        // The list object is reused, so earlier references to models see the new contents.
        models.clear();
        models.addAll(parsed);
        // A new adapter is set on every show, replacing any holders that were bound before.
        adapter = new DripHorizontalAdapter(getActivity(), models);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The holder of the template with this asset name, if its row is on screen; the model flags
     * are set either way.
     */
    public DripHorizontalAdapter.HorizontalThumbViewHolder findTemplate(String assetFileName, boolean running, boolean offline) {
        for (int i = 0; i < models.size(); i++) {
            ThemeByCategoryModel model = models.get(i);
            // Matches case-insensitively and stops at the first hit; an unknown name changes
            // nothing and returns null.
            if (model.getmAssetFileName().equalsIgnoreCase(assetFileName)) {
                model.setDownloadRunning(running);
                model.setOfflineAvail(offline);
                // The app-wide flag takes the running value of the last template touched.
                MyApplication.isGalleryAdShown = running;
                // Null when the row is not laid out; the flags above are already stored on the
                // model in that case.
                return (DripHorizontalAdapter.HorizontalThumbViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            }
        }
        return null;
    }

    // The download started
    public void updateForeground(String assetFileName) {
        // Marks the model as running and not available offline.
        DripHorizontalAdapter.HorizontalThumbViewHolder holder = findTemplate(assetFileName, true, false);
        if (holder != null) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
            // Resets the bar in case the holder last showed another download's progress.
            holder.progressView.setProgress(0);
        }
    }

    /**
     * The download reported progress; the value is shown as given and the model stays marked
     * running.
     */
    public void updateOverlay(String assetFileName, int progress) {
        DripHorizontalAdapter.HorizontalThumbViewHolder holder = findTemplate(assetFileName, true, false);
        if (holder != null) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(progress);
        }
    }

    // The download is complete
    public void updateBackground(String assetFileName) {
        // Marks the model as done and available offline, and offers the use button in place of the
        // progress bar.
        DripHorizontalAdapter.HorizontalThumbViewHolder holder = findTemplate(assetFileName, false, true);
        if (holder != null) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
            holder.useButton.setVisibility(View.VISIBLE);
        }
    }

    // The download failed
    public void updateMask(String assetFileName) {
        // Clears both flags and brings the download icon back so the template can be fetched
        // again.
        DripHorizontalAdapter.HorizontalThumbViewHolder holder = findTemplate(assetFileName, false, false);
        if (holder != null) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.GONE);
            holder.useButton.setVisibility(View.GONE);
        }
    }
}
