package app.status.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melbevio.dSLRcameraeffect.R;

/**
 * The grid both status tabs (ImageFragment, PhotoFragment) show: the views, the three-column
 * layout, the refresh when the tab becomes visible, and the progress / "no status" state.
 */
abstract class StatusTabFragment extends Fragment {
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
        if (isVisibleToUser && hasAdapter() && recyclerView != null) {
            refreshList();
        }
    }

    /** Shows the tab's adapter and hides the progress; the help shows when the list is empty. */
    void showAdapter(RecyclerView.Adapter<?> adapter, boolean empty) {
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        noStatusLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    abstract boolean hasAdapter();

    public abstract void setupMediaAdapter();

    public abstract void refreshList();
}
