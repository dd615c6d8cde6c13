/*
 * Binds each MediaItem to a full-page holder. A video gets the VideoView with a play/pause button
 * whose icon tracks the player, and a photo gets the image view filled by Glide. Playback is
 * stopped whenever a holder is rebound or recycled, so a reused page never keeps playing the
 * previous item.
 */
package app.gallery2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import app.status.model.MediaItem;

import com.bumptech.glide.Glide;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;

/**
 * The player's pages, one per item, full width in a snapping horizontal list: a photo is shown, a
 * video plays in place with a play/pause button.
 */
public class VideoPagerAdapter extends RecyclerView.Adapter<VideoPagerAdapter.PageHolder> {
    public Activity context;
    public ArrayList<MediaItem> items;

    public VideoPagerAdapter(Activity context, ArrayList<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.whatsapp_video_pager_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        MediaItem item = items.get(position);
        // A holder may come back still playing another page's video, so it is stopped and its icon
        // reset before any rebinding.
        holder.videoView.stopPlayback();
        holder.playButton.setImageResource(R.drawable.vdo_play);
        if (item.isVideo()) {
            // Each branch sets all three views' visibility, because a reused holder may have been
            // showing the other kind of item.
            holder.image.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.VISIBLE);
            holder.videoView.setVideoURI(item.getUri());
            // When the video ends, the icon returns to play so the next tap restarts it.
            holder.videoView.setOnCompletionListener(player -> holder.playButton.setImageResource(R.drawable.vdo_play));
            holder.playButton.setOnClickListener(view -> {
                // The player's own state decides the toggle, so the icon stays correct even after
                // playback stops by itself.
                if (holder.videoView.isPlaying()) {
                    holder.videoView.pause();
                    holder.playButton.setImageResource(R.drawable.vdo_play);
                } else {
                    holder.videoView.start();
                    holder.playButton.setImageResource(R.drawable.vdo_pause);
                }
            });
        } else {
            holder.videoView.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            // Photos are loaded from the file path rather than the URI.
            Glide.with(context).load(item.getPath()).into(holder.image);
        }
    }

    @Override
    public void onViewRecycled(PageHolder holder) {
        // Stops a video that scrolled out of view so it does not keep playing off screen.
        holder.videoView.stopPlayback();
    }

    @Override
    public int getItemCount() {
        // One page per item; items must not be null.
        return items.size();
    }

    /**
     * Looks up the three views once per holder so binds only set their content.
     */
    public static class PageHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public VideoView videoView;
        public ImageView playButton;

        public PageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgStatusPreview);
            videoView = itemView.findViewById(R.id.vvStatus);
            playButton = itemView.findViewById(R.id.imgStatusPlay);
        }
    }
}
