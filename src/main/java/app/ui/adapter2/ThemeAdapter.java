/*
 * Shows a mixed list of theme thumbnails in which each item's big-thumbnail string picks the row
 * kind: download prompt, set-default, more-items, no-internet, or a plain theme image. Theme and
 * set-default rows highlight the item whose key (thumbnail string joined to position) equals the
 * shared EditActivity.selectedItemKey, and their clicks update that key and notify the
 * EditModeListener. The no-internet row retries by setting a shared application flag and calling
 * the OnItemActionListener. The download row starts a ThemeDownloader only while an
 * application-wide flag is clear. totalImages is shared between the adapter and every
 * DownloadViewHolder.
 */
package app.ui.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import app.download.ThemeDownloader;
import app.util.AppUtils;
import app.frame2.FrameCategoryFragment;
import app.editor.ui.listener.EditModeListener;

import com.vellavik.activity.MyApplication;
import com.vellavik.model.ThemeByCategoryModel;
import com.common.TPView.activity.EditActivity;
import com.google.android.material.card.MaterialCardView;
import com.melbevio.dSLRcameraeffect.R;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<ThemeByCategoryModel> themes;
    public final EditModeListener listener;
    /**
     * Compared case-insensitively with "frame" to choose thumbnail padding and the set-default
     * icon; it is also passed to the listener on theme and set-default clicks.
     */
    public String filterType;
    /**
     * Set afresh on each download row bind. onThemeClick and onSetDefaultClick also set it back to 0.
     */
    public int totalImages = 0;
    /**
     * Called after a retry tap finds a network.
     */
    public OnItemActionListener actionListener;

    public ThemeAdapter(Context context, List<ThemeByCategoryModel> themes, EditModeListener listener, String filterType, OnItemActionListener actionListener) {
        this.context = context;
        this.themes = themes;
        this.listener = listener;
        this.filterType = filterType;
        this.actionListener = actionListener;

    }

    // 2: download row, 3: set default, 4: more items, 5: no internet, 1: theme image
    @Override
    public int getItemViewType(int position) {

        // The checks run in order, and the first two use contains, so a string holding both
        // "DownloadImages" and "set_default" is a download row. The last two need the whole string
        // to match, ignoring case: "more_items" gives 4, while "x/MORE_ITEMS" gives 1.
        if (themes.get(position).getThumnail_Big().contains("DownloadImages")) {

            return 2;
        } else if (themes.get(position).getThumnail_Big().contains("set_default")) {
            return 3;
        } else if (themes.get(position).getThumnail_Big().equalsIgnoreCase("MORE_ITEMS")) {
            return 4;

        } else if (themes.get(position).getThumnail_Big().equalsIgnoreCase("NO_INTERNET")) {
            return 5;
        } else {
            return 1;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type inflates its own layout; type 1 and any other value fall out of the switch to
        // the theme image row.
        switch (viewType) {
            case 2:
                return new DownloadViewHolder((LayoutInflater.from(context).inflate(R.layout.row_download_items, parent, false)));
            case 3:
                return new SetDefaultViewHolder((LayoutInflater.from(context).inflate(R.layout.row_set_default, parent, false)));

            case 4:
                return new MoreItemsViewHolder((LayoutInflater.from(context).inflate(R.layout.row_more_item, parent, false)));
            case 5:
                return new NoInternetViewHolder((LayoutInflater.from(context).inflate(R.layout.row_no_internet, parent, false)));

            default:
        }
        return new ThemeViewHolder(LayoutInflater.from(context).inflate(R.layout.row_bg_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // getItemViewType is recomputed from the same item, so the branch matches the holder type
        // that onCreateViewHolder built for this position.
        if (getItemViewType(position) == 1) {
            if (holder instanceof ThemeViewHolder) {
                ThemeViewHolder columnViewHolder = (ThemeViewHolder) holder;

                // The thumbnail string itself is the Glide source; photo_mask shows while loading
                // and on failure.
                com.bumptech.glide.Glide.with(context).load(themes.get(position).getThumnail_Big()).placeholder(R.drawable.photo_mask).error(R.drawable.photo_mask).into(columnViewHolder.thumbImage);


                // Joining the thumbnail to the position means the same thumbnail at two positions
                // highlights only the tapped one; thumbnail "a.png" at position 3 gives the key
                // "a.png3". The stroke width is the _2sdp dimension truncated to whole pixels.
                if (EditActivity.selectedItemKey.equals(themes.get(position).getThumnail_Big()+position)) {
                    columnViewHolder.cardView.setStrokeColor(context.getResources().getColor(R.color.gradientColor1));
                    columnViewHolder.cardView.setStrokeWidth((int) (context.getResources().getDimension(R.dimen._2sdp)));
                } else {
                    columnViewHolder.cardView.setStrokeColor(context.getResources().getColor(R.color.transparant));
                    columnViewHolder.cardView.setStrokeWidth(0);
                }

                // The click uses the position captured at this bind.
                columnViewHolder.itemView.setOnClickListener(v -> {
                    onThemeClick(position, v);


                });
                // Frames get a 10-pixel inset on every side. Other types set the padding back to 0
                // because holders of this type are reused across rows.
                if(filterType.equalsIgnoreCase("frame")){
                    columnViewHolder.thumbImage.setPadding(10,10,10,10);
                }else {
                    columnViewHolder.thumbImage.setPadding(0,0,0,0);

                }

            }
        } else if (getItemViewType(position) == 3) {
            if (holder instanceof SetDefaultViewHolder) {
                SetDefaultViewHolder setDefaultViewHolder = (SetDefaultViewHolder) holder;
                // The same row shows a remove icon for frames and a set-default icon for every
                // other filter type.
                if (filterType.equalsIgnoreCase("frame")) {
                    setDefaultViewHolder.setDefaultImage.setImageResource(R.drawable.ic_remove);
                } else {
                    setDefaultViewHolder.setDefaultImage.setImageResource(R.drawable.ic_set_default);
                }
                // The key is built the same way as for theme rows, so only one item across both
                // row kinds can match it.
                if (EditActivity.selectedItemKey.equals(themes.get(position).getThumnail_Big()+position)) {
                    setDefaultViewHolder.cardView.setStrokeColor(context.getResources().getColor(R.color.gradientColor1));
                    setDefaultViewHolder.cardView.setStrokeWidth((int) (context.getResources().getDimension(R.dimen._2sdp)));
                } else {
                    setDefaultViewHolder.cardView.setStrokeColor(context.getResources().getColor(R.color.transparant));
                    setDefaultViewHolder.cardView.setStrokeWidth(0);
                }

                setDefaultViewHolder.itemView.setOnClickListener(v -> {
                    onSetDefaultClick(position, v);
                });
            }
        } else if (getItemViewType(position) == 4) {
            final MoreItemsViewHolder moreItemsViewHolder = (MoreItemsViewHolder) holder;
            moreItemsViewHolder.moreItemsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // A tap anywhere on the row is forwarded to moreItemsLayout's own click listener.
            moreItemsViewHolder.itemView.setOnClickListener(v ->
            {
                moreItemsViewHolder.moreItemsLayout.performClick();
            });
        }else if (getItemViewType(position) == 5) {

            if (holder instanceof NoInternetViewHolder) {
                NoInternetViewHolder noInternetViewHolder = (NoInternetViewHolder) holder;
                // isDripAdShown is application-wide and is set by a retry that found a network, so
                // every later bind of a no-internet row shows please-wait instead.
                if (MyApplication.isDripAdShown) {
                    noInternetViewHolder.noInternetLayout.setVisibility(View.GONE);
                    noInternetViewHolder.pleaseWaitLayout.setVisibility(View.VISIBLE);
                } else {
                    noInternetViewHolder.noInternetLayout.setVisibility(View.VISIBLE);
                    noInternetViewHolder.pleaseWaitLayout.setVisibility(View.GONE);

                }

                // The holder is passed in so a successful retry can swap this row's layouts at
                // once, without waiting for a rebind.
                noInternetViewHolder.retryButton.setOnClickListener(v -> onRetryClick(noInternetViewHolder, v));
            }

        } else {
            // Everything not matched above is type 2, so this holder is a DownloadViewHolder.
            DownloadViewHolder downloadViewHolder = (DownloadViewHolder) holder;
            ThemeByCategoryModel newDownload = themes.get(position);
            // Each bind starts the total from this item's own count, so rebinding does not inflate
            // it.
            this.totalImages=newDownload.getNoOfImages();

            // While a download runs, the progress layout replaces the count text. Otherwise
            // updateCounts adds the sub-entry counts onto the total just set: an item with 5
            // images and two sub-entries of 3 and 4 shows "Get More 12 ".
            if (newDownload.isDownloadRunning()) {
                downloadViewHolder.downloadProgressLayout.setVisibility(View.VISIBLE);
                downloadViewHolder.moreStickerText.setVisibility(View.GONE);

            } else {
                downloadViewHolder.updateCounts(newDownload);
            }
            // The item and holder from this bind are captured for the click.
            downloadViewHolder.itemView.setOnClickListener(v -> {
                onDownloadClick(newDownload, downloadViewHolder, v);


            });
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    private void onThemeClick(int position, View v) {
        // The listener is told first, then the shared key is set. No notify call is made here;
        // instead, when the shared edit activity's current fragment is a FrameCategoryFragment,
        // that fragment is asked to refresh all of its fragments.
        listener.onThemeSelected(themes.get(position).getThumnail_Big(), filterType);
        EditActivity.selectedItemKey = themes.get(position).getThumnail_Big() + position;
        totalImages=0;
        if (MyApplication.editActivity.getCurrentFragment() instanceof FrameCategoryFragment)
            ((FrameCategoryFragment) MyApplication.editActivity.getCurrentFragment()).refreshAllFragments();
    }

    private void onSetDefaultClick(int position, View v) {
        listener.onSetDefault(filterType);
        EditActivity.selectedItemKey = themes.get(position).getThumnail_Big() + position;
        // The whole list is redrawn so the old highlighted row drops its stroke and this row gains
        // it.
        notifyDataSetChanged();
        totalImages=0;

    }

    private void onRetryClick(NoInternetViewHolder noInternetViewHolder, View v) {
        // The network is checked at tap time. With a network, the shared flag is set before
        // onAction, so later binds show please-wait, and this row is switched directly. A current
        // FrameCategoryFragment is then asked to reload. Without a network, only a toast is shown.
        if (AppUtils.isNetworkAvailable(context)) {
            MyApplication.isDripAdShown = true;
            noInternetViewHolder.noInternetLayout.setVisibility(View.GONE);
            noInternetViewHolder.pleaseWaitLayout.setVisibility(View.VISIBLE);
            actionListener.onAction();
            if (MyApplication.editActivity.getCurrentFragment() instanceof FrameCategoryFragment)
                ((FrameCategoryFragment) MyApplication.editActivity.getCurrentFragment()).reloadAllFragments();

        } else
            Toast.makeText(context, context.getResources().getString(R.string.internet_not), Toast.LENGTH_SHORT).show();
    }

    private void onDownloadClick(ThemeByCategoryModel newDownload, DownloadViewHolder downloadViewHolder, View v) {
        if (AppUtils.isNetworkAvailable(context)) {
            // isStoryArtAdShown works as an app-wide gate: it is set before the downloader starts,
            // and while it stays true any further tap only shows the downloading message. This
            // adapter never clears it.
            if (!MyApplication.isStoryArtAdShown) {
                MyApplication.isStoryArtAdShown = true;
                ThemeDownloader storyArtDownloader = new ThemeDownloader(newDownload);


                // Once downloads are prepared, the row shows its progress layout reset to 0
                // percent.
                storyArtDownloader.prepareDownloads();
                downloadViewHolder.moreStickerText.setVisibility(View.GONE);
                downloadViewHolder.downloadProgressLayout.setVisibility(View.VISIBLE);
                downloadViewHolder.progressBar.setProgress(0);
                downloadViewHolder.percentText.setText("0 %");

            } else
                Toast.makeText(context, context.getResources().getString(R.string.downloading_msg), Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(context, context.getResources().getString(R.string.internet_not), Toast.LENGTH_SHORT).show();
    }


    /**
     * Implemented by the owner of the adapter; called once per retry tap that finds a network.
     */
    public interface OnItemActionListener {
        public void onAction();
    }

    /**
     * Inner, not static, because updateCounts writes the adapter's totalImages.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        public TextView percentText, moreStickerText;
        public RelativeLayout downloadProgressLayout;
        public ProgressBar progressBar;

        public DownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            downloadProgressLayout = itemView.findViewById(R.id.relDownloadProgress);
            progressBar = itemView.findViewById(R.id.downloadProgressBar);
            percentText = itemView.findViewById(R.id.tvProgressPercent);
            moreStickerText = itemView.findViewById(R.id.tvMoreStickerCount);
        }

        /**
         * Sums into the shared totalImages rather than a local value, so the shown count depends
         * on the bind having just set the total to the item's own count.
         */
        public final void updateCounts(ThemeByCategoryModel model) {
           for(int i=0;i<model.getThemeByCategoryDownloadModelList().size();i++){
               totalImages+= model.getThemeByCategoryDownloadModelList().get(i).getNoOfImages();
            }

            moreStickerText.setText("Get More " + totalImages + " ");
        }


    }

    /**
     * Holds the thumbnail and the card whose stroke marks the selected theme.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public MaterialCardView cardView;

        public final ImageView thumbImage;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);

            thumbImage = itemView.findViewById(R.id.ivBgImageThumb);


            cardView = (MaterialCardView) itemView.findViewById(R.id.cardImage);

        }

    }

    /**
     * The card carries the selection stroke, and the image shows the remove or set-default icon.
     */
    public static class SetDefaultViewHolder extends RecyclerView.ViewHolder {
        public MaterialCardView cardView;
        public ImageView setDefaultImage;

        public SetDefaultViewHolder(@NonNull View itemView) {
            super(itemView);

            setDefaultImage = itemView.findViewById(R.id.ivSetToDefault);
            cardView = (MaterialCardView) itemView.findViewById(R.id.cardImage);


        }

    }

    public static class MoreItemsViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout moreItemsLayout;

        public MoreItemsViewHolder(@NonNull View itemView) {
            super(itemView);

            moreItemsLayout = itemView.findViewById(R.id.relMoreItems);
        }

    }

    /**
     * Holds two alternative layouts, only one of which is visible at a time, plus the retry
     * button.
     */
    public static class NoInternetViewHolder extends RecyclerView.ViewHolder {

        public final AppCompatButton retryButton;
        public RelativeLayout pleaseWaitLayout;
        public RelativeLayout noInternetLayout;

        public NoInternetViewHolder(@NonNull View itemView) {
            super(itemView);


            retryButton = (AppCompatButton) itemView.findViewById(R.id.btnRetry);
            pleaseWaitLayout = (RelativeLayout) itemView.findViewById(R.id.relPleaseWait);
            noInternetLayout = (RelativeLayout) itemView.findViewById(R.id.relNoInternet);
        }

    }
}
