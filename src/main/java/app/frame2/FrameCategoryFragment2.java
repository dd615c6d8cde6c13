/*
 * Shows one frame category as a single horizontal row of thumbnails built from files on disk, and
 * keeps that row in step with theme data from a remote API or its stored JSON and with zip
 * downloads. When the view is created it reads the category from its arguments and lists the
 * bundled frames, copying and unzipping a packaged asset if needed. It then uses the cache age to
 * decide whether to ask the network or reuse stored JSON. Parsed themes whose zip is on disk are
 * extracted, and the rest are gathered into one download entry at the end of the row. Download
 * progress and completion arrive through public calls and a local broadcast, and a finished
 * download leads to extraction and a rebuild of the item list from the category folder.
 */
package app.frame2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter2.ThemeAdapter;
import app.files.util.FileHelper;
import app.editor.ui.listener.EditModeListener;
import app.model.ThemeCategory;
import app.util.AppUtils;
import app.util.JsonDataReader;
import app.util.PrefsHelper;
import app.util.StorageHelper;

import com.vellavik.activity.MyApplication;
import com.vellavik.model.ThemeByCategoryModel;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;

import okhttp3.ResponseBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrameCategoryFragment2 extends Fragment {
    /**
     * Set from the arguments in readArguments; every path built in this class uses its lower-cased
     * name as a folder or zip name.
     */
    public ThemeCategory themeCategory;
    public RecyclerView recyclerView;
    public ThemeAdapter adapter;
    /**
     * List handed to the adapter at construction; changes are announced through notify calls.
     * After each rebuild by loadFrameFiles its first entry is the default marker, and a download
     * or no-internet entry may be appended at the end.
     */
    public List<ThemeByCategoryModel> items;
    /**
     * Every theme parsed from the API or the stored JSON is appended here and the list is never
     * cleared; the download receiver takes its base unzip path from the first element.
     */
    public List<ThemeByCategoryModel> loadedThemes;
    /**
     * Themes whose zip is not yet on disk. It is refilled on each processThemeList call and walked
     * by extractPendingThemes once a download completes.
     */
    public List<ThemeByCategoryModel> pendingDownloads;
    public Context context;
    public PrefsHelper prefs;
    /**
     * Passed into the adapter only when setupRecycler builds it, so setClickListener must be
     * called before then for the adapter to receive it.
     */
    public EditModeListener editModeListener;

    /**
     * Like editModeListener, this reaches the adapter only if setItemListener is called before
     * setupRecycler runs.
     */
    public ThemeAdapter.OnItemActionListener itemListener;

    /**
     * Stores the category under the key that readArguments reads back, so the framework can
     * rebuild the fragment with the same category; putSerializable requires the category to be
     * Serializable.
     */
    public static FrameCategoryFragment2 newInstance(ThemeCategory themeCategory) {
        FrameCategoryFragment2 fragment = new FrameCategoryFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THEME_CATEGORY_FRAME", themeCategory);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Saved because the setup steps, the network callback, the receiver unregistration and the
        // adapter all use this field as their context.
        this.context = context;
    }

    public void setClickListener(EditModeListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.melbevio.dSLRcameraeffect.R.layout.fragment_frame, container, false);

        // The order matters. themeCategory must be read before anything builds paths from it, and
        // the RecyclerView must be bound before prepareThemeFiles calls setupRecycler. initState
        // must also create items and prefs before loadFrameFiles clears items or loadCategoryData
        // reads preferences.
        readArguments();
        bindRecyclerView(view);
        initState();
        prepareThemeFiles();
        // Runs after the local frames are listed, so any download entry or no-internet entry is
        // appended after them.
        loadCategoryData(
                themeCategory.getName(),
                themeCategory.getCategoryId()
        );

        return view;
    }

    public void setItemListener(ThemeAdapter.OnItemActionListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initState, which runs during onCreateView.
        LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(downloadReceiver);
    }

    public final void readArguments() {
        // Precondition: the arguments bundle must carry the category under this key, as
        // newInstance arranges.
        themeCategory = (ThemeCategory) getArguments().getSerializable("THEME_CATEGORY_FRAME");
    }

    public final void prepareThemeFiles() {
        try {
            // Example: for a category named Vintage the zip is <zipDir>/vintage.zip and the ready
            // folder is <unzipDir>/vintage/default. Listing starts one level up at
            // <unzipDir>/vintage, so the default folder's files and any per-theme folders beside
            // it are all picked up.
            String zipPath =
                    themeCategory.getZipDir() + File.separator
                            + themeCategory.getName().toLowerCase() + ".zip";

            File zipFile = new File(zipPath);

            String folderPath =
                    themeCategory.getUnzipDir() + File.separator
                            + themeCategory.getName().toLowerCase()
                            + File.separator + "default";

            File folder = new File(folderPath);
            String path = themeCategory.getUnzipDir() + File.separator
                    + themeCategory.getName().toLowerCase();

            // Three cases in order: the default folder already exists, or a zip is present but not
            // unpacked, or neither. In the last case the packaged asset frame/<name>.zip is first
            // copied into the zip directory.
            if (folder.exists()) {
                loadFrameFiles(path);

            } else if (zipFile.exists()) {
                FileHelper.unzip(zipFile, folder);
                loadFrameFiles(path);

            } else {

                FileHelper.copyAsset(
                        context,
                        "frame/" + themeCategory.getName().toLowerCase() + ".zip",
                        themeCategory.getName().toLowerCase() + ".zip",
                        themeCategory.getZipDir()
                );

                // The copy may not produce a file, and listing still runs; if the folder is then
                // missing, items holds only the default entry.
                if (zipFile.exists()) {
                    FileHelper.unzip(zipFile, folder);
                }

                loadFrameFiles(path);
            }

            // Reached only when no step above threw. On an exception the stack trace is printed
            // and no adapter is created here.
            setupRecycler();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds items from disk: a default marker first, then each plain file directly under
     * categoryPath, then the plain files one level inside each subfolder; deeper folders are not
     * entered. If the folder cannot be listed, items holds only the marker. Entry order follows
     * File.listFiles, which guarantees none.
     */
    public final void loadFrameFiles(String categoryPath) {

        items.clear();

        // Default item
        ThemeByCategoryModel nullItem = new ThemeByCategoryModel();
        // A marker string stored where the other entries hold an absolute file path.
        nullItem.setThumnail_Big("set_default");
        items.add(nullItem);

        File root = new File(categoryPath);
        File[] files = root.listFiles();
        if (files == null) return;

        for (File file : files) {

            if (file.isDirectory()) {

                items.addAll(listThemeFiles(file));

            } else {

                ThemeByCategoryModel model = new ThemeByCategoryModel();
                model.setThumnail_Big(file.getAbsolutePath());
                items.add(model);
            }
        }
    }

    /**
     * Returns one entry per regular file directly inside folder, with its absolute path as the
     * thumbnail. Subfolders are skipped, and a folder that cannot be listed gives an empty list.
     */
    public final List<ThemeByCategoryModel> listThemeFiles(File folder) {

        List<ThemeByCategoryModel> list = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) return list;

        for (File file : files) {
            if (file.isFile()) {

                ThemeByCategoryModel model = new ThemeByCategoryModel();
                model.setThumnail_Big(file.getAbsolutePath());

                list.add(model);
            }
        }

        return list;
    }

    /**
     * Creates a fresh adapter over items with the frame type tag and whichever listeners are set
     * at this moment; later setter calls do not reach an adapter that is already built.
     */
    public final void setupRecycler() {

        // Resets a static flag on MyApplication each time the row is built.
        MyApplication.isDripAdShown = false;

        // One span with horizontal orientation lays every item out in a single row that scrolls
        // sideways.
        GridLayoutManager manager =
                new GridLayoutManager(getActivity(), 1,
                        RecyclerView.HORIZONTAL, false);

        recyclerView.setLayoutManager(manager);

        adapter = new ThemeAdapter(
                context,
                items,
                editModeListener,
                "frame",
                itemListener
        );

        recyclerView.setAdapter(adapter);
    }

    public final void initState() {

        // The three lists are created only here, so every method that touches them needs initState
        // to have run first.
        items = new ArrayList<>();
        loadedThemes = new ArrayList<>();
        pendingDownloads = new ArrayList<>();

        prefs = PrefsHelper.getInstance(context);

        // Listens for local DOWNLOAD_COMPLETE broadcasts from here until onDestroy.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(
                        downloadReceiver,
                        new IntentFilter("DOWNLOAD_COMPLETE")
                );
    }

    public final void bindRecyclerView(View view) {
        recyclerView =
                view.findViewById(com.melbevio.dSLRcameraeffect.R.id.recFrame);
    }

    public final void loadCategoryData(
            String categoryName,
            String themeCategoryId
    ) {

        // Its result is null when nothing is stored for this category; otherwise it is handed to
        // loadThemesFromJson as that method's json argument.
        String localPath =
                StorageHelper.readJsonFromSubDir(
                        context,
                        categoryName,
                        "frame"
                );

        boolean isOnline = true;

        // Cached data younger than 3 hours is used instead of a network request
        if (localPath != null) {

            long currentTime = System.currentTimeMillis();

            String prefKey =
                    "PREF_LAST_LOAD_FRAME_CATEGORY_" + categoryName;

            // Counts whole hours since the last successful fetch, truncated. A save 2.5 hours ago
            // gives a diff of 9,000,000 ms and toHours gives 2, so the cache is used; at 3 hours
            // 59 minutes toHours gives 3 and a request is made. With no saved time the fixed
            // fallback string is parsed, and a stored value must parse as a long.
            long diff =
                    currentTime - Long.parseLong(
                            prefs.getString(
                                    prefKey,
                                    "1570007491990"
                            )
                    );

            long hours =
                    TimeUnit.MILLISECONDS.toHours(diff);

            if (hours < 3) isOnline = false;
        }

        if (localPath == null) {
            Log.d("categoryResponse", "ThemeCatData Online");
        } else if (isOnline) {
            Log.d("categoryResponse", "ThemeCatData Online After Time Complete");
        } else Log.d("categoryResponse", "ThemeCatData Offline");

        // A cache younger than 3 hours goes straight to parsing. Anything else, including no cache
        // at all, tries the network.
        if (isOnline) {

            fetchOnlineThemes(
                    themeCategoryId,
                    categoryName
            );

        } else {

            loadThemesFromJson(
                    localPath,
                    themeCategoryId,
                    categoryName
            );
        }
    }

    public final void fetchOnlineThemes(
            String themeCategoryId,
            String categoryName
    ) {

        // Without a connection it falls back to the stored JSON, or to the no-internet entry if
        // nothing is stored.
        if (!AppUtils.isNetworkAvailable(context)) {

            loadCachedThemes(categoryName, themeCategoryId);
            return;
        }

        // The request is asynchronous, so this method returns before any themes are added; the
        // callback fills loadedThemes and the row later.
        APIClient.getClient().create(FrameApi.class).getFullscreenTheme("93", themeCategoryId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    if (response.isSuccessful() && response.body() != null) {

                        String json = response.body().string();

                        JSONObject obj = new JSONObject(json);

                        boolean status = obj.getBoolean("status");

                        // A false status in an otherwise successful reply changes nothing: no
                        // themes are added, there is no cache fallback and the timestamp is not
                        // updated.
                        if (status) {

                            List<ThemeByCategoryModel> list =
                                    JsonDataReader.parseThemes(
                                            context,
                                            json,
                                            "frame"
                                    );

                            loadedThemes.addAll(list);
                            processThemeList(list);

                            // The time and the raw JSON are stored only after processing finishes
                            // without throwing, so a loadCategoryData call within the next 3 hours
                            // reads this copy instead of the network.
                            long currentTime = System.currentTimeMillis();
                            String prefKey =
                                    "PREF_LAST_LOAD_FRAME_CATEGORY_" + categoryName;
                            prefs.putString(prefKey, String.valueOf(currentTime));

                            StorageHelper.saveJsonToSubDir(
                                    context,
                                    json,
                                    categoryName,
                                    "frame"
                            );
                        }

                    } else {

                        // A non-success HTTP code or an empty body falls back to the stored JSON.
                        loadCachedThemes(categoryName, themeCategoryId);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.d("categoryResponse", "Theme Fail Msg -> " + t.getMessage());
                // Transport failures take the same fallback as a missing connection.
                loadCachedThemes(categoryName, themeCategoryId);

            }
        });
    }

    /**
     * Shared by every failure path. With nothing stored, a single NO_INTERNET marker is appended
     * to the row.
     */
    public final void loadCachedThemes(String categoryName, String themeCategoryId) {

        String path =
                StorageHelper.readJsonFromSubDir(
                        context,
                        categoryName,
                        "frame"
                );

        if (path != null) {
            loadThemesFromJson(path, themeCategoryId, categoryName);
        } else {
            showNoInternet();
        }
    }

    /**
     * Parses with the frame type tag and, like the network path, both records the themes in
     * loadedThemes and processes them.
     */
    public final void loadThemesFromJson(
            String json,
            String themeCategoryId,
            String categoryName
    ) {

        List<ThemeByCategoryModel> list =
                JsonDataReader.parseThemes(
                        context,
                        json,
                        "frame"
                );

        loadedThemes.addAll(list);
        processThemeList(list);
    }

    /**
     * Sorts themes by whether their zip is on disk. A present zip is unpacked into
     * <unzip>/<category>/<theme> unless that folder exists; a missing zip goes to
     * pendingDownloads. Example: with two zips present and one missing, one download entry is
     * appended and nothing is reloaded. With three present, items is rebuilt from the category
     * folder. An empty list changes nothing.
     */
    public final void processThemeList(
            List<ThemeByCategoryModel> list
    ) {

        try {

            pendingDownloads.clear();
            // Ends as the category path of the last theme whose zip exists, or stays empty when no
            // zip exists.
            String extractedCategoryPath = "";

            for (int i = 0; i < list.size(); i++) {

                ThemeByCategoryModel model = list.get(i);

                String zipFilePath =
                        model.getZipDownloadPath()
                                + File.separator
                                + model.getmAssetFileName();

                File zipFile = new File(zipFilePath);

                if (!zipFile.exists()) {
                    pendingDownloads.add(model);
                    continue;
                }

                String extractPath =
                        model.getUnzipDownloadPath()
                                + File.separator
                                + themeCategory.getName().toLowerCase()
                                + File.separator
                                + model.getTheme_Name();

                File extractFolder = new File(extractPath);

                String categoryPath =
                        model.getUnzipDownloadPath() + File.separator
                                + themeCategory.getName().toLowerCase();

                extractedCategoryPath = categoryPath;

                if (!extractFolder.exists()) {
                    FileHelper.unzip(zipFile, extractFolder);
                }
            }

            if (pendingDownloads.size() > 0) {

                ThemeByCategoryModel downloadItem =
                        new ThemeByCategoryModel();

                downloadItem.setThumnail_Big("DownloadImages");
                downloadItem.setThemeByCategoryDownloadModelList(pendingDownloads);

                // The download entry goes after the files loaded earlier, and the whole adapter is
                // refreshed rather than one inserted row.
                items.add(downloadItem);

                adapter.notifyDataSetChanged();

            } else if (!extractedCategoryPath.isEmpty()) {

                loadFrameFiles(extractedCategoryPath);
                refreshAdapter();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a NO_INTERNET marker and announces only that one insertion.
     */
    public final void showNoInternet() {

        ThemeByCategoryModel model =
                new ThemeByCategoryModel();

        model.setThumnail_Big("NO_INTERNET");

        items.add(model);

        notifyLastInserted();
    }

    /**
     * If no adapter exists yet, which happens when prepareThemeFiles threw before setupRecycler,
     * it builds one over the full items list instead of notifying.
     */
    public final void notifyLastInserted() {
        try {
            if (adapter != null) {
                adapter.notifyItemInserted(items.size() - 1);
            } else {
                setupRecycler();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes only the final row, where the download or no-internet entry sits when one is
     * present.
     */
    public void notifyLastChanged() {
        if (adapter != null) {
            adapter.notifyItemChanged(items.size() - 1);
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the row when a download for this category finishes, comparing the intent's category
     * name without regard to case. The folder to list is the first loaded theme's unzip path plus
     * the lower-cased name, so at least one theme must be loaded before a matching broadcast
     * arrives.
     */
    public final BroadcastReceiver downloadReceiver =
            new BroadcastReceiver() {

                @Override
                public void onReceive(
                        Context context,
                        Intent intent
                ) {

                    String categoryName =
                            intent.getStringExtra("CATEGORY_NAME");

                    if (themeCategory.getName()
                            .equalsIgnoreCase(categoryName)) {

                        String categoryPath =
                                loadedThemes.get(0)
                                        .getUnzipDownloadPath()
                                        + File.separator
                                        + categoryName.toLowerCase();

                        loadFrameFiles(categoryPath);
                        adapter.notifyDataSetChanged();
                    }
                }
            };

    /**
     * Finds each row whose download list holds a theme with this asset name, compared without
     * regard to case, and marks that row as downloading and not offline; it also sets a static
     * flag on MyApplication. The bar and label change only when the row's holder is laid out,
     * since findViewHolderForAdapterPosition otherwise returns null.
     */
    public void updateDownloadProgress(String assetFileName, int progress) {

        for (int i = 0; i < items.size(); i++) {

            ThemeByCategoryModel model = items.get(i);

            if (model.getThemeByCategoryDownloadModelList() != null) {

                for (int j = 0; j < model.getThemeByCategoryDownloadModelList().size(); j++) {

                    ThemeByCategoryModel childModel = (ThemeByCategoryModel) model.getThemeByCategoryDownloadModelList().get(j);
                    if (childModel.getmAssetFileName() != null
                            && childModel.getmAssetFileName().equalsIgnoreCase(assetFileName)) {

                        model.setDownloadRunning(true);
                        model.setOfflineAvail(false);
                        MyApplication.isStoryArtAdShown = true;

                        RecyclerView.ViewHolder holder =
                                recyclerView.findViewHolderForAdapterPosition(i);

                        if (holder instanceof ThemeAdapter.DownloadViewHolder) {

                            ThemeAdapter.DownloadViewHolder vh =
                                    (ThemeAdapter.DownloadViewHolder) holder;

                            vh.moreStickerText.setVisibility(View.GONE);
                            vh.downloadProgressLayout.setVisibility(View.VISIBLE);
                            // Example: progress 42 sets the bar to 42 and the label to "42 %".
                            vh.progressBar.setProgress(progress);
                            vh.percentText.setText(progress + " %");
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same matching and flags as updateDownloadProgress, but shows the progress layout
     * with a 0 % label and leaves the bar untouched.
     */
    public void markDownloadStarted(String assetFileName) {

        for (int i = 0; i < items.size(); i++) {

            ThemeByCategoryModel model = items.get(i);

            if (model.getThemeByCategoryDownloadModelList() != null) {

                for (int j = 0; j < model.getThemeByCategoryDownloadModelList().size(); j++) {

                    ThemeByCategoryModel childModel = (ThemeByCategoryModel) model.getThemeByCategoryDownloadModelList().get(j);
                    if (childModel.getmAssetFileName() != null
                            && childModel.getmAssetFileName().equalsIgnoreCase(assetFileName)) {

                        model.setDownloadRunning(true);
                        model.setOfflineAvail(false);
                        MyApplication.isStoryArtAdShown = true;

                        RecyclerView.ViewHolder holder =
                                recyclerView.findViewHolderForAdapterPosition(i);

                        if (holder instanceof ThemeAdapter.DownloadViewHolder) {

                            ThemeAdapter.DownloadViewHolder vh =
                                    (ThemeAdapter.DownloadViewHolder) holder;

                            vh.moreStickerText.setVisibility(View.GONE);
                            vh.downloadProgressLayout.setVisibility(View.VISIBLE);
                            vh.percentText.setText("0 %");
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the running flag and marks the item as offline-available. Extraction is started
     * whether or not the row's holder is bound at that moment.
     */
    public void markDownloadComplete(String assetFileName) {

        for (int i = 0; i < items.size(); i++) {

            ThemeByCategoryModel model = items.get(i);

            if (model.getThemeByCategoryDownloadModelList() != null) {

                for (int j = 0; j < model.getThemeByCategoryDownloadModelList().size(); j++) {
                    ThemeByCategoryModel holderModel = (ThemeByCategoryModel) model.getThemeByCategoryDownloadModelList().get(j);
                    if (holderModel.getmAssetFileName() != null
                            && holderModel.getmAssetFileName().equalsIgnoreCase(assetFileName)) {

                        // The reverse of the started state: running is cleared, offline
                        // availability is set and the MyApplication flag is reset to false.
                        model.setDownloadRunning(false);
                        model.setOfflineAvail(true);
                        MyApplication.isStoryArtAdShown = false;

                        RecyclerView.ViewHolder holder =
                                recyclerView.findViewHolderForAdapterPosition(i);

                        if (holder instanceof ThemeAdapter.DownloadViewHolder) {

                            ThemeAdapter.DownloadViewHolder vh =
                                    (ThemeAdapter.DownloadViewHolder) holder;

                            vh.moreStickerText.setVisibility(View.GONE);
                            vh.downloadProgressLayout.setVisibility(View.GONE);
                        }
                        // Runs once for each matching child, and each run extracts every pending
                        // theme, not only the one that finished.
                        extractPendingThemes(model);
                    }
                }
            }
        }
    }

    /**
     * Unpacks every pending theme's zip in order, then rebuilds items from the last theme's
     * category folder and refreshes the adapter. With no pending themes nothing happens.
     */
    public final void extractPendingThemes(ThemeByCategoryModel model) {

        for (int i = 0; i < pendingDownloads.size(); i++) {

            ThemeByCategoryModel m = pendingDownloads.get(i);
            extractThemeZip(m);

            if (i == pendingDownloads.size() - 1) {
                loadExtractedTheme(m);
            }
        }
    }


    /**
     * Unpacks one theme's zip into <unzip>/<category>/<theme> when the zip exists. Unlike
     * processThemeList it does not skip a folder that already exists, and errors are printed
     * rather than thrown.
     */
    public final void extractThemeZip(
            ThemeByCategoryModel model) {

        try {

            String zipFilePath =
                    model.getZipDownloadPath()
                            + File.separator
                            + model.getmAssetFileName();

            File zipFile = new File(zipFilePath);

            String extractPath =
                    model.getUnzipDownloadPath()
                            + File.separator
                            + themeCategory.getName().toLowerCase()
                            + File.separator
                            + model.getTheme_Name();

            File extractFolder = new File(extractPath);

            String categoryPath =
                    model.getUnzipDownloadPath() + File.separator
                            + themeCategory.getName().toLowerCase();

            if (zipFile.exists()) {
                FileHelper.unzip(zipFile, extractFolder);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the theme's <unzip>/<category> folder, which is where extractThemeZip and
     * processThemeList put each theme folder, then refreshes the whole adapter.
     */
    public final void loadExtractedTheme(ThemeByCategoryModel model) {

        String categoryPath =
                model.getUnzipDownloadPath() + File.separator
                        + themeCategory.getName().toLowerCase();

        loadFrameFiles(categoryPath);
        adapter.notifyDataSetChanged();

    }

}
