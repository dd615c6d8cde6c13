/*
 * Drives a grid of saved media with a header row at adapter position 0 and one row per MediaItem
 * after it, so every media lookup uses the position minus one. Each row finds its MediaCategory
 * post by comparing the post slug with the item's file name, and that match feeds the user name,
 * cover, caption copy, delete and preview. A tap on a preview records the post index in imgpos and
 * the item index in pos, then shows an interstitial or opens InstaPreviewActivity at once. The ad
 * listener opens the preview when the ad goes away. getItemCount also switches static
 * SaverInstaActivity views between the list and the help screens.
 */
package app.selnevia.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import com.bumptech.glide.request.RequestOptions;

import app.selnevia.database.DatabaseHelper;
import app.media.MediaScanner;
import app.model.MediaCategory;
import app.model.MediaItem;

import com.vellavik.activity.MyApplication;
import com.google.gson.Gson;
import com.zallero.activity.InstaPreviewActivity;
import com.zallero.activity.SaverInstaActivity;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class InstaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to build the interstitial manager and the delete dialog; other UI calls go through
     * MyApplication.getCurrentActivity().
     */
    public Activity activity;
    /**
     * Created by loadAd from the constructor; if that constructor call throws it stays null, and
     * taps then open the preview directly.
     */
    public InterstitialAdManager adHelper;
    /**
     * Invoked when the header's list layout is tapped, so it must be set through setActionListener
     * before that tap can happen.
     */
    public ActionListener actionListener;
    /**
     * Opened anew for each delete and closed as soon as the statement has run.
     */
    public SQLiteDatabase database;
    /**
     * The rows after the header: adapter position p shows mediaItems.get(p - 1).
     */
    public ArrayList<MediaItem> mediaItems;
    /**
     * Posts matched to rows by slug; the whole list is serialized to JSON for the preview screen.
     */
    public ArrayList<MediaCategory> posts;
    public String sPath;
    /**
     * Index of the tapped item inside its post's item list, set by onGridItemClick and sent as the
     * pos extra.
     */
    public int pos;
    /**
     * Index of the tapped item's post in posts, set by onGridItemClick and sent as the imgpos
     * extra.
     */
    public int imgpos;

    public interface ActionListener {
        void onAction();
    }

    /**
     * Header row, view type 0; only its list layout gets a click listener, while its grid layout
     * only gets its background set.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout gridLayout;
        public ImageView gridIcon;
        public LinearLayout listLayout;
        public ImageView listIcon;

        public HeaderViewHolder(View view) {
            super(view);
            this.gridLayout = (LinearLayout) view.findViewById(R.id.lltGrid);
            this.listLayout = (LinearLayout) view.findViewById(R.id.lltList);
            this.gridIcon = (ImageView) view.findViewById(R.id.ivGrid);
            this.listIcon = (ImageView) view.findViewById(R.id.ivList);
        }
    }

    /**
     * Row for one media item, view type 1; its views are rebound on every bind because holders are
     * recycled.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout failedLayout;
        public ImageView moreButton;
        public ImageView profileImage;
        public ImageView videoIcon;
        public ImageView previewImage;
        public TextView userNameText;

        public PostViewHolder(View view) {
            super(view);
            this.previewImage = (ImageView) view.findViewById(R.id.ivPreviewMedia);
            this.videoIcon = (ImageView) view.findViewById(R.id.ivVideo);
            this.failedLayout = (LinearLayout) view.findViewById(R.id.lltMediaFailed);
            this.profileImage = (ImageView) view.findViewById(R.id.ivUserProfile);
            this.userNameText = (TextView) view.findViewById(R.id.tvUserName);
            this.moreButton = (ImageView) view.findViewById(R.id.ivMore);
        }
    }

    /**
     * Both lists are stored by reference; loadAd runs here so adHelper exists before any row can
     * be tapped.
     */
    public InstaGridAdapter(Activity activity, ArrayList<MediaCategory> postsList, ArrayList<MediaItem> instaMediaItems) {
        this.activity = activity;
        this.posts = postsList;
        this.mediaItems = instaMediaItems;
        loadAd();
    }

    /**
     * Static entry point used by the ad listener callbacks to open the preview for this adapter.
     */
    public static void launchPreview(InstaGridAdapter adapter) {
        adapter.gotoPreviewAfterAdShowOrAdFailed();
    }

    /**
     * postIndex indexes posts, and adapterPosition is an adapter position, hence the minus one. The
     * steps run in this order: the database row, then the tapped row, then every file of the post,
     * then any remaining media rows of the post.
     */
    private void deletePost(final int postIndex, final int adapterPosition, DialogInterface dialog, int id) {
        // The post slug is bound as the id parameter of the delete statement.
        this.database = new DatabaseHelper(MyApplication.getContext()).getWritableDatabase();
        this.database.execSQL("DELETE FROM posts WHERE id = ?", new Object[]{this.posts.get(postIndex).getSlug()});
        this.database.close();
        // remove(int) drops the tapped row by index; the later removeAll compares with equals, so
        // only items equal to the post's own MediaItems leave the list.
        this.mediaItems.remove(adapterPosition - 1);
        notifyDataSetChanged();
        for (int j = 0; j < this.posts.get(postIndex).getItems().size(); j++) {
            // Both the downloadUrl and the filePath of each item are deleted when present; null or
            // empty paths are skipped, since new File(null) would throw.
            if (this.posts.get(postIndex).getItems().get(j).getDownloadUrl() != null && !this.posts.get(postIndex).getItems().get(j).getDownloadUrl().equals("")) {
                File fdelete = new File(this.posts.get(postIndex).getItems().get(j).getDownloadUrl());
                fdelete.delete();
                MediaScanner scanner = new MediaScanner(MyApplication.getCurrentActivity(), new File(this.posts.get(postIndex).getItems().get(j).getDownloadUrl()));
            }
            if (this.posts.get(postIndex).getItems().get(j).getFilePath() != null && !this.posts.get(postIndex).getItems().get(j).getFilePath().equals("")) {
                File fdelete2 = new File(this.posts.get(postIndex).getItems().get(j).getFilePath());
                fdelete2.delete();
                new MediaScanner(MyApplication.getCurrentActivity(), new File(this.posts.get(postIndex).getItems().get(j).getFilePath()));
            }
        }
        // The toast shows once after the loop, whatever each File.delete call returned.
        Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.files_deleted), Toast.LENGTH_SHORT).show();
        this.mediaItems.removeAll(this.posts.get(postIndex).getItems());
        notifyDataSetChanged();
    }

    /**
     * adapterPosition is the adapter position, header included, and mediaIndex is the index into
     * mediaItems. downloadUrl is the path bound for the row. Returns true only once a share or
     * repost has been handed off, or when Instagram was missing on API 24 or above.
     */
    private boolean handleMenuItem(final int adapterPosition, int mediaIndex, String downloadUrl, MenuItem item) {
        int id = item.getItemId();
        // The ids come from R.menu.instagram_popup_menu, inflated in showMoreMenu; an id not
        // listed here falls through to return false.
        switch (id) {
            case R.id.menu_copy_caption:
                // The loop visits every post without stopping, so if two posts share a slug, each
                // caption is copied in turn with its own toast, and the last one stays on the
                // clipboard.
                for (int k = 0; k < this.posts.size(); k++) {
                    // adapterPosition - 1 maps the adapter position back to the media list.
                    if (this.posts.get(k).getSlug().equals(this.mediaItems.get(adapterPosition - 1).getFileName())) {
                        ClipboardManager clipboard = (ClipboardManager) MyApplication.getContext().getSystemService("clipboard");
                        // The clip label is empty; the copied text is the post name.
                        clipboard.setPrimaryClip(ClipData.newPlainText("", this.posts.get(k).getName()));
                        Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.caption_copied), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case R.id.menu_delete:
                    // Uses the same slug match as the caption copy, showing one confirmation
                    // dialog per matching post.
                    for (int k = 0; k < this.posts.size(); k++) {
                        if (this.posts.get(k).getSlug().equals(this.mediaItems.get(adapterPosition - 1).getFileName())) {
                            androidx.appcompat.app.AlertDialog.Builder alDialogBuider = new androidx.appcompat.app.AlertDialog.Builder(this.activity);
                            alDialogBuider.setTitle(R.string.delete_post_title);
                            Resources res = MyApplication.getCurrentActivity().getResources();
                            alDialogBuider.setMessage(res.getString(R.string.delete_post));
                            // Copied into a final local because the anonymous listener must
                            // capture a value that k will not change afterward.
                            final int postIndex = k;
                            alDialogBuider.setPositiveButton(MyApplication.getCurrentActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes the adapter position, which deletePost converts
                                    // itself.
                                    InstaGridAdapter.this.deletePost(postIndex, adapterPosition, dialog, which);
                                }
                            });
                            // A null listener makes the No button just close the dialog.
                            alDialogBuider.setNegativeButton(MyApplication.getCurrentActivity().getString(R.string.no), null);
                            alDialogBuider.show();
                        }
                    }
                    break;
                    case R.id.menu_repost:
                        MyApplication.backPressCount = 1;
                        if (this.mediaItems.get(mediaIndex).isFavorite()) {
                            downloadUrl = this.mediaItems.get(mediaIndex).getDownloadUrl();
                        } else {
                            downloadUrl = this.mediaItems.get(mediaIndex).getDownloadUrl();
                        }
                        File share = new File(downloadUrl);
                        // When the file is missing, nothing is shared and the method returns
                        // false.
                        if (share.exists()) {
                            Uri imageUri = FileProvider.getUriForFile(MyApplication.getContext(), MyApplication.getContext().getPackageName() + ".provider", share);
                            String media = "";
                            if (share.getAbsolutePath().endsWith(".mp4") || share.getAbsolutePath().endsWith("mkv") || share.getAbsolutePath().toLowerCase().endsWith("mov") || share.getAbsolutePath().toLowerCase().endsWith("gif") || share.getAbsolutePath().toLowerCase().endsWith("3gp") || share.getAbsolutePath().toLowerCase().endsWith("avi") || share.getAbsolutePath().toLowerCase().endsWith("flv")) {
                                media = "video";
                            } else {
                                media = "image";
                            }
                            if (Build.VERSION.SDK_INT >= 24) {
                                Uri imageUri2 = FileProvider.getUriForFile(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getPackageName() + ".provider", share);
                                try {
                                    Intent intent = new Intent("android.intent.action.SEND");
                                    intent.setType(media + "/*");
                                    // Limiting the intent to the com.instagram.android package
                                    // makes startActivity throw ActivityNotFoundException when
                                    // that app is absent, and the catch turns that into a toast.
                                    intent.setPackage("com.instagram.android");
                                    intent.putExtra("android.intent.extra.STREAM", imageUri2);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    MyApplication.getCurrentActivity().startActivity(intent);
                                    return true;
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(MyApplication.getCurrentActivity(), R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                                    return true;
                                }
                            } else {
                                Uri imageUri3 = Uri.parse("file://" + share.getAbsolutePath());
                                try {
                                    Intent intent2 = new Intent("android.intent.action.SEND");
                                    intent2.setType(media + "/*");
                                    intent2.setPackage("com.instagram.android");
                                    intent2.putExtra("android.intent.extra.STREAM", imageUri3);
                                    MyApplication.getCurrentActivity().startActivity(intent2);
                                } catch (ActivityNotFoundException e2) {
                                    Toast.makeText(MyApplication.getCurrentActivity(), R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    case R.id.menu_share:
                        MyApplication.backPressCount = 1;
                        File shareFile = new File(downloadUrl);
                        if (shareFile.exists()) {
                            // The authority is the package name plus ".provider" and must match
                            // the FileProvider declared in the manifest; getUriForFile throws
                            // IllegalArgumentException for paths outside that provider's
                            // configured roots.
                            Uri imageUri4 = FileProvider.getUriForFile(MyApplication.getContext(), MyApplication.getContext().getPackageName() + ".provider", shareFile);
                            // The MIME type comes from the content resolver for the provider URI.
                            MyApplication.getCurrentActivity().startActivity(androidx.core.app.ShareCompat.IntentBuilder.from(MyApplication.getCurrentActivity()).setStream(imageUri4).getIntent().setAction("android.intent.action.SEND").setDataAndType(imageUri4, MyApplication.getCurrentActivity().getContentResolver().getType(imageUri4)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                            return true;
                        } else {
                            // A missing file only shows this toast, and the method falls through
                            // to return false.
                            Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                        }
                        break;
        }
        // Caption copy, delete, the pre-24 repost path and a missing share file all reach this
        // point.
        return false;
    }

    /**
     * Builds the row's popup anchored at the more button; the positions and the path captured at
     * bind time reach handleMenuItem unchanged.
     */
    private void showMoreMenu(final int adapterPosition, final int mediaIndex, final String downloadUrl, final PostViewHolder holder) {
        PopupMenu popupMenu = new PopupMenu(MyApplication.getCurrentActivity(), holder.moreButton);
        popupMenu.getMenuInflater().inflate(R.menu.instagram_popup_menu, popupMenu.getMenu());
        // Runs before show so the icons are enabled when the menu is first drawn.
        forceShowIcons(popupMenu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return InstaGridAdapter.this.handleMenuItem(adapterPosition, mediaIndex, downloadUrl, item);
            }
        });
        popupMenu.show();
    }

    /**
     * position is an adapter position, 1 or more for media rows; for example, tapping row 3 reads
     * mediaItems.get(2), and if that is the second item of posts.get(1), then imgpos is 1 and pos
     * is 1.
     */
    private void onGridItemClick(final int position, View view) {
        for (int k = 0; k < this.posts.size(); k++) {
            if (this.posts.get(k).getSlug().equals(this.mediaItems.get(position - 1).getFileName())) {
                this.imgpos = k;
                // indexOf compares with equals and gives -1 when the item is not in the post's
                // list; that -1 is then sent as pos.
                this.pos = this.posts.get(k).getItems().indexOf(this.mediaItems.get(position - 1));
                try {
                    MyApplication.backPressCount++;
                    // With ads disabled or no adHelper, the preview opens at once; otherwise the
                    // listener set in loadAd opens it when the ad is dismissed or closed.
                    if (AdConfig.AdEnabledChecker.isEnabled() && this.adHelper != null) {
                        this.adHelper.show();
                    } else {
                        gotoPreviewAfterAdShowOrAdFailed();
                    }
                } catch (Exception e) {
                    // Any exception from showing the ad or starting the activity is only printed,
                    // and the tap has no further effect.
                    e.printStackTrace();
                }
            }
        }
    }

    private void onHeaderClick(View view) {
        this.actionListener.onAction();
    }

    // PopupMenu hides item icons by default; switch them on through its internal helper
    public static void forceShowIcons(PopupMenu popupMenu) {
        try {
            // Finds the PopupMenu field named mPopup by reflection, calls setForceShowIcon(true)
            // on the helper object it holds, and stops after the first match.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    // Class.forName on the object's own class name returns that same class;
                    // getMethod finds only public methods, inherited ones included.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", Boolean.TYPE);
                    setForceIcons.invoke(menuPopupHelper, true);
                    return;
                }
            }
        } catch (Throwable e) {
            // Catching Throwable means any reflection failure, such as a missing field or method,
            // is only logged, and the menu shows without icons.
            e.printStackTrace();
        }
    }

    public final boolean isHeader(int position) {
        // Only adapter position 0 is the header; every other position is a media row.
        return position == 0;
    }

    public final void loadAd() {
        try {
            // If this constructor throws, adHelper stays null and taps go straight to the preview;
            // if configure throws, adHelper is already set.
            this.adHelper = new InterstitialAdManager(this.activity);
            this.adHelper.configure("remote_adapter_insta_inter_ad_on_off", "remote_adapter_insta_inter_id");
            // Open the preview once the ad is gone, whether it was shown or not
            this.adHelper.setAdListener(new InterstitialAdManager.AdListener() {
                @Override
                public void onAdDismissed() {
                    // A dismissed ad and a closed ad both open the preview, while onAdLoaded does
                    // nothing, so loading alone never opens it.
                    InstaGridAdapter.launchPreview(InstaGridAdapter.this);
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    InstaGridAdapter.launchPreview(InstaGridAdapter.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the imgpos and pos last set by onGridItemClick; the whole posts list travels as JSON
     * in the array extra, and isFrom is grid here, whereas PreviewPagerAdapter sends list.
     */
    public final void gotoPreviewAfterAdShowOrAdFailed() {
        Intent intent = new Intent(MyApplication.getCurrentActivity(), InstaPreviewActivity.class);
        Gson gson = new Gson();
        String json = gson.toJson(this.posts);
        intent.putExtra("s_path", this.sPath);
        intent.putExtra("pos", this.pos);
        intent.putExtra("isFrom", "grid");
        intent.putExtra("imgpos", this.imgpos);
        intent.putExtra("array", json);
        MyApplication.getCurrentActivity().startActivity(intent);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public InstaGridAdapter setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    @Override
    public int getItemCount() {
        // With 3 items this returns 4: the header at position 0 and the items at positions 1 to 3.
        int postCount = this.mediaItems.size();
        if (postCount > 0) {
            // Every call touches static SaverInstaActivity views, so they must exist whenever
            // RecyclerView asks for the count; with items the post list and download area show,
            // and with none the help list and how-to layout show.
            SaverInstaActivity.postsList.setVisibility(View.VISIBLE);
            SaverInstaActivity.helpList.setVisibility(View.GONE);
            SaverInstaActivity.howToLayout.setVisibility(View.GONE);
            SaverInstaActivity.downloadLayout.setVisibility(View.VISIBLE);
        } else {
            SaverInstaActivity.postsList.setVisibility(View.GONE);
            SaverInstaActivity.downloadLayout.setVisibility(View.GONE);
            SaverInstaActivity.helpList.setVisibility(View.VISIBLE);
            SaverInstaActivity.howToLayout.setVisibility(View.VISIBLE);
        }
        // One extra row for the header
        return postCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the header and 1 for media rows; onCreateViewHolder switches on these same
        // values.
        return isHeader(position) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PostViewHolder) {
            final String downloadUrl;
            // Row 1 maps to mediaIndex 0, the first media item.
            final int mediaIndex = position - 1;
            // Favorites bind from filePath and other items from downloadUrl; the chosen path is
            // both loaded here and passed to the share menu.
            if (!this.mediaItems.get(mediaIndex).isFavorite()) {
                downloadUrl = this.mediaItems.get(mediaIndex).getDownloadUrl();
            } else {
                downloadUrl = this.mediaItems.get(mediaIndex).getFilePath();
            }
            File f = new File(downloadUrl);
            // When the file is missing, the failure layout is shown and the more button, images and
            // name are cleared; the image click is still bound below.
            if (f.exists()) {
                // Skipping both the disk and the memory cache makes Glide read the file again on
                // each bind, so a file replaced at the same path shows its new contents.
                com.bumptech.glide.Glide.with(MyApplication.getCurrentActivity()).load(new File(downloadUrl)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into(((PostViewHolder) holder).previewImage);
                ((PostViewHolder) holder).failedLayout.setVisibility(View.GONE);
                // The row's post is found by a slug equal to the item's file name; that post's
                // cover URL and banner URL text fill the profile image and the name.
                for (int k = 0; k < this.posts.size(); k++) {
                    if (this.posts.get(k).getSlug().equals(this.mediaItems.get(mediaIndex).getFileName())) {
                        // A 1000-pixel corner radius exceeds half of a normal avatar's size, so
                        // the corners meet and the cover is drawn as a circle.
                        com.bumptech.glide.Glide.with(MyApplication.getCurrentActivity()).load(this.posts.get(k).getCoverUrl()).apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(1000))).into(((PostViewHolder) holder).profileImage);
                        ((PostViewHolder) holder).userNameText.setText(this.posts.get(k).getBannerUrl());
                    }
                }
                if (this.mediaItems.get(mediaIndex).isFavorite()) {
                    ((PostViewHolder) holder).videoIcon.setVisibility(View.VISIBLE);
                } else {
                    ((PostViewHolder) holder).videoIcon.setVisibility(View.GONE);
                }
                ((PostViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The argument order is adapter position first, then media index, matching
                        // showMoreMenu(adapterPosition, mediaIndex).
                        InstaGridAdapter.this.showMoreMenu(position, mediaIndex, downloadUrl, (PostViewHolder) holder);
                    }
                });
            } else {
                ((PostViewHolder) holder).failedLayout.setVisibility(View.VISIBLE);
                ((PostViewHolder) holder).moreButton.setOnClickListener(null);
                // Clearing both image requests stops a recycled row from showing the previous
                // item's pictures or receiving a late load meant for it.
                com.bumptech.glide.Glide.with(MyApplication.getCurrentActivity()).clear(((PostViewHolder) holder).previewImage);
                com.bumptech.glide.Glide.with(MyApplication.getCurrentActivity()).clear(((PostViewHolder) holder).profileImage);
                ((PostViewHolder) holder).userNameText.setText("");
            }
            ((PostViewHolder) holder).previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the adapter position; onGridItemClick subtracts one itself.
                    InstaGridAdapter.this.onGridItemClick(position, v);
                }
            });
            return;
        }
        // Any holder that is neither type is left unbound.
        if (!(holder instanceof HeaderViewHolder)) {
            return;
        }
        ((HeaderViewHolder) holder).listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaGridAdapter.this.onHeaderClick(v);
            }
        });
        ((HeaderViewHolder) holder).gridLayout.setBackgroundResource(R.drawable.insta_circle_base_white_round);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 builds post rows and 0 builds the header; getItemViewType returns only
        // these, so the exception below cannot be reached through it.
        if (viewType == 1) {
            return new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_insta_grid_post, parent, false));
        }
        if (viewType == 0) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_insta_header_post_grid_, parent, false));
        }
        throw new RuntimeException("There is no type that matches the type " + viewType + "!");
    }
}
