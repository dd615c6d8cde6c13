/*
 * Lists saved media found through the MediaStore in a folder under DCIM, shows it in a
 * three-column grid below a list of four help cards, and runs multi-select through a contextual
 * action mode. The adapter, the media list and the action mode are static, so they are shared with
 * SelectionActionMode and can be reached from other tabs; the media list is cleared and refilled
 * on every load. onAttach must run before onCreateView, because loading uses the stored context.
 * onCreateView binds the views, builds the help cards, loads media and installs a new adapter.
 * refreshList repeats the load and adapter build on activity results and when the tab becomes
 * visible.
 */
package app.status.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.DefaultItemAnimator;

import app.adapter.HelpAdapter;
import app.gallery2.ValueBox;
import app.gallery2.VideoStatusAdapter;
import app.status.actionmode.SelectionActionMode;
import app.help.model.HelpItem;
import app.status.model.MediaItem;
import app.status.util.FragmentRef;

import com.vellavik.activity.MyApplication;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.util.ArrayList;

public class VideoListFragment extends Fragment {
    /**
     * Static, so each setupMediaAdapter call replaces the adapter seen by every instance and by
     * the selection action mode.
     */
    public static VideoStatusAdapter mediaAdapter;
    public static ArrayList<MediaItem> mediaList = new ArrayList<>();
    public static ActionMode actionMode;
    /**
     * Set to this in setupViews and passed to SelectionActionMode inside a FragmentRef.
     */
    public VideoListFragment owner;
    public ProgressBar progressBar;
    /**
     * Read by onSelectAllClicked to choose between selecting every item and clearing the
     * selection.
     */
    public boolean selectionMode = false;
    public Context context;
    public HelpAdapter helpAdapter;
    public ArrayList<HelpItem> helpItems;
    public LinearLayout noVideoLayout;
    public RecyclerView helpRecycler;
    public RecyclerView videoRecycler;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 always refreshes. Request 1 refreshes only with non-null data and RESULT_OK
        // or RESULT_CANCELED.
        if (requestCode == 101) {
            refreshList();
        }
        if (requestCode == 1) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    refreshList();
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    refreshList();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for loadVideos, which queries through this context's content resolver.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alriza_video, container, false);
        this.bindViews(view);
        this.setupViews();
        this.setupListeners();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean menuVisible) {
        if (menuVisible) {
            // Refreshes only once onCreateView has bound the views and an adapter exists; earlier
            // calls only close action modes.
            if (mediaAdapter != null && this.noVideoLayout != null) {
                this.refreshList();
            }
            // Close any selection left open on the other tabs
            if (ImageFragment.actionMode != null) {
                ImageFragment.actionMode.finish();
                ImageFragment.actionMode = null;
            }
            if (PhotoFragment.actionMode != null) {
                PhotoFragment.actionMode.finish();
                PhotoFragment.actionMode = null;
            }
            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }
        }
    }

    public final void setupListeners() {
    }

    public final void bindViews(View view) {
        this.videoRecycler = view.findViewById(R.id.rvView);
        this.progressBar = view.findViewById(R.id.pgBar);
        this.noVideoLayout = view.findViewById(R.id.lltNoVideo);
        this.helpRecycler = view.findViewById(R.id.rv_helps);
    }

    public void loadVideos() {
        VideoListFragment.mediaList.clear();
        String selection;
        String[] selectionArgs;
        // The folder name comes from MyApplication.whatsAppSaverName and is matched as a path
        // segment under DCIM.
        String whatsAppDcim = File.separator + MyApplication.whatsAppSaverName;
        String[] proj = new String[]{"_id", "_data", "date_added", "media_type", "mime_type", "title", "_display_name"};
        Uri queryUri = MediaStore.Files.getContentUri("external");
        // Android 10+ matches the relative path, older versions the absolute file path
        if (Build.VERSION.SDK_INT >= 29) {
            String pathStr = Environment.DIRECTORY_DCIM + whatsAppDcim;
            selection = "relative_path like ? ";
            // The folder path is wrapped in % on both sides, so LIKE matches any relative path
            // that contains it, including subfolders.
            selectionArgs = new String[]{"%" + pathStr + "%"};
        } else {
            String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + whatsAppDcim;
            selection = "_data like ? ";
            // Here the whole absolute path under external storage is matched against the _data
            // column.
            selectionArgs = new String[]{"%" + path + "%"};
        }
        // Rows come newest first by date_added, so the grid shows the latest saves at the top.
        try { Cursor cursor= this.context.getContentResolver().query(queryUri, proj, selection, selectionArgs, "date_added DESC");
            try {

                while (cursor.moveToNext()) {
                    int videoId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    String mime = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
                    // Items get a Video content URI when the MIME type contains video and an
                    // Images URI otherwise, both built from the row id.
                    Uri queryUri1 = ContentUris.withAppendedId(mime != null && mime.contains("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, videoId);
                    // Paths containing preview are skipped; a null path throws here, which ends
                    // the loop through the catch below.
                    if (!path.contains("preview")) {
                        try {
                            MediaItem item = new MediaItem(path);
                            item.setName(MyApplication.getFileName(path));
                            // Only a path ending in .mp4 is marked as a video.
                            item.setVideo(path.endsWith(".mp4"));
                            item.setUri(queryUri1);
                            VideoListFragment.mediaList.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }catch (Throwable th) {
                // Closes the cursor before rethrowing and adds any close failure as suppressed;
                // the outer catch then logs it, and the items added so far stay in the list.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            cursor.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // The empty-state layout follows the list size even after a failed query, which leaves the
        // list empty or partial.
        if (VideoListFragment.mediaList.size() > 0) {
            this.noVideoLayout.setVisibility(View.GONE);
        } else {
            this.noVideoLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setupViews() {
        this.setHasOptionsMenu(true);
        this.owner = this;
        this.helpItems = new ArrayList<>();
        this.helpRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity());
        this.helpRecycler.setLayoutManager(linearLayoutManager);
        // Four fixed help cards, each built from a details string, an image and a title.
        this.helpItems.add(new HelpItem().setDetails(this.getString(R.string.alriza_help_details1))
                .setImage(R.drawable.alriza_img_info_one)
                .setTitle(this.getString(R.string.alriza_help1)));
        this.helpItems.add(new HelpItem().setDetails(this.getString(R.string.alriza_help_details2))
                .setImage(R.drawable.alriza_img_info_two)
                .setTitle(this.getString(R.string.alriza_help2)));
        this.helpItems.add(new HelpItem().setDetails(this.getString(R.string.alriza_help_details3))
                .setImage(R.drawable.alriza_img_info_three)
                .setTitle(this.getString(R.string.alriza_help3)));
        this.helpItems.add(new HelpItem().setDetails(this.getString(R.string.alriza_help_details4))
                .setImage(R.drawable.alriza_img_info_four)
                .setTitle(this.getString(R.string.alriza_help4)));
        HelpAdapter helpAdapter = new HelpAdapter(this.helpItems);
        this.helpAdapter = helpAdapter;
        this.helpRecycler.setAdapter(helpAdapter);
        this.videoRecycler.setHasFixedSize(true);
        // The media grid has three columns.
        this.videoRecycler.setLayoutManager(new GridLayoutManager(this.getActivity(), 3));
        this.videoRecycler.setItemAnimator(new DefaultItemAnimator());


        // A failure while loading or building the adapter is logged and leaves the progress bar
        // visible, because setupMediaAdapter hides it last.
        try {
            this.setupMediaAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ResourceType")
    public void onSelectAllClicked(MenuItem item) {
        int i;
        // Example: with 4 items and selectionMode false, all 4 positions are selected, the count
        // is 4, and an action mode starts if none is open; with an empty list the count is 0 and
        // any open mode is finished.
        if (!this.selectionMode) {
            for (i = 0; i < VideoListFragment.mediaList.size(); i++) {
                if (!this.selectionMode) {
                    mediaAdapter.setItemSelected(i, true);
                }
            }
        } else {
            mediaAdapter.clearSelection();
        }
        boolean isOn = mediaAdapter.getSelectedCount() > 0;
        if (isOn && actionMode == null) {
            // The action mode receives the adapter boxed in a ValueBox, the shared list, and this
            // fragment through owner.
            VideoListFragment.actionMode = ((AppCompatActivity) this.getActivity()).startSupportActionMode(new SelectionActionMode(
                    getActivity(),
                    new ValueBox<>(VideoListFragment.mediaAdapter),
                    VideoListFragment.mediaList,
                    new FragmentRef<>(this.owner)

            ));
        } else if (!isOn && VideoListFragment.actionMode != null) {
            VideoListFragment.actionMode.finish();
            VideoListFragment.actionMode = null;
        }
    }

    public void onItemSelectionChanged(int position) {
        VideoListFragment.mediaAdapter.toggleSelected(position);
        boolean isOn = VideoListFragment.mediaAdapter.getSelectedCount() > 0;
        // Example: with 5 items, selecting the first starts the mode, titled 1 followed by the
        // selected string; deselecting the only selected item finishes the mode and clears the
        // static reference.
        if (isOn && VideoListFragment.actionMode == null) {
            VideoListFragment.actionMode = ((AppCompatActivity) this.getActivity()).startSupportActionMode(new SelectionActionMode(getActivity(), new ValueBox<>(VideoListFragment.mediaAdapter), VideoListFragment.mediaList, new FragmentRef<>(this.owner)));
        } else if (!isOn && VideoListFragment.actionMode != null) {
            VideoListFragment.actionMode.finish();
            VideoListFragment.actionMode = null;

        }
        if (VideoListFragment.actionMode != null) {
            VideoListFragment.actionMode.setTitle(VideoListFragment.mediaAdapter.getSelectedCount() + " " + this.getString(R.string.selected));
            // The select-all icon switches to its white variant only when every item is selected,
            // for example 5 of 5.
            if (VideoListFragment.mediaAdapter.getSelectedCount() == VideoListFragment.mediaList.size()) {
                VideoListFragment.actionMode.getMenu().findItem(R.id.action_select_all).setIcon(R.drawable.wa__action_all_select_white);
            } else {
                VideoListFragment.actionMode.getMenu().findItem(R.id.action_select_all).setIcon(R.drawable.wa__action_all_select);
            }
        }
    }

    public void setupMediaAdapter() {
        // The list must be loaded before the adapter is built from it, and setting the adapter on
        // the grid replaces any earlier one.
        loadVideos();
        VideoListFragment.mediaAdapter = new VideoStatusAdapter(this.getActivity(), VideoListFragment.mediaList,this);

        this.videoRecycler.setAdapter(VideoListFragment.mediaAdapter);
        VideoListFragment.mediaAdapter.notifyDataSetChanged();
        this.progressBar.setVisibility(View.GONE);
    }

    public void refreshList() {
        if (actionMode != null) {
            actionMode.finish();
        }
        // The old adapter is handed an empty list before setupMediaAdapter reloads the shared list
        // and installs a new adapter.
        VideoListFragment.mediaAdapter.replaceItems(new ArrayList<MediaItem>());
        this.setupMediaAdapter();
    }

    /**
     * Drops the static reference without calling finish on the mode.
     */
    public void closeActionMode() {
        if (actionMode != null) {
            actionMode = null;
        }
    }
}
