/*
 * Lists quote frames and native-ad rows from one model list, choosing each row's layout by the
 * model's isNative flag. Frame rows load their full image with Glide. A tap on a loaded image
 * records the index, then either shows an interstitial or opens the share screen directly. The
 * interstitial is loaded once in the constructor, and its closed and failed callbacks both open
 * the share screen, so the screen opens after the ad rather than in place of it. openShareScreen
 * passes only the quote models to TextOnPhotoShareActivity, with the tapped quote's index among
 * them.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.image.ImageHelper;

import com.ads.CustomBanner;
import com.vellavik.activity.MyApplication;
import com.vellavik.activity.TextOnPhotoShareActivity;
import com.vellavik.model.FrameChildCategoryModel;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;

public class QuoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public ArrayList<FrameChildCategoryModel> items;
    /**
     * 0 and 1 are the two view types returned by getItemViewType and matched in
     * onCreateViewHolder.
     */
    public int viewTypeAd = 0;
    public int viewTypeItem = 1;
    /**
     * Holds the index into items, ads included, of the last accepted tap. openShareScreen converts
     * it into an index among the quotes only.
     */
    public int selectedIndex;
    public InterstitialAdManager interstitialAd;
    /**
     * This field is static, so every instance shares it and it outlives the adapter. It is set
     * even when the tap is refused.
     */
    public static int lastClickedPosition = 0;

    public QuoteAdapter(Activity activity, ArrayList<FrameChildCategoryModel> items) {
        this.activity = activity;
        this.items = items;
        // Loading starts at construction so an ad may be ready by the first tap.
        loadInterstitialAd();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isNative()) return viewTypeAd;
        return viewTypeItem;
    }

    public class NativeAdHolder extends RecyclerView.ViewHolder {
        public CustomBanner adBanner;

        public NativeAdHolder(View itemView) {
            super(itemView);
            adBanner = itemView.findViewById(R.id.customNative);
        }
    }

    public static class FrameImageHolder extends RecyclerView.ViewHolder {
        public ImageView frameImage;

        public FrameImageHolder(View itemView) {
            super(itemView);
            frameImage = itemView.findViewById(R.id.ivHorizontalFrame);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeAd) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_native_ads, parent, false);
            return new NativeAdHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_horizontal_text_frame, parent, false);
        return new FrameImageHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ColorDrawable placeholder = ImageHelper.randomColor();

        if (holder.getItemViewType() == viewTypeAd) {
            NativeAdHolder adHolder = (NativeAdHolder) holder;
            // Ad rows are configured with three string keys and return early without any click
            // handling.
            adHolder.adBanner.configure(
                    activity,
                    "remote_quotes_on_photo_adapter_native_type",
                    "remote_quotes_on_photo_adapter_banner_id",
                    "remote_quotes_on_photo_adapter_native_id"
            );
            return;
        }

        // The type check guards the cast, and any other holder type is left unbound.
        if (holder instanceof FrameImageHolder) {

            final FrameImageHolder frameHolder = (FrameImageHolder) holder;

            com.bumptech.glide.Glide.with(activity)
                    .load(items.get(position).getImg_full_url())
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(frameHolder.frameImage);

            frameHolder.itemView.setOnClickListener(v -> onImageClicked(position, frameHolder, v));
        }
    }

    private void onImageClicked(int position, FrameImageHolder holder, View v) {

        lastClickedPosition = position;

        // If image not loaded
        if (holder.frameImage.getDrawable() == null) {
            Toast.makeText(activity, "Image Not Loaded", Toast.LENGTH_SHORT).show();
            return;
        }

        selectedIndex = position;
        MyApplication.backPressCount++;

        // Without ads enabled or an ad manager, the share screen opens at once. With both, the
        // listener set in loadInterstitialAd opens it when the ad closes or fails.
        if (AdConfig.AdEnabledChecker.isEnabled() && interstitialAd != null) {
            interstitialAd.showAd(
                    "remote_quotes_on_photo_all_fragment_inter_ad_on_off",
                    "remote_quotes_on_photo_all_fragment_inter_id"
            );
        } else {
            openShareScreen();
        }
    }

    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAdManager(activity);
        interstitialAd.loadAd(
                "remote_quotes_on_photo_all_fragment_inter_ad_on_off",
                "remote_quotes_on_photo_all_fragment_inter_id"
        );

        interstitialAd.setAdListener(new InterstitialAdManager.AdListener() {

            @Override
            public void onAdClosed() {
                // onAdClosed and onAdFailed both lead to the share screen, while onAdLoaded does
                // nothing.
                QuoteAdapter.this.openShareScreen();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
                QuoteAdapter.this.openShareScreen();
            }
        });
    }

    /**
     * The quotes are passed through the Serializable ArrayList extra, so every element must be
     * serializable at runtime.
     */
    public final void openShareScreen() {
        Intent intent = new Intent(activity, TextOnPhotoShareActivity.class);
        // The carousel gets the quotes alone; "pos" counts the quotes before the tapped one.
        ArrayList<FrameChildCategoryModel> quotes = new ArrayList<>();
        int pos = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isNative()) continue;
            // For example, with items quote, ad, quote, quote and selectedIndex 3, the loop skips
            // the ad and sets pos to 2, the number of quotes collected before index 3 is added.
            if (i == selectedIndex) pos = quotes.size();
            quotes.add(items.get(i));
        }
        intent.putExtra("arr", quotes);
        intent.putExtra("pos", pos);
        activity.startActivity(intent);
    }
}
