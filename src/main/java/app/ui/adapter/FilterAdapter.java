/*
 * Lists filters as thumbnails, each drawn by running a GPUImage filter over a small preview
 * bitmap. A row's name goes through EffectType.valueOf into EffectManager.createEffect, the
 * filtered bitmap is encoded as PNG bytes, and Glide displays those bytes. Row 0 shows a fixed
 * no-filter drawable instead. The selected index is a static field, so it is shared by every
 * instance and kept when the adapter is recreated. selectFilter moves it and refreshes the old and
 * new rows.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.effect.EffectManager;
import app.image.ImageHelper;
import com.bumptech.glide.Glide;

import com.vellavik.activity.FocusBlurActivity;
import com.melbevio.dSLRcameraeffect.R;

import java.io.ByteArrayOutputStream;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    public Context context;
    public String[] filterNames;
    public jp.co.cyberagent.android.gpuimage.GPUImage filterHelper;
    public static int selectedFilter = 0;

    public FilterAdapter(Activity context, String[] filterList) {
        this.context = context;
        // One GPUImage serves every thumbnail. The filter is set and the bitmap is rendered
        // synchronously during binding, one row at a time.
        filterHelper = new jp.co.cyberagent.android.gpuimage.GPUImage(context);
        this.filterNames = filterList;
    }

    @Override
    public int getItemCount() {
        return filterNames.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public LinearLayout container;

        public FilterViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.item_image);
            container = view.findViewById(R.id.lay);
        }
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.effect_lst_item, parent, false);
        return new FilterViewHolder(view);
    }

    public void applyFilterThumbnail(int position, ImageView imageView) {
        try {
            ColorDrawable placeholder = ImageHelper.randomColor();

            Bitmap input = FocusBlurActivity.smallImage;

            // When FocusBlurActivity has not set a preview, this falls back to the bundled
            // original drawable scaled to 50 by 50, so a thumbnail still renders.
            if (input == null) {
                input = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.original),
                        50, 50, false);
            }

            // valueOf throws IllegalArgumentException when the name matches no EffectType
            // constant. The catch below swallows it, and the row stays empty.
            filterHelper.setFilter(EffectManager.createEffect(
                    context,
                    EffectManager.EffectType.valueOf(filterNames[position])
            ));
            Bitmap processed = filterHelper.getBitmapWithFilterApplied(input);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 80 has no effect. The byte array lets Glide
            // load the render like any other source.
            processed.compress(Bitmap.CompressFormat.PNG, 80, outputStream);

            byte[] byteArray = outputStream.toByteArray();

            Glide.with(context)
                    .load(byteArray)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(placeholder)
                    .into(imageView);

        } catch (Exception e) {
            // Errors are only printed, so a failing row stays blank because binding cleared its
            // image first.
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {

        ImageView img = holder.thumbnail;

        if (position != 0) {
            // Clears the recycled image first so the thumbnail from an earlier row does not
            // linger.
            img.setImageResource(0);
            applyFilterThumbnail(position, holder.thumbnail);

            if (selectedFilter == position) {
                // The 2-pixel padding exposes the border drawable around the image.
                holder.thumbnail.setPadding(2, 2, 2, 2);
                holder.thumbnail.setBackgroundResource(R.drawable.selected_item_border_cirel);
            } else {
                holder.thumbnail.setPadding(0, 0, 0, 0);
                holder.thumbnail.setBackgroundResource(0);
            }

        } else {
            img.setImageResource(R.drawable.no_filter_effect);

            if (selectedFilter == position) {
                holder.thumbnail.setPadding(2, 2, 2, 2);
                holder.thumbnail.setBackgroundResource(R.drawable.selected_item_border_cirel);
            } else {
                holder.thumbnail.setPadding(0, 0, 0, 0);
                holder.thumbnail.setBackgroundResource(0);
            }
        }
    }

    public int selectFilter(String filterName, int position) {

        // Searches for the named filter; the index found is not used
        for (int i = 0; i < filterNames.length; i++) {
            if (filterNames[i].equals(filterName)) {
                break;
            }
        }

        // Refreshes the previously selected row first and then the newly selected one, so only
        // those two rebind. The position is trusted as given.
        notifyItemChanged(selectedFilter);
        selectedFilter = position;
        notifyItemChanged(selectedFilter);

        return -1;
    }
}
