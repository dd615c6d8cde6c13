/*
 * Lists sticker groups from asset subfolders, shows the chosen group's images in a three-column
 * grid, and hands a tapped image to a BitmapListener as a decoded Bitmap. setMode must be called
 * before the view is created, because onCreateView picks the asset folder from mode. onCreateView
 * wires the listeners and adapters and starts loadGroups; when the groups arrive, selectFirstGroup
 * goes through onGroupSelected, which marks group 0 and starts loadStickers. Both loaders list
 * assets off the main thread and change lists and adapters only in onPostExecute, and only while
 * the fragment is added.
 */
package app.sticker.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.common.TPView.layout_manager.WSGridLayoutManager;
import com.common.TPView.layout_manager.WSLinearLayoutManager;
import com.melbevio.dSLRcameraeffect.R;

import image.effect.blur.BlurBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends Fragment {

    public List<StickerItem> stickers;
    public List<StickerItem> allStickers;
    public RecyclerView stickerRecycler;
    public ImageView backButton;
    public View progressView;
    /**
     * Labels are matched to asset subfolders by index, so the i-th listed folder gets the i-th
     * label.
     */
    public String[] groupNames = new String[]{"Black & White", "Bubble", "Crown", "Emoji", "Fashion", "Flower", "Label",
    "Love", "Masq", "Rainbow"};
    /**
     * Subfolder names from the group listing; onGroupSelected maps a group position back to its
     * folder through this array.
     */
    public String[] assetNames;
    public String assetFolder = "";

    public StickerAdapter stickerAdapter;
    public GroupAdapter groupAdapter;

    public StickerClickListener groupClickListener;
    public StickerClickListener stickerClickListener;

    public RecyclerView groupRecycler;

    public Context context;
    /**
     * A value of 2 selects the sticker asset folder; any other value, including the default 0,
     * selects decoration.
     */
    public int mode;
    public BitmapListener bitmapListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        stickers = new ArrayList<>();
        allStickers = new ArrayList<>();
        progressView = view.findViewById(R.id.progressBarView);
        ImageView imvBlur = view.findViewById(R.id.imvBlur);
        groupRecycler = view.findViewById(R.id.reGroupSticker);
        stickerRecycler = view.findViewById(R.id.reChild);
        backButton = view.findViewById(R.id.btnBack);
        backButton.setOnClickListener(this::onBackClicked);
        try {
            // The background is a blurred, downscaled copy of a shared bitmap; any exception from
            // scaling or blurring is swallowed, so the screen still opens without it.
            Bitmap bitmapSmall = Bitmap.createScaledBitmap(AppUtils.blurBitmap, 200, 200, false);
            BlurBuilder.with(getContext())
                    .radius(15)
                    .from(bitmapSmall)
                    .into(imvBlur);
        } catch (Exception ex) {
        }

        assetFolder = (mode == 2 ? "sticker" : "decoration");

        createListeners();

        // loadGroups starts before the adapters exist, but its onPostExecute runs on the main
        // thread only after this method returns, and by then setupGroupGrid has assigned
        // groupAdapter.
        if (getActivity() != null) {
            loadGroups();
            setupGroupGrid();
            setupStickerGrid();
        }

        return view;
    }

    public final void setupStickerGrid() {
        stickerAdapter = new StickerAdapter(stickers, context);
        stickerAdapter.setListener(stickerClickListener);
        stickerRecycler.setLayoutManager(new WSGridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        stickerRecycler.setAdapter(stickerAdapter);
    }

    public final void setupGroupGrid() {
        groupAdapter = new GroupAdapter(allStickers, context);
        groupAdapter.setListener(groupClickListener);
        groupRecycler.setLayoutManager(new WSLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,
                false));
        groupRecycler.setAdapter(groupAdapter);
    }

    public final void createListeners() {
        groupClickListener = position -> onGroupSelected(position);

        stickerClickListener = position -> onStickerClicked(position);
    }

    public final void loadGroups() {
        new AsyncTask<Void, Void, List<StickerItem>>() {

            @Override
            public List<StickerItem> doInBackground(Void... voids) {
                try {

                    assetNames = getActivity().getAssets().list(assetFolder);
                    List<StickerItem> groups = new ArrayList<>();

                    for (int i = 0; i < assetNames.length; i++) {
                        if (getActivity() != null) {
                            String name = assetNames[i];
                            String[] images = getActivity().getAssets().list(assetFolder + "/" + assetNames[i]);
                            // The group's preview is the first file listed in its subfolder. With
                            // this argument order, the constructor's name receives that file path
                            // and its path receives the folder name; GroupAdapter reads only the
                            // label.
                            groups.add(new StickerItem(assetFolder + "/" + name + "/" + images[0], assetNames[i], groupNames[i]));
                        }
                    }

                    return groups;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(List<StickerItem> results) {
                super.onPostExecute(results);
                // isAdded skips the update once the fragment has left its activity, since the task
                // can finish after that.
                if (isAdded()) {
                    if (results != null) {
                        // Results are appended to allStickers, the same list the group adapter was
                        // built with, and that list is then passed back in.
                        allStickers.addAll(results);
                        results = allStickers;
                    }
                    groupAdapter.setGroups(results);
                    selectFirstGroup();
                }
            }
        }.execute();
    }

    public final void loadStickers(String nameGroup) {
        // The progress view is shown now and hidden only in onPostExecute.
        progressView.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, List<StickerItem>>() {

            @Override
            public List<StickerItem> doInBackground(Void... voids) {
                try {
                    String[] images = getActivity().getAssets().list(assetFolder + "/" + nameGroup);
                    if (images == null)
                        return null;

                    List<StickerItem> items = new ArrayList<>();
                    for (String img : images) {
                        items.add(new StickerItem(assetFolder + "/" + nameGroup + "/" + img, nameGroup));
                    }

                    return items;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(List<StickerItem> strings) {
                super.onPostExecute(strings);
                if (isAdded()) {
                    // stickers is cleared and refilled in place because both the adapter and
                    // onStickerClicked read this same list.
                    stickers.clear();
                    if (strings != null)
                        stickers.addAll(strings);
                    stickerAdapter.setStickers(stickers);
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // When stickers from an earlier group are showing, the list is emptied and a new
                // adapter and a plain GridLayoutManager replace the old ones before the new
                // listing starts.
                if (!stickers.isEmpty()) {
                    stickers.clear();
                    stickerAdapter = new StickerAdapter(stickers, context);
                    stickerAdapter.setListener(stickerClickListener);
                    stickerRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
                    stickerRecycler.setAdapter(stickerAdapter);
                }
            }
        }.execute();
    }

    public void onGroupSelected(int position) {
        groupAdapter.setSelected(position);
        // The position is both the adapter row and the index into assetNames, so the two match
        // only while groups keep their listing order.
        loadStickers(assetNames[position]);
    }

    public void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    public void onStickerClicked(int position) {
        // Paths from loadStickers are relative to the assets root, so they open directly; the
        // stream closes after decoding, and a read failure is only logged.
        try (InputStream in = getActivity().getAssets().open(stickers.get(position).getPath())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmapListener != null)
                bitmapListener.onBitmapLoaded(bitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void selectFirstGroup() {
        // Going through the listener instead of calling onGroupSelected directly makes this path
        // the same as a user tap.
        groupClickListener.onStickerSelected(0);
    }

    public void setBitmapListener(BitmapListener bitmapListener) {
        this.bitmapListener = bitmapListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
