/*
 * Lets the user save media from an Instagram post link that is typed in, pasted from the clipboard
 * on resume, or read from the clipboard when a clipboard service starts this screen. fetchPost
 * loads the post's JSON and fills the shared currentPost with one MediaItem per image or video.
 * downloadMedia then fetches the files one at a time into a Downloads subfolder, and savePost
 * writes the post as a row of the SQLite posts table. loadPostsFromDb and refreshList read those
 * rows back into posts and the static allMedia list, and setViewMode shows them as a linear list
 * or a three-column grid. Lifecycle callbacks set up ads, permissions, the clipboard service and
 * the downloader, and refresh the list on each resume.
 */
package com.zallero.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.selnevia.ui.HelpAdapter;
import app.selnevia.ui.InstaGridAdapter;
import app.selnevia.adapter.PostsAdapter;
import app.selnevia.database.DatabaseHelper;
import app.dialog2.BaseDialog;
import app.dialog2.MessageDialog;
import app.dialog2.ProgressDialog2;
import app.media.MediaScanner;
import app.model.MediaCategory;
import app.model.MediaItem;
import app.model.TextCountBuilder;

import app.download.CallbackListener;
import app.download.CompleteListener;
import app.download.DownloadError;
import app.download.DownloadProgress;
import app.download.DownloadStartListener;
import app.download.Downloader;
import app.download.core.DefaultSettings;

import com.ads.CustomBanner;
import com.vellavik.activity.HomeActivity;
import com.vellavik.activity.MyApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.zallero.support.ServiceClipBoard;
import com.melbevio.dSLRcameraeffect.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaverInstaActivity extends AppCompatActivity {
    public String saveDirectory;
    /**
     * These view fields are static, so every instance of this activity shares them; bindViews
     * rebinds them each time onCreate runs.
     */
    public static RecyclerView postsList;
    public static LinearLayout noMediaLayout;
    public PostsAdapter postsAdapter;
    public InstaGridAdapter gridAdapter;
    public ImageView downloadIcon, instagramIcon;
    public RelativeLayout downloadTab, settingsTab, helpTab, downloadButton;
    public TextView homeLabel, settingsLabel, helpLabel;
    public View downloadTabIndicator, settingsTabIndicator, helpTabIndicator;
    public InterstitialAdManager interstitial;
    public boolean leavingForHome;
    public EditText linkInput;
    public static RecyclerView helpList;
    public static LinearLayout howToLayout, downloadLayout;
    public HelpAdapter helpAdapter;
    public ClipboardManager clipboardManager;

    public ProgressDialog2 progressDialog;

    /**
     * initHelpTabs, openHelpTab and refreshList each clear this list and add the same two help
     * rows, so it never holds more than two entries.
     */
    public ArrayList<TextCountBuilder> helpItems = new ArrayList<>();
    public SQLiteDatabase database;
    public AsyncHttpClient httpClient = new AsyncHttpClient();
    public MessageDialog loadingDialog;

    /**
     * Reused across fetches: fetchPost overwrites its fields and replaces its item list, then
     * downloadMedia and savePost work on this same object.
     */
    public MediaCategory currentPost = new MediaCategory();
    public ArrayList<MediaCategory> posts = new ArrayList<>();
    /**
     * Holds the items of every post in posts, flattened into one list; loadPostsFromDb clears and
     * refills it, and the grid adapter receives it along with posts.
     */
    public static ArrayList<MediaItem> allMedia = new ArrayList<>();
    /**
     * 0 means the linear post list and any other value means the grid. setViewMode assigns it, and
     * loadPostsFromDb and refreshList read it to choose which adapter to notify. It stays at its
     * default of 0 until initHelpTabs calls setViewMode(1).
     */
    public int viewMode;
    public BaseDialog pauseAd;
    /**
     * The initial text matches none of the link patterns in readClipboardLink, so the first
     * Instagram link found there always differs from it.
     */
    public String lastLink = "last item downloaded";

    public SaverInstaActivity() {
        leavingForHome = false;
    }

    /**
     * getLaunchIntentForPackage returns null when the Instagram app is not installed, and the site
     * then opens through an ACTION_VIEW intent. The shared back press counter is reset to 1 first.
     */
    private void openInstagram(View view) {
        MyApplication.backPressCount = 1;
        PackageManager manager = this.getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage("com.instagram.android");
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/"));
            startActivity(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Highlights the settings tab and switches postsList to a vertical linear layout; the adapter
     * already attached to postsList stays in place.
     */
    private void openSettingsTab(View view) {
        this.resetTabColors();
        settingsTabIndicator.setBackgroundColor(this.getResources().getColor(R.color.Home_colorTab));
        this.settingsLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.Home_colorTab));
        SaverInstaActivity.postsList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Highlights the help tab, refills helpItems with the two help rows and attaches helpAdapter
     * to postsList in a linear layout.
     */
    private void openHelpTab(View view) {
        this.resetTabColors();
        helpTabIndicator.setBackgroundColor(this.getResources().getColor(R.color.tab_txt_enable));
        this.helpLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.tab_txt_enable));
        SaverInstaActivity.postsList.setLayoutManager(new LinearLayoutManager(this));
        this.helpItems.clear();
        this.helpItems.add(new TextCountBuilder().setIconRes(R.drawable.img_info_one).setText(this.getString(R.string.help1)));
        this.helpItems.add(new TextCountBuilder().setIconRes(R.drawable.img_info_two).setText(this.getString(R.string.help2)));
        SaverInstaActivity.postsList.setAdapter(this.helpAdapter);
    }

    /**
     * Empty input only shows the invalid link message. Otherwise normalizeUrl strips the query and
     * fetchPost is called. A link the URI constructor cannot parse raises URISyntaxException,
     * which is caught and printed, so the user sees no message for it.
     */
    private void onDownloadClick(View view) {
        try {
            if (linkInput.getText().toString().isEmpty()) {
                showInvalidLinkError();
            } else {
                fetchPost(normalizeUrl(linkInput.getText().toString()));
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void onBackClick(View view) {
        this.onBackPressed();
    }

    /**
     * Runs from onCreate after bindViews, because every view field used here is null before that.
     * It builds the help list, opens the grid view, highlights the download tab, and installs the
     * click and text listeners.
     */
    private void initHelpTabs() {
        SaverInstaActivity.helpList.setLayoutManager(new LinearLayoutManager(this));
        helpItems.clear();
        helpItems.add(new TextCountBuilder().setIconRes(R.drawable.img_info_one).setText(this.getString(R.string.help1)));
        helpItems.add(new TextCountBuilder().setIconRes(R.drawable.img_info_two).setText(this.getString(R.string.help2)));
        helpAdapter = new HelpAdapter(helpItems);
        SaverInstaActivity.helpList.setAdapter(helpAdapter);

        this.setViewMode(1);
        this.resetTabColors();

        this.downloadTabIndicator.setBackgroundColor(this.getResources().getColor(R.color.tab_txt_enable));
        this.homeLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.tab_txt_enable));

        this.downloadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaverInstaActivity.this.resetTabColors();
                SaverInstaActivity.this.downloadTabIndicator.setBackgroundColor(SaverInstaActivity.this.getResources().getColor(R.color.tab_txt_enable));
                SaverInstaActivity.this.homeLabel.setTextColor(ContextCompat.getColor(SaverInstaActivity.this.getApplicationContext(), R.color.tab_txt_enable));
                // Reapplies the current mode, which rebuilds the adapter and reloads the posts
                // from the database.
                SaverInstaActivity.this.setViewMode(viewMode);
            }
        });

        instagramIcon.setOnClickListener(view -> {
            openInstagram(view);
        });

        settingsTab.setOnClickListener(view -> {
            openSettingsTab(view);
        });

        helpTab.setOnClickListener(view -> {
            openHelpTab(view);
        });

        downloadButton.setOnClickListener(view -> {
            onDownloadClick(view);
        });
        linkInput.addTextChangedListener(new TextWatcher() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void afterTextChanged(Editable s) {
                // The background follows whether the field holds any text: typing the first
                // character switches to the active background, and clearing the field back to zero
                // length restores the circle.
                if (s.length()>0){
                    downloadButton.setBackgroundResource(R.drawable.background_download_btn_active);
                }else {
                    downloadButton.setBackgroundResource(R.drawable.insata_circle);
                }
                // The download icon and its white tint are set again on every text change,
                // whatever the length.
                downloadIcon.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.instagram_download));
                downloadIcon.setImageTintList(ColorStateList.valueOf(getApplicationContext().getResources().getColor(R.color.white)));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Static wrapper that the download completion callback uses to reload the given activity's
     * posts from the database.
     */
    public static void reloadPostsFrom(SaverInstaActivity saverInstaActivity) {
        saverInstaActivity.loadPostsFromDb();
    }

    /**
     * Static wrapper that the download completion callback uses to rescan the given directory.
     */
    public static void scanMediaFrom(SaverInstaActivity saverInstaActivity, String saveDirectory) {
        saverInstaActivity.scanFile(saveDirectory);
    }

    /**
     * Persists a finished post as one row of the posts table. The slug is the id, so "INSERT or
     * replace" overwrites an earlier row for the same post instead of adding a second one. The
     * time column gets the current epoch milliseconds as text, and loadPostsFromDb sorts on that
     * column.
     */
    public final void savePost(MediaCategory mediaCategory) {
        Gson gson = new GsonBuilder().create();
        JsonArray postItems = gson.toJsonTree(mediaCategory.getItems()).getAsJsonArray();
        // The caption is stored as Base64 of its UTF-8 bytes. For example, "Hi" becomes "SGk="
        // followed by the line break that Base64.DEFAULT appends, and loadPostsFromDb decodes it
        // back.
        byte[] data = mediaCategory.getName().getBytes(StandardCharsets.UTF_8);
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        database = new DatabaseHelper(this).getWritableDatabase();
        // The username column receives bannerUrl and the profile_pic_url column receives coverUrl;
        // loadPostsFromDb reads each column back into the same field.
        database.execSQL("INSERT or replace INTO posts (id, profile_pic_url, username, caption, media, time) " + "VALUES(?,?,?,?,?,?)",
                new Object[]{mediaCategory.getSlug(), mediaCategory.getCoverUrl(), mediaCategory.getBannerUrl(), base64, postItems.toString(), String.valueOf(System.currentTimeMillis())});
        database.close();
        // Runs after the last file, so the progress dialog closes and the list is rebuilt with the
        // new row.
        this.dismissProgressDialog();
        this.loadPostsFromDb();

        // Rescans the download folder so the new files are indexed, then scrolls to position 0,
        // where the newest post appears because rows are read in descending time order.
        saveDirectory = getDownloadDirectory();
        scanFile(saveDirectory);
        new MediaScanner(this, new File(saveDirectory));
        gridAdapter.notifyDataSetChanged();
        postsList.smoothScrollToPosition(0);

    }

    /**
     * Copies an Instagram post, reel or TV link from the clipboard into linkInput without fetching
     * it. Only the first item of a plain-text clip is read, and only when it matches one of the
     * three patterns. A link equal to lastLink after trimming is skipped, so returning to the
     * screen does not paste the same link again. Exceptions go to the caller; onResume catches
     * them and prints them.
     */
    public final void readClipboardLink() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipDescription clipDescription = clipboard.getPrimaryClipDescription();
            Objects.requireNonNull(clipDescription);
            if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData clipData = clipboard.getPrimaryClip();
                Objects.requireNonNull(clipData);
                String pasteString = clipData.getItemAt(0).getText().toString();
                if (pasteString.matches("https://www.instagram.com/p/(.*)") || pasteString.matches("https://www.instagram.com/reel/(.*)") || pasteString.matches("https://www.instagram.com/tv/(.*)")) {
                    if (!lastLink.equals(pasteString.trim())) {
                        lastLink = pasteString.trim();
                        // Setting the text triggers the TextWatcher, which switches the download
                        // button to its active background.
                        linkInput.setText(pasteString.trim());
                    }
                }
            }
        }
    }

    /**
     * Rebuilds posts and allMedia from every row of the posts table, newest first, reversing the
     * encoding used by savePost. Both lists are cleared and refilled in place rather than
     * replaced, so they stay the same objects that setViewMode handed to the adapters, and only
     * notifyDataSetChanged is needed.
     */
    public final void loadPostsFromDb() {
        posts.clear();
        allMedia.clear();

        database = new DatabaseHelper(this).getWritableDatabase();
        String txtPostMedia = "SELECT * FROM posts ORDER BY time DESC";
        Cursor cursor = database.rawQuery(txtPostMedia, null);

        while (cursor.moveToNext()) {
            MediaCategory category = new MediaCategory();
            category.setSlug(cursor.getString(cursor.getColumnIndex("id")));
            category.setCoverUrl(cursor.getString(cursor.getColumnIndex("profile_pic_url")));
            category.setBannerUrl(cursor.getString(cursor.getColumnIndex("username")));

            String str = cursor.getString(cursor.getColumnIndex("caption"));
            byte[] data = Base64.decode(str, Base64.DEFAULT);
            category.setName(new String(data, StandardCharsets.UTF_8));

            Gson gson = new GsonBuilder().create();
            String postMedia = cursor.getString(cursor.getColumnIndex("media"));
            // The anonymous TypeToken subclass keeps the generic type ArrayList<MediaItem>
            // available to Gson at runtime; a plain class literal would lose the element type.
            category.setItems(gson.fromJson(postMedia, new TypeToken<ArrayList<MediaItem>>() {
            }.getType()));
            posts.add(category);

            allMedia.addAll(category.getItems());
        }
        cursor.close();
        database.close();

        if (viewMode == 0) {
            postsAdapter.notifyDataSetChanged();
        } else {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the path public Downloads / appName / instagramDownloaderName and creates any missing
     * folders. It returns the absolute path when the folder exists or mkdirs succeeds; otherwise
     * it shows a toast and returns null to the caller.
     */
    public String getDownloadDirectory() {
        String storageDir = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)) + File.separator + MyApplication.appName + File.separator + MyApplication.instagramDownloaderName;

        final File dir = new File(("") + storageDir);
        if (dir.exists()) {
            return dir.getAbsolutePath();
        } else if (dir.mkdirs()) {
            return dir.getAbsolutePath();
        } else {
            Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.create_folder_failed), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Sends the request asynchronously and returns at once. Parsing, filling currentPost, clearing
     * the input and clipboard, and starting downloadMedia all happen in the response callback.
     * Without a connected network the method shows a toast and makes no request.
     */
    public void fetchPost(String postLink) throws Exception {

        if (!isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        // ask for the post's JSON data
        if (postLink.endsWith("/")) {
            postLink = postLink + "?__a=1";
        } else {
            postLink = postLink + "/?__a=1";
        }
        // A new dialog replaces the reference on each call. Showing it is skipped while the
        // activity is finishing. onResume checks this dialog before it reads the clipboard.
        loadingDialog = new MessageDialog(this);
        if (!SaverInstaActivity.this.isFinishing()) {
            loadingDialog.show();
        }
        httpClient.get(postLink, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                SaverInstaActivity.this.dismissLoadingDialog();

                // A failure body that contains the page_not_found text is reported as a private
                // page. Any other failure, including a null body, shows the invalid link message,
                // which also clears the input.
                if (responseString != null && responseString.contains(SaverInstaActivity.this.getString(R.string.page_not_found))) {
                    Toast.makeText(SaverInstaActivity.this, getString(R.string.private_page), Toast.LENGTH_SHORT).show();
                } else {
                    showInvalidLinkError();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // When the body is not valid JSON, a private page toast is shown and jsonObject
                // stays null, so graphql also stays null and the final else branch runs.
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(responseString);
                } catch (Throwable t) {
                    Toast.makeText(SaverInstaActivity.this, getString(R.string.private_page), Toast.LENGTH_SHORT).show();
                }

                JSONObject graphql = null;
                if (jsonObject != null) {
                    try {
                        // The post data sits under graphql.shortcode_media. If either key is
                        // missing, graphql stays null and no post is built.
                        graphql = jsonObject.getJSONObject("graphql").getJSONObject("shortcode_media");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showInvalidLinkError();
                    }
                }

                if (graphql != null) {
                    JSONObject owner = null;
                    try {
                        // owner supplies profile_pic_url and username, which become coverUrl and
                        // bannerUrl and, for carousel children, title and subtitle.
                        owner = graphql.getJSONObject("owner");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MediaItem item;
                    JSONArray itemPics;

                    try {
                        // The post id becomes the slug, which savePost uses as the table id and
                        // which every item's fileName also receives.
                        currentPost.setSlug(graphql.getString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        currentPost.setCoverUrl(owner.getString("profile_pic_url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        currentPost.setBannerUrl(owner.getString("username"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray captionChildrens = null;
                    try {
                        captionChildrens = graphql.getJSONObject("edge_media_to_caption").getJSONArray("edges");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only the text of the first caption edge becomes the name. With no edges the
                    // name is set to an empty string, which savePost then Base64-encodes.
                    if (captionChildrens != null && captionChildrens.length() > 0) {

                        try {
                            captionChildrens.getJSONObject(0).getJSONObject("node").getString("text");
                            currentPost.setName(captionChildrens.getJSONObject(0).getJSONObject("node").getString("text"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        currentPost.setName("");
                    }

                    ArrayList<MediaItem> items = new ArrayList<>();
                    // A post that has edge_sidecar_to_children yields one MediaItem per child
                    // node; otherwise the post itself becomes a single item.
                    if (graphql.has("edge_sidecar_to_children")) {
                        JSONArray postChildrens = null;
                        try {
                            postChildrens = graphql.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONObject child;
                        JSONArray childPics;
                        // For each child, shareUrl gets the child id, which later names the file.
                        // The favorite flag holds the child's is_video value. previewUrl gets the
                        // src of the first display_resources entry.
                        for (int i = 0; i < postChildrens.length(); i++) {
                            child = null;
                            try {
                                child = postChildrens.getJSONObject(i).getJSONObject("node");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            childPics = null;
                            try {
                                childPics = child.getJSONArray("display_resources");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            item = new MediaItem();
                            try {
                                item.setShareUrl(child.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                item.setSubtitle(owner.getString("username"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                item.setTitle(owner.getString("profile_pic_url"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                item.setFileName(graphql.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                item.setFavorite(child.getBoolean("is_video"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                item.setPreviewUrl(childPics.getJSONObject(0).getString("src"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // When the flag is true, description gets video_url; otherwise
                            // mediaType gets the src of the last display_resources entry.
                            // downloadMedia reads these same fields to choose its URLs.
                            if (item.isFavorite()) {
                                try {
                                    item.setDescription(child.getString("video_url"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    item.setMediaType(childPics.getJSONObject((childPics.length() - 1)).getString("src"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            item.setSelected(false);
                            items.add(item);
                            linkInput.getText().clear();
                        }
                    } else {
                        // The single-media branch applies the same mapping from graphql itself,
                        // but it does not set subtitle or title.
                        itemPics = null;
                        try {
                            itemPics = graphql.getJSONArray("display_resources");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        item = new MediaItem();
                        try {
                            item.setShareUrl(graphql.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            item.setFileName(graphql.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            item.setFavorite(graphql.getBoolean("is_video"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            item.setPreviewUrl(itemPics.getJSONObject(0).getString("src"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (item.isFavorite()) {
                            try {
                                item.setDescription(graphql.getString("video_url"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                item.setMediaType(itemPics.getJSONObject(itemPics.length() - 1).getString("src"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        item.setSelected(false);
                        items.add(item);
                    }

                    // update current post
                    currentPost.setItems(items);
                    // Clears the input and replaces the clipboard with empty plain text. On the
                    // next resume, readClipboardLink then finds no matching link and leaves the
                    // field empty.
                    linkInput.getText().clear();
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", "");
                    clipboard.setPrimaryClip(clip);

                    // The progress dialog must be showing before downloadMedia runs, because
                    // downloadMedia only updates the file counter when progressDialog is showing.
                    progressDialog = new ProgressDialog2(SaverInstaActivity.this);
                    if (!SaverInstaActivity.this.isFinishing()) {
                        progressDialog.show();
                    }
                    // Starts the chain at the first item, with a full download and zero finished
                    // files.
                    downloadMedia(currentPost, 0, false, 0);
                } else {
                    showInvalidLinkError();
                }

                // Runs on both branches. The downloads continue asynchronously after the loading
                // dialog closes.
                dismissLoadingDialog();
            }
        });
    }

    public String normalizeUrl(String link) throws URISyntaxException {
        URI oldUri;
        oldUri = new URI(link);
        URI newUri = new URI(oldUri.getScheme(), oldUri.getAuthority(), oldUri.getPath(), null, oldUri.getFragment());
        return newUri.toString();
    }

    /**
     * Configures the banner and native ad views, passing the remote config key names through
     * unchanged.
     */
    public final void loadBanners() {
        CustomBanner banner = findViewById(R.id.customBanner);
        banner.configure(this, "remote_selnevia_screen_banner_type", "remote_selnevia_screen_banner_id", "remote_selnevia_screen_native_id");
        CustomBanner nativ = findViewById(R.id.customNative);
        nativ.configure(this, "remote_selnevia_screen_native_type", "remote_selnevia_screen_banner_id", "remote_selnevia_screen_native_id");
    }

    /**
     * Called from onResume. It rebuilds the help list, replaces posts and allMedia with new lists
     * and reloads the table rows. Rows are deleted from the table when the download folder lists
     * no files. At the end, setViewMode builds fresh adapters over the new lists.
     */
    public void refreshList() {
        SaverInstaActivity.helpList.setLayoutManager(new LinearLayoutManager(this));
        helpItems.clear();
        helpItems.add(new TextCountBuilder().setIconRes(R.drawable.img_info_one).setText(this.getString(R.string.help1)));
        helpItems.add(new TextCountBuilder().setIconRes(R.drawable.img_info_two).setText(this.getString(R.string.help2)));
        helpAdapter = new HelpAdapter(helpItems);
        SaverInstaActivity.helpList.setAdapter(helpAdapter);
        helpAdapter.notifyDataSetChanged();

        // These are new list objects, so adapters built earlier still hold the old ones; that is
        // why setViewMode at the end creates new adapters. The clear calls on the fresh lists
        // change nothing.
        allMedia = new ArrayList<>();
        posts = new ArrayList<>();
        posts.clear();
        allMedia.clear();

        database = new DatabaseHelper(this).getWritableDatabase();

        String str = "SELECT * FROM posts ORDER BY time DESC";
        Cursor cursor = database.rawQuery(str, null);
        while (cursor.moveToNext()) {
            MediaCategory category = new MediaCategory();
            category.setSlug(cursor.getString(cursor.getColumnIndex("id")));
            category.setCoverUrl(cursor.getString(cursor.getColumnIndex("profile_pic_url")));
            category.setBannerUrl(cursor.getString(cursor.getColumnIndex("username")));

            String ctn = cursor.getString(cursor.getColumnIndex("caption"));
            byte[] b = Base64.decode(ctn, Base64.DEFAULT);
            category.setName(new String(b, StandardCharsets.UTF_8));

            Gson gson = new GsonBuilder().create();
            String str1 = cursor.getString(cursor.getColumnIndex("media"));
            category.setItems(gson.fromJson(str1, new TypeToken<ArrayList<MediaItem>>() {
            }.getType()));
            // Every row checks the same folder listing, so in one call either all rows are kept or
            // all rows are deleted.
            File directory = new File(saveDirectory);
            File[] files = directory.listFiles();
            if (files.length == 0) {
                database.execSQL("DELETE FROM posts WHERE id = ?", new Object[]{category.getSlug()});

                // Visibility is set once per row. When the table has no rows, these views keep
                // whatever state they had before.
                SaverInstaActivity.postsList.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                SaverInstaActivity.helpList.setVisibility(View.VISIBLE);
                howToLayout.setVisibility(View.VISIBLE);
            } else {
                posts.add(category);
                allMedia.addAll(category.getItems());

                SaverInstaActivity.postsList.setVisibility(View.VISIBLE);
                SaverInstaActivity.helpList.setVisibility(View.GONE);
                howToLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
            }
        }
        cursor.close();
        database.close();

        // setViewMode itself calls loadPostsFromDb, which reloads the rows once more and notifies
        // the adapter.
        this.setViewMode(viewMode);
        if (viewMode == 0) {
            postsAdapter.notifyDataSetChanged(); // simple
        } else {
            gridAdapter.notifyDataSetChanged(); // grid
        }
    }

    /**
     * The ad's listener callbacks do nothing here; onBackPressed sets the action that runs when
     * the ad is closed.
     */
    public final void loadInterstitial() {
        interstitial = new InterstitialAdManager(this);
        interstitial.load("remote_selnevia_screen_inter_ad_on_off", "remote_selnevia_screen_inter_id");
        interstitial.setAdListener(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * Finishing after starting HomeActivity removes this screen from the back stack, so pressing
     * back from home does not return here.
     */
    public final void goHome() {
        leavingForHome = true;
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Returns true only when an active network exists and reports itself connected;
     * getActiveNetworkInfo returns null when there is no network.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Objects.requireNonNull(cm);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Asks the media scanner to scan the path, with MIME types left null and the completion result
     * ignored.
     */
    public final void scanFile(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String str, Uri uri) {
            }
        });
    }

    /**
     * onCreate starts or stops this service according to the auto_download preference.
     */
    public void startClipboardService() {
        startService(new Intent(this, ServiceClipBoard.class));
    }

    public void stopClipboardService() {
        stopService(new Intent(this, ServiceClipBoard.class));
    }

    /**
     * Clearing the field triggers the TextWatcher, which returns the download button to its
     * inactive background.
     */
    public void showInvalidLinkError() {
        Toast.makeText(this, getString(R.string.invalid_post_link), Toast.LENGTH_SHORT).show();
        linkInput.setText("");
    }

    /**
     * Every back press increases the shared counter. When ads are enabled and an interstitial
     * exists, going home waits until the ad is closed; otherwise it happens at once.
     */
    @Override
    public void onBackPressed() {
        MyApplication.backPressCount++;
        if (AdConfig.AdEnabledChecker.isEnabled() && interstitial != null) {
            interstitial.setOnAdClosedListener(() -> goHome());
            interstitial.show();
        } else {
            goHome();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Installs a VM policy with no checks enabled, replacing the policy that was active for
        // the process.
        StrictMode.VmPolicy sm = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(sm);

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        this.setTheme(R.style.InstaAppTheme);
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        // Forces the English locale on the resources before setContentView, so the inflated layout
        // and getString calls use English resources whatever the device locale.
        conf.setLocale(new Locale("en".toLowerCase()));
        resources.updateConfiguration(conf, dm);

        this.setContentView(R.layout.activity_saver_insta);
        loadInterstitial();
        loadBanners();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Request code 1 must match case 1 in onRequestPermissionsResult, which closes the screen
        // on denial.
        String[] perms = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        if (!hasPermissions(this, perms)) {
            ActivityCompat.requestPermissions(this, perms, 1);
        }

        // bindViews has to run first, because initHelpTabs uses the view fields it assigns.
        this.bindViews();
        this.initHelpTabs();

        // auto_download defaults to true, so the clipboard service starts until the preference is
        // turned off.
        if (prefs.getBoolean("auto_download", true)) {
            startClipboardService();
        } else {
            stopClipboardService();
        }

        // The downloader is initialized before the fetch below, because fetchPost's callback calls
        // downloadMedia, which uses Downloader.
        Downloader.initialize(getApplicationContext(), DefaultSettings.newBuilder().setDatabaseEnabled(true).build());

        Bundle extras = getIntent().getExtras();
        // When a clipboard service starts this screen with from_service set and auto_download is
        // on, a /p/ link on the clipboard is fetched at once. Reel and TV links are not matched
        // here. Setting lastLink keeps readClipboardLink in onResume from pasting the same link
        // into the field.
        if (extras != null && extras.getBoolean("from_service", false)) {
            if (prefs.getBoolean("auto_download", true)) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.hasPrimaryClip()) {
                    ClipDescription clipDescription = clipboard.getPrimaryClipDescription();
                    Objects.requireNonNull(clipDescription);
                    if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        ClipData clipData = clipboard.getPrimaryClip();
                        Objects.requireNonNull(clipData);
                        String pasteString = clipData.getItemAt(0).getText().toString();
                        if (pasteString.matches("https://www.instagram.com/p/(.*)")) {
                            try {
                                fetchPost(normalizeUrl(pasteString.trim()));
                                lastLink = pasteString.trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        findViewById(R.id.ivBack).setOnClickListener(view -> {
            onBackClick(view);
        });
    }

    @Override
    public void onDestroy() {
        // Both dialogs are closed before super.onDestroy so that neither outlives the activity's
        // window.
        this.dismissLoadingDialog();

        this.dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pause dialog is dismissed only when one has been assigned.
        if (pauseAd != null) {
            pauseAd.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array, such as from an interrupted request, leaves the screen
                // open.
                if (grantResults.length > 0) {
                    int length = permissions.length;
                    for (int i = 0; i < length; i = i + 1) {
                        // A denial of the first result closes the screen.
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            finish();
                        }
                    }
                    break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity as the current one; setViewMode passes that registered activity
        // to the grid adapter.
        MyApplication.setCurrentActivity(this);
        // The clipboard is skipped while the loading dialog shows, so the link of a fetch in
        // progress is not pasted back into the field.
        if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
            try {
                this.readClipboardLink();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The folder path is refreshed before refreshList, because refreshList lists
        // saveDirectory. Any exception from refreshList is caught and only printed.
        saveDirectory = getDownloadDirectory();
        scanFile(saveDirectory);
        try {
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view field by id; it must run after setContentView, since the views come from
     * that layout.
     */
    public final void bindViews() {
        this.downloadIcon = this.findViewById(R.id.imgDown);
        this.downloadTab = this.findViewById(R.id.rtdownload);
        this.settingsTab = this.findViewById(R.id.rtSettings);
        this.helpTab = this.findViewById(R.id.rthelp);
        this.downloadButton = this.findViewById(R.id.rtDownload);
        this.homeLabel = this.findViewById(R.id.tvHome);
        this.settingsLabel = this.findViewById(R.id.tvSettings);
        this.helpLabel = this.findViewById(R.id.tvHelp);
        this.linkInput = this.findViewById(R.id.etPostlink);
        SaverInstaActivity.postsList = this.findViewById(R.id.rlvPosts);
        SaverInstaActivity.noMediaLayout = this.findViewById(R.id.noMedia);
        this.instagramIcon = this.findViewById(R.id.ivInstagram);
        this.downloadTabIndicator = this.findViewById(R.id.vw_download);
        this.settingsTabIndicator = this.findViewById(R.id.vw_setting);
        this.helpTabIndicator = this.findViewById(R.id.vwHelp);
        SaverInstaActivity.helpList = this.findViewById(R.id.rlhelps);
        SaverInstaActivity.howToLayout = this.findViewById(R.id.liner_how_to_us);
        SaverInstaActivity.downloadLayout = this.findViewById(R.id.liner_download);
    }

    /**
     * Each call creates a new adapter, and each adapter's action listener switches to the other
     * mode. viewMode is assigned before loadPostsFromDb runs, so loadPostsFromDb notifies the
     * adapter that was just attached.
     */
    public void setViewMode(int mode) {
        if (mode == 0) {
            postsList.setLayoutManager(new LinearLayoutManager(this));
            postsAdapter = new PostsAdapter(this, posts).setActionListener(() -> setViewMode(1));
            postsList.setAdapter(postsAdapter);
            viewMode = 0;
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            // Three columns, and position 0 spans all three. Positions 1, 2 and 3 therefore share
            // the second row.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? 3 : 1;
                }
            });
            postsList.setLayoutManager(layoutManager);

            // allMedia receives every post's items here, and loadPostsFromDb below then clears it
            // and refills it from the database.
            for (int i = 0; i < posts.size(); i++) {
                allMedia.addAll(posts.get(i).getItems());
            }
            gridAdapter = new InstaGridAdapter(MyApplication.getCurrentActivity(), posts, allMedia).setActionListener(() -> setViewMode(0));
            postsList.setAdapter(gridAdapter);
            viewMode = 1;
        }
        loadPostsFromDb();
        postsList.smoothScrollToPosition(0);
    }

    /**
     * Sets all three tab indicators and labels to their unselected colors; callers then highlight
     * a single tab.
     */
    public void resetTabColors() {
        this.downloadTabIndicator.setBackgroundColor(this.getResources().getColor(R.color.tab_txt_disable));
        this.settingsTabIndicator.setBackgroundColor(this.getResources().getColor(R.color.Home_color_Unselected));
        this.helpTabIndicator.setBackgroundColor(this.getResources().getColor(R.color.tab_txt_disable));
        this.homeLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.home_color));
        this.settingsLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.home_color));
        this.helpLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.home_color));
    }

    /**
     * Dismisses only when a dialog exists and is showing, so it can be called at any time.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Same guard as dismissProgressDialog, applied to the loading dialog.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Downloads the category's items one file at a time; each completion callback makes the next
     * call, and savePost runs once index passes the last item. A video takes two downloads: the
     * full file first, then its preview image. done counts finished files and drives the progress
     * message.
     */
    public void downloadMedia(final MediaCategory category, final int index, final Boolean previewOnly, final int done) {
        // With two items, a call with index 2 is past the last index of 1 and saves. An empty item
        // list saves at once, because 0 is greater than -1.
        if (index > category.getItems().size() - 1) {
            savePost(category);
            return;
        }
        // Images count 1 and videos count 2. For example, an image plus a video gives a total of
        // 3, and the message reads 1/3, then 2/3 for the video and 3/3 for its preview.
        int total = 0;
        for (int i = 0; i < category.getItems().size(); i++) {
            if (category.getItems().get(i).isFavorite()) {
                total += 2;
            } else {
                total += 1;
            }
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            String progressMessage = getString(R.string.downloading_files) + " " + ((done + 1) + "/" + (total));
            progressDialog.setMessage(progressMessage).show();
            progressDialog.setProgress(0);
        }
        // An image uses mediaType. A video uses previewUrl on the preview pass and description,
        // its video URL, on the full pass.
        String url = !category.getItems().get(index).isFavorite() ? category.getItems().get(index).getMediaType() : previewOnly ? category.getItems().get(index).getPreviewUrl() : category.getItems().get(index).getDescription();
        // Names come from shareUrl: for example, an item "123" is saved as "123.jpg" for an image,
        // "123.mp4" for a video and "123-preview.jpg" for a video's preview.
        String fileName = !category.getItems().get(index).isFavorite() ? category.getItems().get(index).getShareUrl() + ".jpg" : previewOnly ? category.getItems().get(index).getShareUrl() + "-preview.jpg" : category.getItems().get(index).getShareUrl() + ".mp4";

        Downloader.download(url, this.getDownloadDirectory(), fileName).build().setOnStartListener(new DownloadStartListener() {
            public void onStart() {

            }
        }).setOnProgressListener(new CallbackListener() {
            public void onProgress(DownloadProgress progress) {
                // Multiplying in long arithmetic before dividing keeps the percentage exact. For
                // example, 512 of 2048 bytes gives 100*512/2048 = 25.
                progressDialog.setProgress((int) ((((long) 100) * progress.currentBytes) / progress.totalBytes));
            }
        }).start(new CompleteListener() {
            public void onDownloadComplete() {
                // The preview path goes to filePath and the full file path goes to downloadUrl,
                // both under getDownloadDirectory().
                if (previewOnly) {
                    category.getItems().get(index).setFilePath(SaverInstaActivity.this.getDownloadDirectory() + "/" + fileName);
                    reloadPostsFrom(SaverInstaActivity.this);
                    SaverInstaActivity.this.saveDirectory = getDownloadDirectory();
                    scanMediaFrom(SaverInstaActivity.this, SaverInstaActivity.this.saveDirectory);
                    SaverInstaActivity.this.gridAdapter.notifyDataSetChanged();
                } else {
                    category.getItems().get(index).setDownloadUrl(SaverInstaActivity.this.getDownloadDirectory() + "/" + fileName);
                    new MediaScanner(SaverInstaActivity.this, new File(SaverInstaActivity.this.getDownloadDirectory() + "/" + fileName));
                    SaverInstaActivity.this.saveDirectory = getDownloadDirectory();
                    scanMediaFrom(SaverInstaActivity.this, SaverInstaActivity.this.saveDirectory);
                    SaverInstaActivity.this.gridAdapter.notifyDataSetChanged();
                    reloadPostsFrom(SaverInstaActivity.this);
                }
                // After every file the grid is rebuilt and reloaded from the database. The current
                // post only appears there after savePost writes its row.
                setViewMode(1);
                // A finished full video repeats the same index as a preview; any other download
                // moves to the next index, and done grows by one either way.
                if (category.getItems().get(index).isFavorite() && !previewOnly) {
                    downloadMedia(category, index, true, done + 1);
                } else {
                    downloadMedia(category, index + 1, false, done + 1);
                }
            }

            // An error ends the chain: no further call is made and savePost never runs, so the
            // table gets no row for this post.
            public void onError(DownloadError error) {
                Toast.makeText(SaverInstaActivity.this, getString(R.string.download_files_failed), Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Returns true when context or the array is null, or when every permission is granted; 0 is
     * PackageManager.PERMISSION_GRANTED.
     */
    public static boolean hasPermissions(Context context, String... strArr) {
        if (!(context == null || strArr == null)) {
            for (String permission : strArr) {
                if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
