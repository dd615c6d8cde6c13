package app.status.fragment;

import androidx.appcompat.view.ActionMode;

import app.gallery2.VideoStatusAdapter;
import app.status.model.MediaItem;
import app.status.util.StatusUtils;

import java.util.ArrayList;

/**
 * The Photo tab: the status photos of WhatsApp's status folder in a three-column grid
 * (VideoStatusAdapter). The list, adapter and selection mode are static like the other tabs'.
 */
public class PhotoFragment extends StatusTabFragment {
    public static ArrayList<MediaItem> mediaList = new ArrayList<>();
    public static VideoStatusAdapter mediaAdapter;
    public static ActionMode actionMode;

    @Override
    boolean hasAdapter() {
        return mediaAdapter != null;
    }

    @Override
    public void setupMediaAdapter() {
        mediaList.clear();
        mediaList.addAll(StatusUtils.getStatuses(false));
        mediaAdapter = new VideoStatusAdapter(getActivity(), mediaList, this);
        showAdapter(mediaAdapter, mediaList.isEmpty());
    }

    @Override
    public void refreshList() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        setupMediaAdapter();
    }
}
