/*
 * Pages through saved media in a ViewPager, one inflated page per MediaItem, loading favorites
 * from filePath and other items from downloadUrl. Tapping a page finds its post by slug, stores
 * the post index in pos and the page position in imgpos, and then asks the interstitial manager to
 * show an ad, or opens InstaPreviewActivity directly when there is no manager. The ad listener
 * opens the preview when the ad goes away, and the intent carries the whole posts list as JSON
 * with isFrom set to list.
 */
package app.selnevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.ads.InterstitialAdManager;
import app.model.MediaCategory;
import app.model.MediaItem;

import com.vellavik.activity.MyApplication;
import com.google.gson.Gson;
import com.zallero.activity.InstaPreviewActivity;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.util.ArrayList;

public class PreviewPagerAdapter extends PagerAdapter {
    public Activity activity;
    public InterstitialAdManager adHelper;
    public LayoutInflater inflater;
    public ArrayList<MediaItem> mediaItems;
    public ArrayList<MediaCategory> posts;
    /**
     * failedLayout, previewImage and videoIcon are overwritten by every instantiateItem, so they
     * point at the page created most recently, which need not be the page shown.
     */
    public LinearLayout failedLayout;
    public int pos;
    public int imgpos;
    public ImageView previewImage;
    /**
     * Set by each instantiateItem to that page's path; gotoPreviewAfterAdShowOrAdFailed sends its
     * current value as s_path.
     */
    public String sPath;
    public ImageView videoIcon;

    public PreviewPagerAdapter(Activity activity, ArrayList<MediaItem> images, ArrayList<MediaCategory> posts) {
        this.activity = activity;
        this.mediaItems = images;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        this.posts = posts;
        loadInterstitialAd();
    }

    public static void launchPreview(PreviewPagerAdapter adapter) {
        adapter.gotoPreviewAfterAdShowOrAdFailed();
    }

    private void onPreviewClick(final int position, View v) {
        for (int k = 0; k < this.posts.size(); k++) {
            if (this.posts.get(k).getSlug().equals(this.mediaItems.get(position).getFileName())) {
                // Unlike in the grid adapter, pos here is the post index and imgpos is the pager
                // position.
                this.pos = k;
                this.imgpos = position;
                try {
                    if (this.adHelper != null) {
                        // The remote key names are given at tap time; with no adHelper, the
                        // preview opens at once.
                        this.adHelper.showAd("remote_instapreview_inter_ad_on_off", "remote_instapreview_inter_id");
                    } else {
                        gotoPreviewAfterAdShowOrAdFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.mediaItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View viewLayout = this.inflater.inflate(R.layout.adapter_insta_media, container, false);
        this.previewImage = (ImageView) viewLayout.findViewById(R.id.ivPreviewMedia);
        this.videoIcon = (ImageView) viewLayout.findViewById(R.id.ivVideo);
        this.failedLayout = (LinearLayout) viewLayout.findViewById(R.id.lltMediaFailed);
        if (this.mediaItems.get(position).isFavorite()) {
            this.sPath = this.mediaItems.get(position).getFilePath();
            this.videoIcon.setVisibility(View.VISIBLE);
        } else {
            this.sPath = this.mediaItems.get(position).getDownloadUrl();
            this.videoIcon.setVisibility(View.GONE);
        }
        // A missing file shows the failure layout and loads no image, but the page's click
        // listener is still set.
        if (new File(this.sPath).exists()) {
            com.bumptech.glide.Glide.with(MyApplication.getCurrentActivity()).load(new File(this.sPath)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into(this.previewImage);
            this.failedLayout.setVisibility(View.GONE);
        } else {
            this.failedLayout.setVisibility(View.VISIBLE);
        }
        this.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewPagerAdapter.this.onPreviewClick(position, v);
            }
        });
        // The page must be added to the container here, and isViewFromObject matches it to the
        // returned object by identity.
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public final void gotoPreviewAfterAdShowOrAdFailed() {
        Intent intent = new Intent(MyApplication.getCurrentActivity(), InstaPreviewActivity.class);
        Gson gson = new Gson();
        String json = gson.toJson(this.posts);
        intent.putExtra("s_path", this.sPath);
        intent.putExtra("pos", this.pos);
        intent.putExtra("imgpos", this.imgpos);
        intent.putExtra("isFrom", "list");
        intent.putExtra("array", json);
        MyApplication.getCurrentActivity().startActivity(intent);
    }

    public final void loadInterstitialAd() {
        try {
            this.adHelper = new InterstitialAdManager(this.activity);
            this.adHelper.configure("remote_adapter_insta_inter_ad_on_off", "remote_adapter_insta_inter_id");
            // Open the preview once the ad is gone, whether it was shown or not
            this.adHelper.setAdListener(new InterstitialAdManager.AdListener() {
                @Override
                public void onAdDismissed() {
                    PreviewPagerAdapter.launchPreview(PreviewPagerAdapter.this);
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    PreviewPagerAdapter.launchPreview(PreviewPagerAdapter.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
