/*
 * Lists image file paths in a grid and hands one tapped image back to Activity_CutImage. When that
 * activity's selectedItems is empty, a tap decodes the file into the static SelectedImage holder
 * and finishes the activity with RESULT_OK. Otherwise a tap only appends its position to
 * selectedItems. Thumbnails load through Glide with both caches skipped. Item ids and view types
 * both equal the position.
 */
package app.drip.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.store.SelectedImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.belnorio.activity.Activity_CutImage;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.util.ArrayList;

@SuppressLint({"NewApi", "InflateParams"})
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    public int currentIndex = 0;
    // Overwritten on every bind, so it holds the path of the most recently bound cell, not of a
    // tapped one.
    public String selectedPath;
    public android.content.Context context;
    public ArrayList<String> paths = new ArrayList<String>();
    public ArrayList<String> allPaths = new ArrayList<String>();

    public GalleryAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
        // Both fields refer to the one list passed in.
        this.allPaths = paths;
        // Ids come from getItemId, which returns the position.
        setHasStableIds(true);
    }

    public static ArrayList getPaths(GalleryAdapter adapter) {
        return adapter.paths;
    }

    public static Context getContext(GalleryAdapter adapter) {
        return adapter.context;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cut_image_adapter, parent, false);
        GalleryViewHolder vh = new GalleryViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        selectedPath = paths.get(position);

        // Skipping disk and memory caches makes each bind read the image from its file again.
        Glide.with(context).load(selectedPath).diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // With no selected positions, the tapped file is decoded, stored in SelectedImage,
                // as the cutout the drip screen reloads, and the activity finishes with RESULT_OK;
                // a file that does not decode is ignored.
                // Otherwise the position is added to Activity_CutImage.selectedItems, duplicates
                // included.
                if (Activity_CutImage.selectedItems.size() == 0) {
                    // The path is read at tap time using the position captured at bind time.
                    File imgFile = new File((String) getPaths(GalleryAdapter.this).get(position));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                    // A file that is missing or cannot be decoded leaves the activity open and
                    // stores nothing.
                    if (bitmap == null) {
                        return;
                    }

                    // The requested size equals the decoded size, so no resizing takes place.
                    SelectedImage.cutoutBitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            bitmap.getWidth(),
                            bitmap.getHeight(),
                            true);
                    // Path and flag are stored next to the bitmap before the result is set and the
                    // activity finishes.
                    SelectedImage.path = (String) getPaths(GalleryAdapter.this).get(position);
                    SelectedImage.selected = true;
                    ((Activity_CutImage) getContext(GalleryAdapter.this)).setResult(Activity.RESULT_OK);
                    ((Activity_CutImage) getContext(GalleryAdapter.this)).finish();
                } else {

                    Activity_CutImage.selectedItems.add(position);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving every position its own view type means RecyclerView reuses a holder only for the
        // same position.
        return position;
    }

    // ViewHolder
    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public GalleryViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.gallery_image_preview_item);
        }
    }
}
