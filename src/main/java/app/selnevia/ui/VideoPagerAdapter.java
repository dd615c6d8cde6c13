/*
 * Shows saved media full screen in a ViewPager; each page comes from one layout holding an image
 * view, a video view, a play button and a failure layout. A favorite whose downloadUrl file exists
 * starts playing at once, while other items load their image with Glide and hide the video.
 * Touching the video shows or hides the play button, the button toggles play and pause for its own
 * page, and delayed handlers hide the button after 5 seconds. setPrimaryItem pauses every page
 * that is not shown and starts the shown one when it changes.
 */
package app.selnevia.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;

import app.model.MediaItem;

import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Favorites play as video from downloadUrl, and other items show as an image. playButton and
 * videoView are static, set by every instantiateItem and then by setPrimaryItem to the shown page,
 * so the completion, touch and hide callbacks and the host's pause/resume act on the shown page.
 */
public class VideoPagerAdapter extends PagerAdapter {
    public static ImageView playButton;
    public static VideoView videoView;
    public Context context;
    /**
     * previewImage and failedLayout are overwritten for each page and are only read during that
     * page's instantiateItem.
     */
    public ImageView previewImage;
    public LayoutInflater inflater;
    public ArrayList<MediaItem> mediaItems;
    public LinearLayout failedLayout;
    /**
     * The page object last passed to setPrimaryItem; comparing against it restarts the shown video
     * only when the shown page changes, not on every call the ViewPager makes.
     */
    private Object currentItem;

    public VideoPagerAdapter(Context context, ArrayList<MediaItem> imagelist) {
        this.context = context;
        this.mediaItems = imagelist;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.mediaItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.inflater.inflate(R.layout.adapter_insta, container, false);
        this.previewImage = (ImageView) view.findViewById(R.id.ivPreviewMedia);
        playButton = (ImageView) view.findViewById(R.id.ivVideo);
        this.failedLayout = (LinearLayout) view.findViewById(R.id.lltMediaFailed);
        videoView = (VideoView) view.findViewById(R.id.vvPreviewMedia);
        // Page-local copies, so this page's button controls this page's video even after the
        // static fields move to another page.
        final ImageView pageButton = playButton;
        final VideoView pageVideo = videoView;
        if (this.mediaItems.get(position).isFavorite()) {
            videoView.setVisibility(View.VISIBLE);
            this.previewImage.setVisibility(View.GONE);
            // When the favorite's file is missing, nothing is loaded or started.
            if (new File(this.mediaItems.get(position).getDownloadUrl()).exists()) {
                File file = new File(this.mediaItems.get(position).getDownloadUrl());
                videoView.setVideoPath(String.valueOf(file));
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.vdo_pause);
                // Playback starts even for a page built off screen; setPrimaryItem later pauses
                // every page that is not shown.
                videoView.start();
            }
        } else {
            String downloadUrl = this.mediaItems.get(position).getDownloadUrl();
            playButton.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            this.previewImage.setVisibility(View.VISIBLE);
            if (new File(downloadUrl).exists()) {
                com.bumptech.glide.Glide.with(this.context).load(new File(downloadUrl)).into(this.previewImage);
            }
        }
        // The completion listener belongs to this page's video, but it updates whichever button is
        // static when playback ends.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (VideoPagerAdapter.playButton != null) {
                    VideoPagerAdapter.playButton.setVisibility(View.VISIBLE);
                    VideoPagerAdapter.playButton.setImageResource(R.drawable.vdo_play);
                }
            }
        });
        // Tapping the video toggles the play button, which hides itself again after 5 seconds
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed.
                if (VideoPagerAdapter.playButton.getVisibility() == View.GONE) {
                    VideoPagerAdapter.playButton.setVisibility(View.VISIBLE);
                } else {
                    VideoPagerAdapter.playButton.setVisibility(View.GONE);
                }
                // Each touch posts its own hide; for example, taps at 0 s and 3 s hide the button
                // at 5 s and again at 8 s.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoPagerAdapter.playButton.setVisibility(View.GONE);
                    }
                }, 5000L);
                return false;
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageVideo.isPlaying()) {
                    pageVideo.pause();
                    pageButton.setImageResource(R.drawable.vdo_play);
                } else {
                    pageVideo.start();
                    pageButton.setImageResource(R.drawable.vdo_pause);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoPagerAdapter.playButton.setVisibility(View.GONE);
                    }
                }, 5000L);
            }
        });
        // This first hide runs 5 seconds after the page is built and acts on whichever button is
        // static at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoPagerAdapter.playButton.setVisibility(View.GONE);
            }
        }, 5000L);
        container.addView(view);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        MediaItem item = this.mediaItems.get(position);
        // changed is computed before currentItem is updated, so it compares against the previous
        // page.
        boolean changed = object != this.currentItem;
        this.currentItem = object;
        // Walks every attached page, so off-screen pages the ViewPager keeps are paused too; each
        // child must contain the vvPreviewMedia and ivVideo views.
        for (int i = 0; i < container.getChildCount(); i++) {
            View page = container.getChildAt(i);
            VideoView pageVideo = (VideoView) page.findViewById(R.id.vvPreviewMedia);
            ImageView pageButton = (ImageView) page.findViewById(R.id.ivVideo);
            if (page != object) {
                pageVideo.pause();
                pageButton.setImageResource(R.drawable.vdo_play);
            } else {
                videoView = pageVideo;
                playButton = pageButton;
                // Only a page change starts playback, and only for a favorite whose file exists;
                // calling start on a paused VideoView resumes it where it stopped.
                if (changed && item.isFavorite() && new File(item.getDownloadUrl()).exists()) {
                    pageVideo.start();
                    pageButton.setImageResource(R.drawable.vdo_pause);
                }
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity because instantiateItem returns the page view itself.
        return view == object;
    }
}
