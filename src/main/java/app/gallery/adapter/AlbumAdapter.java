/*
 * Lists image folders in a RecyclerView, one row per key of the application's folder-to-images
 * map, and records the tapped folder as MyApplication's last selected path. The constructor sorts
 * the keys without regard to case, moves a set of known folders to the front and selects the first
 * one, so a selection exists before any row binds. Each bind compares its folder with that shared
 * path to draw the highlight. A click updates the path, gives the listener the folder's first
 * image and rebinds every row.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.Logger;

import com.vellavik.activity.MyApplication;
import com.vellavik.model.ImageData;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    public Context context;
    public MyApplication app = MyApplication.getInstance();
    public LayoutInflater inflater;
    /**
     * A copy of the map's keys taken when the adapter is created, so later changes to the map do
     * not show here.
     */
    public ArrayList<String> folderNames = new ArrayList<>(app.getFolderImages().keySet());
    public OnItemClickListener<Object> listener;

    public AlbumAdapter(Context context) {
        this.context = context;

        Collections.sort(folderNames, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // A null on either side returns 0 instead of throwing.
                if (lhs != null && rhs != null) {
                    try {
                        return lhs.compareToIgnoreCase(rhs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return 0;
            }
        });

        // Runs after the sort and before index 0 is read, so the first prioritized folder becomes
        // the initial selection.
        prioritizeFolders();
        // Throws IndexOutOfBoundsException when there are no folders and none of the prioritized
        // names is set.
        app.setLastSelectedPath(folderNames.get(0));
        inflater = LayoutInflater.from(context);
    }

    public final String getFolderName(int position) {
        return folderNames.get(position);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        // The folder's first image serves as both the label source and the click payload; an empty
        // folder leaves it null.
        ImageData data = null;
        final String folderName = getFolderName(position);

        if (app.getImagesInFolder(folderName).size() > 0) {
            data = app.getImagesInFolder(folderName).get(0);
        }

        Logger.log("AlbumAdpter -> Size : " + app.getImagesInFolder(folderName).size());

        AlbumViewHolder.getFolderNameView(holder).setSelected(true);
        // The label comes from the image's folderName, not from the map key; an empty folder shows
        // "Unknown".
        AlbumViewHolder.getFolderNameView(holder).setText(data != null ? data.folderName : "Unknown");

        // Only the row whose key equals the shared path gets the selected state and a visible
        // indicator.
        if (folderName.equals(app.getLastSelectedPath())) {
            AlbumViewHolder.getFolderNameView(holder).setSelected(true);
            AlbumViewHolder.getContainer(holder).setSelected(true);
            AlbumViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);
        } else {
            AlbumViewHolder.getFolderNameView(holder).setSelected(false);
            AlbumViewHolder.getContainer(holder).setSelected(false);
            AlbumViewHolder.getIndicator(holder).setVisibility(View.INVISIBLE);
        }

        ImageData finalData = data;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty folder cannot be chosen: it shows a toast and leaves the selection
                // unchanged.
                if (finalData == null) {
                    Toast.makeText(context, "Data not found !", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set before the listener runs, so a listener that reads getLastSelectedPath, as
                // ImageGridAdapter does, sees the new folder.
                app.setLastSelectedPath(folderName);
                if (listener != null) {
                    listener.onItemClick(view, finalData);
                }
                // A full rebind moves the highlight from the old row to the new one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cat_items_dark_theme, parent, false);
        return new AlbumViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }

    /*Set Priority To Folders*/
    public void prioritizeFolders() {
        int count = 0;
        if (MyApplication.cameraFolderName != null) {
            folderNames.remove(MyApplication.cameraFolderName);
            folderNames.add(0, MyApplication.cameraFolderName);
            count += 1;
        }
        if (MyApplication.whatsAppFolderName != null) {
            folderNames.remove(MyApplication.whatsAppFolderName);
            folderNames.add(count, MyApplication.whatsAppFolderName);
            count += 1;
        }
        if (MyApplication.xenderFolderName != null) {
            folderNames.remove(MyApplication.xenderFolderName);
            folderNames.add(count, MyApplication.xenderFolderName);
            count += 1;
        }

        if (MyApplication.screenshotFolderName != null) {
            folderNames.remove(MyApplication.screenshotFolderName);
            folderNames.add(count, MyApplication.screenshotFolderName);
            count += 1;
        }
        if (MyApplication.statusSaverFolderName != null) {
            folderNames.remove(MyApplication.statusSaverFolderName);
            folderNames.add(count, MyApplication.statusSaverFolderName);
            count += 1;
        }
        if (MyApplication.selneViaFolderName != null) {
            folderNames.remove(MyApplication.selneViaFolderName);
            folderNames.add(count, MyApplication.selneViaFolderName);
            count += 1;
        }

        // The "-1" key is moved only if it is present, and goes right after the prioritized
        // folders.
        if (folderNames.contains("-1")) {
            folderNames.remove("-1");
            folderNames.add(count, "-1");
        }
    }

    @Override
    public int getItemCount() {
        return folderNames.size();
    }

    /**
     * Holds the label, the row container and the selection indicator of one folder row.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        public TextView folderNameView;
        public ConstraintLayout container;
        public View indicator;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            folderNameView = (TextView) itemView.findViewById(R.id.textView1);
            container = (ConstraintLayout) itemView.findViewById(R.id.llMain);
            indicator = itemView.findViewById(R.id.indicator);
        }

        public static TextView getFolderNameView(AlbumViewHolder holder) {
            return holder.folderNameView;
        }

        public static ConstraintLayout getContainer(AlbumViewHolder holder) {
            return holder.container;
        }

        public static View getIndicator(AlbumViewHolder holder) {
            return holder.indicator;
        }
    }
}
