package app.status.fragment;

import androidx.appcompat.view.ActionMode;

import app.gallery2.VideoAdapter;
import app.status.model.MediaItem;
import app.status.util.StatusUtils;

import java.util.ArrayList;

/**
 * The Video tab: the status videos of WhatsApp's status folder in a three-column grid
 * (VideoAdapter). The list, adapter and selection mode are static like the other tabs'.
 */
public class ImageFragment extends StatusTabFragment {
    public static ArrayList<MediaItem> mediaList = new ArrayList<>();
    public static VideoAdapter mediaAdapter;
    public static ActionMode actionMode;

    @Override
    boolean hasAdapter() {
        return mediaAdapter != null;
    }

    @Override
    public void setupMediaAdapter() {
        mediaList.clear();
        mediaList.addAll(StatusUtils.getStatuses(true));
        mediaAdapter = new VideoAdapter(getActivity(), mediaList, this);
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

    /**
     * A tap while a selection is open: toggles the item and ends the selection when none is left.
     */
    public void onItemSelected(int position) {
        mediaAdapter.toggleSelected(position);
        if (mediaAdapter.getSelectedCount() == 0 && actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }
}
