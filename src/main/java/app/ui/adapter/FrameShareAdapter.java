/*
 * Shows each frame model's full image in a full-size row, loaded by Glide from getImg_full_url
 * with results cached on disk. Rows have one view type and no click handling, so the adapter only
 * displays the list it was given. Changes to that list need a notify call from its owner before
 * they appear.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageHelper;
import com.bumptech.glide.Glide;

import com.vellavik.model.FrameChildCategoryModel;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;

public class FrameShareAdapter extends RecyclerView.Adapter<FrameShareAdapter.ImageViewHolder> {

    public ArrayList<FrameChildCategoryModel> frameItems;
    public Context context;

    public FrameShareAdapter(Context context, ArrayList<FrameChildCategoryModel> frames) {
        this.context = context;
        this.frameItems = frames;
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the list must be non-null before the adapter is queried.
        return frameItems.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView fullscreenImage;

        public ImageViewHolder(View itemView) {
            super(itemView);
            fullscreenImage = itemView.findViewById(R.id.fullscreenImage);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.quote_on_photo_share_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {

        FrameChildCategoryModel frame = frameItems.get(position);

        ImageHelper.randomColor();

        Glide.with(context)
                .load(frame.getImg_full_url())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(holder.fullscreenImage);
    }
}
