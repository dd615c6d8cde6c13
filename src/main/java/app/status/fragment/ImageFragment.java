package app.status.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery2.VideoAdapter;
import app.status.model.MediaItem;
import app.status.util.StatusUtils;

import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;

/**
 * The Video tab: the status videos of WhatsApp's status folder in a three-column grid
 * (VideoAdapter). The list, adapter and selection mode are static like the other tabs'.
 */
public class ImageFragment extends Fragment {
    public static ArrayList<MediaItem> mediaList = new ArrayList<>();
    public static VideoAdapter mediaAdapter;
    public static ActionMode actionMode;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public LinearLayout noStatusLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alriza_video, container, false);
        recyclerView = view.findViewById(R.id.rvView);
        progressBar = view.findViewById(R.id.pgBar);
        noStatusLayout = view.findViewById(R.id.lltNoVideo);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        setupMediaAdapter();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this before it adds a page, when the view is not there yet.
        if (isVisibleToUser && mediaAdapter != null && recyclerView != null) {
            refreshList();
        }
    }

    public void setupMediaAdapter() {
        mediaList.clear();
        mediaList.addAll(StatusUtils.getStatuses(true));
        mediaAdapter = new VideoAdapter(getActivity(), mediaList, this);
        recyclerView.setAdapter(mediaAdapter);
        progressBar.setVisibility(View.GONE);
        noStatusLayout.setVisibility(mediaList.isEmpty() ? View.VISIBLE : View.GONE);
    }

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
