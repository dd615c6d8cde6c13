package app.sticker.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.melbevio.dSLRcameraeffect.R;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder>{

    public List<StickerItem> stickers;
    public Context context;
    public StickerClickListener listener;

    public StickerAdapter(List<StickerItem> stickers, Context context) {
        this.stickers = stickers;
        this.context = context;
    }

    public class StickerHolder extends RecyclerView.ViewHolder{

        public ImageView image;

        public StickerHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imvSticker);
        }
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, final int position) {
        Glide.with(context)
                .load("file:///android_asset/" + stickers.get(position).getPath())
                .placeholder(R.drawable.ic_loading)
                .apply(new RequestOptions().override(150, 0))
                .into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if(listener!=null)
                    listener.onStickerSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public void setListener(StickerClickListener listener) {
        this.listener = listener;
    }

    public void setStickers(List<StickerItem> stickers) {
        this.stickers = stickers;
        notifyDataSetChanged();
    }
}
