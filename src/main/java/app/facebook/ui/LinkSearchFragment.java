/*
 * Shows the link box, help cards and the list of downloaded videos, and starts a download when the
 * button is pressed. Views, the download folder and the adapter sit in static fields so
 * VideoDownloader can clear the box and refresh the list afterwards; they hold whatever the latest
 * onCreateView and setupListeners set. onCreate stores the instance, onCreateView binds views,
 * builds the dialog and creates the folder, and onResume rescans and pulls a Facebook link from
 * the clipboard. The list comes from a MediaStore query on the folder path, not from listing
 * files.
 */
package app.facebook.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.PrefsStore;
import app.adapter.HelpAdapter;
import app.adapter.VideoListAdapter;
import app.facebook.download.NetworkUtils;
import app.facebook.download.VideoDownloader;
import app.facebook.model.VideoItem;

import app.help.model.HelpItem;

import com.vellavik.activity.MyApplication;
import com.fenvofen.activity.FBMainActivity;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class LinkSearchFragment extends Fragment {

    /**
     * Set in onCreate and returned by getInstance. VideoDownloader calls refreshVideos through it.
     */
    public static LinkSearchFragment instance;
    /**
     * The host activity, set in onCreateView. scanVideos and checkClipboard use it, so they depend
     * on onCreateView having run first.
     */
    public static Context appContext;
    /**
     * Built and created in setupListeners. It is both the download target and the path filter for
     * refreshVideos.
     */
    public static File downloadDir;
    public static VideoListAdapter videoAdapter;
    public static EditText searchInput;
    public static RecyclerView videoList;
    public RecyclerView helpList;
    public static LinearLayout noVideoView;
    public Dialog linkDialog;
    public ProgressDialog progressDialog;
    public RelativeLayout downloadButton;
    public ImageView downloadIcon;
    /**
     * The last trimmed clipboard text placed in the box. The start value is not a Facebook link,
     * so the first copied Facebook link gets through.
     */
    public String lastClipboardText = "last item downloaded";
    public ArrayList<HelpItem> helpItems;
    public HelpAdapter helpAdapter;
    /**
     * Points to the same list as scannedVideos after each refresh, and the adapter is built over
     * it.
     */
    public static ArrayList<VideoItem> savedVideos;
    public static ArrayList<VideoItem> scannedVideos;

    public static LinkSearchFragment getInstance() {
        return instance;
    }

    /**
     * Checks run in order: empty box, story link, network, then prefix match. Each failing check
     * returns before the later ones run.
     */
    private void onDownloadClicked(View view) {
        if (searchInput.getText().toString().equals("")) {
            searchInput.setError("Empty Value Not Allowed");
            return;
        }

        // Any text containing story anywhere skips fetching and is opened through SavedLinksStore
        // on pager page 1 instead.
        if (searchInput.getText().toString().contains("story")) {
            SavedLinksStore.openLink(searchInput.getText().toString());
            FBMainActivity.viewPager.setCurrentItem(1);
            searchInput.setText("");
            return;
        }
        if (!NetworkUtils.isOnline(getActivity())) {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reads the allowed link prefixes from preferences as a JSON array of strings. The default
        // allows facebook.com and fb.watch pages.
        String savedLinks = PrefsStore.open(appContext).getString(
                "pref_fb_link_json",
                "[\n" +
                        "\"https://www.facebook.com/\",\n" +
                        "\"https://fb.watch/\"\n" +
                        "]"
        );

        try {
            JSONArray jsonArray = new JSONArray(savedLinks);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each prefix is used as a regex followed by (.*), so the whole text must start
                // with it, and a dot in the prefix matches any character. The first match starts
                // one download and ends the loop. If nothing matches, nothing happens and no
                // message is shown.
                if (searchInput.getText().toString().matches(jsonArray.getString(i) + "(.*)")) {
                    VideoDownloader downloader = new VideoDownloader(
                            appContext,
                            searchInput.getText().toString(),
                            linkDialog
                    );
                    downloader.startDownload();
                    break;
                }
            }
        } catch (JSONException e) {
            // A malformed preference value shows a generic message, and no download has started at
            // that point.
            Toast.makeText(getActivity(), "Something is wrong", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before onCreateView so that getInstance returns this fragment to VideoDownloader.
        instance = this;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_link, container, false);
        // Must be set before bindViews and setupListeners, which use it for resources, the dialogs
        // and refreshVideos.
        appContext = getActivity();
        bindViews(view);
        setupListeners();
        return view;
    }

    /**
     * Selects MediaStore videos whose file path contains videoPath anywhere, through LIKE %path%,
     * so files in subfolders of that path are included too.
     */
    public static ArrayList<VideoItem> scanVideos(File videoPath) {
        scannedVideos = new ArrayList<>();
        Uri externalStorage = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.RESOLUTION,
                MediaStore.Video.VideoColumns.HEIGHT,
                MediaStore.Video.VideoColumns.WIDTH
        };
        String selDuration = MediaStore.Video.VideoColumns.DATA + " like ? ";
        String[] selDurationArgs = new String[]{"%" + videoPath + "%"};

        Cursor cursor = appContext.getContentResolver().query(
                externalStorage,
                projection,
                selDuration,
                selDurationArgs,
                null
        );

        // A null cursor or an empty result throws inside this block: on an empty result, getString
        // has no row to read. The catch then leaves the empty list created above.
        try {
            cursor.moveToFirst();
            do {
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));

                // Rows whose duration is null or empty are left out of the list.
                if (duration != null && !duration.equals("")) {
                    VideoItem video = new VideoItem();
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                    video.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME)));
                    video.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)));
                    video.setDuration(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)));
                    video.setSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE)));
                    video.setResolution(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION)));
                    scannedVideos.add(video);
                }
            } while (cursor.moveToNext());
            cursor.close();

            // Reverse the scanned order
            ArrayList<VideoItem> reSortedList = new ArrayList<>();
            // Walks from the last index down to 0, so items come out in the reverse of query
            // order; A, B, C becomes C, B, A.
            for (int i = scannedVideos.size() - 1; i > -1; i--) {
                reSortedList.add(scannedVideos.get(i));
            }

            scannedVideos = reSortedList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor when an exception skipped the close above. After a normal pass it
            // is already closed.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return scannedVideos;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume so files saved meanwhile appear. Exceptions from checkClipboard,
        // such as a clip item without text, are caught so that resume continues.
        refreshVideos();
        try {
            checkClipboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These static fields are replaced each time a view is created, so VideoDownloader reaches the
     * views of the newest one.
     */
    public final void bindViews(View view) {
        searchInput = view.findViewById(R.id.et_search);
        videoList = view.findViewById(R.id.rvFbVideo);
        noVideoView = view.findViewById(R.id.fb_novideo);
        helpList = view.findViewById(R.id.rv_helps);
        downloadButton = view.findViewById(R.id.rtDownload);
        downloadIcon = view.findViewById(R.id.imgDown);
    }

    // Puts a newly copied Facebook link into the search field
    public final void checkClipboard() {
        ClipboardManager clipboard = (ClipboardManager) appContext
                .getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard != null) {
            if (clipboard.hasPrimaryClip()) {
                ClipDescription description = clipboard.getPrimaryClipDescription();
                Objects.requireNonNull(description);
                if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    ClipData data = clipboard.getPrimaryClip();
                    Objects.requireNonNull(data);
                    // Only the first item of a plain-text clip is read.
                    String copiedText = data.getItemAt(0).getText().toString();
                    if (
                            copiedText.matches("https://www.facebook.com/(.*)")
                                    && !lastClipboardText.equals(copiedText.trim())
                    ) {
                        lastClipboardText = copiedText.trim();
                        searchInput.setText(copiedText.trim());
                    }
                }
            }
        }
    }

    /**
     * Builds three fixed help cards from string and drawable resources. getString needs the
     * fragment to be attached, which holds during onCreateView.
     */
    public void setupHelpList() {
        helpItems = new ArrayList<>();
        helpList.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(appContext);
        helpList.setLayoutManager(manager);

        helpItems.add(
                new HelpItem()
                        .setDetails(getString(R.string.facebook_help_details1))
                        .setImage(R.drawable.facebbok_help_one)
                        .setTitle(getString(R.string.facebook_help1))
        );
        helpItems.add(
                new HelpItem()
                        .setDetails(getString(R.string.facebook_help_details2))
                        .setImage(R.drawable.facebbook_help_two)
                        .setTitle(getString(R.string.facebook_help2))
        );
        helpItems.add(
                new HelpItem()
                        .setDetails(getString(R.string.facebook_help_details3))
                        .setImage(R.drawable.facebook_help_three)
                        .setTitle(getString(R.string.facebook_help3))
        );
        helpAdapter = new HelpAdapter(helpItems);
        helpList.setAdapter(helpAdapter);
    }

    @SuppressLint("UseRequireInsteadOfGet")
    public final void setupListeners() {
        setupHelpList();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void afterTextChanged(Editable s) {
                // Any text switches the button to its active background, and an empty box restores
                // the circle. The icon and its white tint are reset on every change either way.
                if (s.length() > 0) {
                    downloadButton.setBackgroundResource(R.drawable.background_download_btn_active);
                } else {
                    downloadButton.setBackgroundResource(R.drawable.insata_circle);
                }
                downloadIcon.setImageDrawable(appContext.getResources().getDrawable(R.drawable.instagram_download));
                downloadIcon.setImageTintList(ColorStateList.valueOf(appContext.getResources().getColor(R.color.white)));
            }
        });
        FragmentActivity activity = getActivity();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Fetching video....");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        Context context = Objects.requireNonNull(getContext());
        // This dialog is passed to each VideoDownloader. setContentView supplies the
        // donut_progress view, so it must run before any download.
        linkDialog = new Dialog(context);
        linkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        linkDialog.setCancelable(false);
        linkDialog.setContentView(R.layout.dialog_view_download_fb);
        // The folder is Downloads/appName/facebookDownloaderName on public external storage,
        // created with any missing parents.
        downloadDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                ) + File.separator + MyApplication.appName + File.separator + MyApplication.facebookDownloaderName + File.separator
        );
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // The first scan needs downloadDir, so it follows the folder setup, and the click listener
        // is attached only afterwards.
        refreshVideos();
        downloadButton.setOnClickListener(this::onDownloadClicked);
    }

    public void refreshVideos() {
        // This empty list is replaced at once by the scan result.
        savedVideos = new ArrayList<>();
        savedVideos.clear();
        savedVideos = scanVideos(downloadDir);

        if (savedVideos.size() > 0) {
            videoList.setVisibility(View.VISIBLE);
            noVideoView.setVisibility(View.GONE);
        } else {
            videoList.setVisibility(View.GONE);
            noVideoView.setVisibility(View.VISIBLE);
        }

        // A one-column grid is rebuilt on every refresh along with a new adapter over the fresh
        // list. VideoDownloader's later notifyDataSetChanged reaches this adapter through the
        // static field.
        GridLayoutManager manager = new GridLayoutManager(appContext, 1);
        videoList.setLayoutManager(manager);
        videoList.setHasFixedSize(true);
        videoAdapter = new VideoListAdapter(this, savedVideos);
        videoList.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();
    }

}
