/*
 * Shows the quotes of one frame category in a two-column grid, with native ad placeholder rows
 * spanning both columns. loadQuotes chooses between JSON cached on storage under Quotes_<category
 * name> and a Retrofit fetch by category id, using a per-category timestamp in PrefsHelper. Both
 * routes end in loadCachedQuotes, except when a successful response fails JSON parsing; a fetch
 * first saves the response and timestamp. The cached list is parsed, reversed, padded with ad
 * entries and handed to QuoteAdapter. The progress view covers loading, and the no-internet view
 * with its retry button appears when no usable cache exists.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.QuoteAdapter;
import app.util.AppUtils;
import app.util.JsonDataReader;
import app.util.PrefsHelper;
import app.util.StorageHelper;

import com.vellavik.model.FrameCategory;
import com.vellavik.model.FrameChildCategoryModel;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuoteCategoryFragment extends Fragment {

    public Activity activity;
    /**
     * Set in onAttach, before onCreateView, because initData and the cache reads need it.
     */
    public Context context;

    public RecyclerView recyclerView;
    /**
     * Replaced by a new list holding ad entries each time loadCachedQuotes succeeds.
     */
    public ArrayList<FrameChildCategoryModel> quoteList;

    /**
     * categoryName names the cache folder and the prefs timestamp key; categoryId is what the
     * server request sends.
     */
    public String categoryName;
    public int categoryId;

    public PrefsHelper prefs;
    public View rootView;

    public View progressView, noInternetView;
    public Button retryButton;

    // =========================
    // Constructors
    // =========================
    public QuoteCategoryFragment() {}

    /**
     * The values are kept in the arguments too, so a page the system re-creates with the empty
     * constructor (after a rotation) gets its category back.
     */
    public QuoteCategoryFragment(FrameCategory category) {
        categoryName = category.Cat_Name;
        categoryId = category.Id;
        Bundle args = new Bundle();
        args.putString("CAT_NAME", category.Cat_Name);
        args.putInt("CAT_ID", category.Id);
        setArguments(args);
    }

    // =========================
    // Lifecycle
    // =========================
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(
                R.layout.fragment_all_text,
                container,
                false
        );

        if (getArguments() != null) {
            // These must be read before loadQuotes, since the cache path and prefs key use
            // categoryName.
            categoryName = getArguments().getString("CAT_NAME");
            categoryId = getArguments().getInt("CAT_ID");
        }
        // initViews must come first: setupListeners needs retryButton and loadQuotes needs
        // progressView; initData must create prefs before loadQuotes reads it.
        initViews();
        initData();
        setupListeners();
        loadQuotes();

        return rootView;
    }

    // =========================
    // Setup Methods
    // =========================
    public final void initViews() {
        activity = getActivity();

        recyclerView = rootView.findViewById(R.id.rvImages);
        progressView = rootView.findViewById(R.id.progressBarView);

        noInternetView = rootView.findViewById(R.id.noInternetView);

        // The button lives inside noInternetView, so it is only reachable while that view is
        // shown.
        retryButton = noInternetView.findViewById(R.id.btnRetry);
    }

    public final void initData() {
        prefs = PrefsHelper.getInstance(context);
        quoteList = new ArrayList<>();
    }
    public final void setupListeners() {
        retryButton.setOnClickListener(this::onRetryClicked);
    }
    public final void loadQuotes() {
        showProgress();

        // With no cached file the timestamp is not consulted, and the data is always fetched.
        String cachedJson =
                StorageHelper.readJsonFromSubDirAlt(
                        context,
                        "Quotes_" + categoryName,
                        "quotesOnPhoto"
                );

        boolean isFreshCache = false;

        if (cachedJson != null) {
            long now = System.currentTimeMillis();

            String key = "pref_last_load_quotes_" + categoryName;
            // The fixed string is the default when no timestamp was stored; a stored value that is
            // not numeric throws NumberFormatException.
            long lastLoadTime =
                    Long.parseLong(
                            prefs.getString(key, "1570007491990")
                    );

            // toHours truncates, so 23 hours 59 minutes counts as 23.
            long diffHours =
                    TimeUnit.MILLISECONDS.toHours(now - lastLoadTime);

            // AppUtils.gridCount serves as the age limit in hours; for example, with a limit of
            // 24, a timestamp 30 hours old gives 30, which is not below 24, so a fetch follows.
            if (diffHours < AppUtils.gridCount) {
                isFreshCache = true;
            }
        }

        if (isFreshCache) {
            loadCachedQuotes();
        } else {
            fetchFromServer();
        }
    }


    /**
     * Reads the file again rather than reusing loadQuotes' copy, because after a fetch the content
     * has just been rewritten.
     */
    public final void loadCachedQuotes() {
        String json =
                StorageHelper.readJsonFromSubDirAlt(
                        context,
                        "Quotes_" + categoryName,
                        "quotesOnPhoto"
                );


        ArrayList<FrameChildCategoryModel> tempList = new ArrayList<>();

        ArrayList<FrameChildCategoryModel> parsedList =
                JsonDataReader.parseChildFrameCategories(json);

        // A missing file or a failed parse ends in the no-internet view, leaving quoteList
        // unchanged.
        if (json == null || parsedList == null) {
            hideProgress();
            showNoInternet();
            return;
        }

        quoteList.addAll(parsedList);
        Collections.reverse(quoteList);

        // Insert a native ad placeholder after every fourth quote
        for (int i = 0; i < quoteList.size(); i++) {
            if (i != 0 && i % 4 == 0) {
                FrameChildCategoryModel ad =
                        new FrameChildCategoryModel();
                ad.setNative(true);
                tempList.add(ad);
            }

            tempList.add(quoteList.get(i));
        }

        quoteList.clear();
        // The old list is emptied before the reference moves to the padded list, which now holds
        // every entry.
        quoteList = tempList;

        showQuotes();
    }

    /**
     * A network failure falls back to the cache even when it is stale. A successful response
     * stores a new timestamp and file, then shows the cache just saved, or the no-internet view
     * when nothing was cached.
     */
    public final void fetchFromServer() {
        if (AppUtils.isNetworkConnected(activity)) {

            FrameApi api =
                    APIClient.getClient().create(FrameApi.class);

            api.getSubFrameList(
                    String.valueOf(categoryId),
                    "1"
            ).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(
                        Call<JsonObject> call,
                        Throwable t
                ) {
                    loadCachedQuotes();
                }

                @Override
                public void onResponse(
                        Call<JsonObject> call,
                        Response<JsonObject> response
                ) {
                    if (response.isSuccessful()) {
                        try {
                            // The Gson body is serialised to text and reparsed as an org.json
                            // JSONObject, the type StorageHelper.saveQuotesData takes.
                            String jsonString =
                                    new Gson().toJson(response.body());

                            JSONObject jsonObject =
                                    new JSONObject(jsonString);

                            long now =
                                    System.currentTimeMillis();

                            String key =
                                    "pref_last_load_quotes_"
                                            + categoryName;

                            // The timestamp is written before the file, so the next loadQuotes
                            // treats this category as fresh from now on.
                            prefs.putString(
                                    key,
                                    String.valueOf(now)
                            );

                            StorageHelper.saveQuotesData(
                                    activity,
                                    jsonObject,
                                    categoryName
                            );

                            loadCachedQuotes();

                        } catch (JSONException e) {
                            // Only printed: the progress view stays visible and nothing is shown.
                            e.printStackTrace();
                        }
                    } else {
                        loadCachedQuotes();
                    }
                }
            });

        } else {
            loadCachedQuotes();
        }
    }
    public final void showQuotes() {

        hideProgress();

        final GridLayoutManager layoutManager =
                new GridLayoutManager(getActivity(), 2);

        // QuoteAdapter decides each entry's view type; the lookup below relies on that type to
        // widen rows.
        final QuoteAdapter adapter =
                new QuoteAdapter(getActivity(), quoteList);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Items of view type 0 span both columns
        layoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {

                        if (adapter.getItemViewType(position) == 0) {
                            // A span of 2 fills both columns of the 2-column grid, so such an
                            // entry takes a whole row.
                            return 2;
                        } else {
                            return 1;
                        }
                    }
                }
        );
    }

    public final void showProgress() {
        // The show and hide helpers change visibility only when it differs; hiding uses GONE, so
        // the view takes no space.
        if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideProgress() {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }
    }

    public final void showNoInternet() {
        if (noInternetView.getVisibility() != View.VISIBLE) {
            noInternetView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideNoInternet() {
        if (noInternetView.getVisibility() == View.VISIBLE) {
            noInternetView.setVisibility(View.GONE);
        }
    }
    private void onRetryClicked(View v) {
        // Offline, a tap does nothing and the no-internet view stays; online it reruns the full
        // cache-or-fetch decision.
        if (AppUtils.isNetworkConnected(activity)) {
            hideNoInternet();
            loadQuotes();
        }
    }
}
