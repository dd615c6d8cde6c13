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

import app.gallery2.VideoStatusAdapter;
import app.status.model.MediaItem;
import app.status.util.StatusUtils;

import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;

/**
 * The Photo tab: the status photos of WhatsApp's status folder in a three-column grid
 * (VideoStatusAdapter). The list, adapter and selection mode are static like the other tabs'.
 */
public class PhotoFragment extends Fragment {
    public static ArrayList<MediaItem> mediaList = new ArrayList<>();
    public static VideoStatusAdapter mediaAdapter;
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
        mediaList.addAll(StatusUtils.getStatuses(false));
        mediaAdapter = new VideoStatusAdapter(getActivity(), mediaList, this);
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
}
