/*
 * Lists video files as rows with a thumbnail, name, duration and size, plus actions per row for
 * preview, info, delete and share. A tapped row either shows an interstitial through
 * InterstitialAdManager or opens the preview directly, and the ad listener opens the preview when
 * the ad closes or fails to load. Opening the preview or confirming a delete finishes the hosting
 * activity, so context must be an Activity. getItemCount also switches static views in
 * LinkSearchFragment between the list and an empty state, so those views must exist before the
 * RecyclerView asks for the count.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import com.bumptech.glide.Glide;

import com.vellavik.activity.MyApplication;
import com.fenvofen.activity.FBMainActivity;
import com.fenvofen.activity.FBPreviewActivity;
import com.melbevio.dSLRcameraeffect.R;
import app.facebook.model.VideoItem;
import app.facebook.ui.LinkSearchFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * selectedPath, selectedPosition and pendingFile are shared by all rows. bind overwrites the first
 * two on every bind, and a row tap sets them again before the preview opens.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    /**
     * Comes from fragment.requireContext() in the constructor, which throws if the fragment is not
     * attached, so the adapter must be built while it is attached.
     */
    public Context context;
    public Fragment fragment;
    public String selectedPath;
    public int selectedPosition;

    /**
     * Set by confirmDelete and deleted by deleteItem, so the confirm dialog always acts on the
     * file of the row that opened it.
     */
    public File pendingFile;
    public InterstitialAdManager interstitialAd;
    /**
     * This same list is handed to every view holder, so a removal in deleteItem changes the
     * adapter's item count as well.
     */
    public ArrayList<VideoItem> videos;

    public LayoutInflater inflater;

    public VideoListAdapter(Fragment fragment, ArrayList<VideoItem> videos) {
        this.fragment = fragment;
        this.context = fragment.requireContext();
        this.videos = videos;
        initAd();
    }

    /**
     * setCancelable(false) means back presses and outside taps do not close the dialog; only its
     * button does. vSize must be a decimal string, or Long.parseLong throws NumberFormatException.
     */
    public final void buildInfoDialog(String Path, String Name, String vSize, String resolution) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.info_dialog);

        TextView txtpath = ((TextView) dialog.findViewById(R.id.txt_path));
        txtpath.setText(Path);
        formatSize(Long.parseLong(vSize));
        ((TextView) dialog.findViewById(R.id.txt_name)).setText(Name);
        // Tapping the shown path passes it to openFolder, which offers apps through a chooser.
        txtpath.setOnClickListener(view -> openFolder(Path, view));
        ((TextView) dialog.findViewById(R.id.txt_size)).setText(formatSize(Long.parseLong(vSize)));
        ((TextView) dialog.findViewById(R.id.txt_resolution)).setText(resolution + "  W x H");
        ((Button) dialog.findViewById(R.id.btn_dialog)).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The path string is parsed directly as a Uri and paired with a wildcard MIME type on a
     * GET_CONTENT intent.
     */
    private void openFolder(String path, View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        Uri uri = Uri.parse(path);
        intent.setDataAndType(uri, "*/*");
        this.context.startActivity(Intent.createChooser(intent, "Open folder"));
    }


    /**
     * Integer division truncates toward zero: 1536 gives "1 KB", and 5,000,000 gives 5,000,000 /
     * 1,048,576 = 4, so "4 MB". A negative size fails every range check and falls through to the
     * final branch, for example "-5 Bytes".
     */
    public final String formatSize(long j) {
        String suf = null;
        if (j >= 0 && j < 1024) {
            suf = j + " B";
        } else if (j >= 1024 && j < 1048576) {
            j /= 1024;
            suf = j + " KB";
        } else if (j >= 1048576 && j < 1073741824) {
            j /= 1048576;
            suf = j + " MB";
        } else if (j >= 1073741824 && j < 1099511627776L) {
            j /= 1073741824;
            suf = j + " GB";
        } else {
            if (j >= 1099511627776L) {
                j /= 1099511627776L;
                suf = j + " TB";
            } else {
                suf = j + " Bytes";
            }
        }
        return suf;
    }

    /**
     * duration is in milliseconds. For 3,725,000 ms this gives 3725 s, sec 5 and min 62, which
     * becomes h 1 and min 2, so "1:02:05". Below an hour, minutes are not padded: 65,000 ms gives
     * "1:05".
     */
    public String formatDuration(int duration) {
        int sec = (duration / 1000) % 60;
        int min = (duration / 1000) / 60;
        String res;

        if (min >= 60) {
            int h = min / 60;
            min = min % 60;
            res = h + ":" + ((min < 10) ? "0" + min : min) + ":" + ((sec < 10) ? "0" + sec : sec);
        } else {
            res = "" + min + ":" + ((sec < 10) ? "0" + sec : sec);
        }
        return res;
    }

    /**
     * Called from the constructor, so an ad starts loading as soon as the adapter exists. Both
     * onAdClosed and onAdFailedToLoad call openPreview, so the preview opens whether or not the ad
     * could be shown; loading on its own opens nothing.
     */
    public final void initAd() {
        interstitialAd = new InterstitialAdManager(fragment.requireActivity());
        interstitialAd.load("remote_adapter_facebook_inter_ad_on_off",   "remote_adapter_facebook_inter_id");
        interstitialAd.setListener(new InterstitialAdManager.AdListener() {
            @Override public void onAdLoaded()
            {
            }

            @Override
            public void onAdClosed() {
                openPreview();
            }

            @Override
            public void onAdFailedToLoad() {
                openPreview();
            }
        });
    }

    /**
     * Reads the shared selection fields at call time, sending the path as extra "pos" and the
     * index as "position", then finishes the current activity so the list screen is not left on
     * the back stack.
     */
    public final void openPreview() {
        Intent intent = new Intent(context, FBPreviewActivity.class);
        intent.putExtra("pos", selectedPath);
        intent.putExtra("position", selectedPosition);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fb_row_video_data_list, parent, false);
        return new VideoViewHolder(view,videos);
    }

    /**
     * Besides returning the size, this sets the static list and empty views of LinkSearchFragment:
     * an empty list hides the list and shows the empty view. Every count query repeats the toggle.
     */
    @Override
    public int getItemCount() {
        if (videos.size() > 0) {
            LinkSearchFragment.videoList.setVisibility(View.VISIBLE);
            LinkSearchFragment.noVideoView.setVisibility(View.GONE);
        } else {
            LinkSearchFragment.videoList.setVisibility(View.GONE);
            LinkSearchFragment.noVideoView.setVisibility(View.VISIBLE);
        }
        return videos.size();
    }

    /**
     * This is an inner class, so its writes to selectedPath, selectedPosition and pendingFile
     * change the enclosing adapter's fields.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public TextView sizeView;
        public ImageView thumbView;
        public ImageView infoButton;
        public ImageView deleteButton;
        public ImageView shareButton;
        public TextView nameView;
        public View itemView;
        public TextView timeView;
        public RelativeLayout background;
        public ArrayList<VideoItem> videos;

        public VideoViewHolder(View itemView, ArrayList<VideoItem> videos) {
            super(itemView);
            this.itemView = itemView;
            this.videos = videos;

            timeView = itemView.findViewById(R.id.time);
            thumbView = itemView.findViewById(R.id.thumb_video);
            nameView = itemView.findViewById(R.id.video_name);
            background = itemView.findViewById(R.id.lv_bg);
            deleteButton = itemView.findViewById(R.id.ivDelete);
            infoButton = itemView.findViewById(R.id.ivInfo);
            shareButton = itemView.findViewById(R.id.ivShare);
            sizeView = itemView.findViewById(R.id.video_size);
        }

        /**
         * Stores the tapped row's path and index just before the preview can open, so openPreview
         * uses this row even if later binds overwrote the fields.
         */
        private void openPreviewAt(int position, View view) {

            selectedPath = videos.get(position).getPath();
            selectedPosition = position;

            try {                MyApplication.backPressCount++;
                // The ad is shown only when the AdConfig checker reports ads enabled and the
                // manager exists; otherwise the preview opens at once.
                if(AdConfig.enabledChecker.isEnabled() && interstitialAd != null)
                    interstitialAd.show("remote_fb_preview_inter_ad_on_off",   "remote_fb_preview_inter_id");
                else
                    openPreview();

            } catch (Exception e1) {
                // Any exception here is printed and swallowed, so the user simply stays on the
                // list.
                e1.printStackTrace();
            }
        }

        private void showInfoForItem(int position, View view) {

            buildInfoDialog(videos.get(position).getPath() ,
                    videos.get(position).getName(),
                    videos.get(position).getSize(),


                    videos.get(position).getResolution()
            );
        }

        /**
         * Runs only from the delete dialog's positive button, after confirmDelete has set
         * pendingFile. It removes the list entry, notifies the adapter, then restarts
         * FBMainActivity and finishes this activity so the main screen is rebuilt.
         */
        private void deleteItem(int position, DialogInterface dialogInterface, int i) {
            // delete file from storage
            pendingFile.delete();

            // delete item from list
            videos.remove(position);
            notifyItemChanged(position);

            notifyDataSetChanged();

            // reload the main screen
            context.startActivity(new Intent(context, FBMainActivity.class));
            ((Activity) context).finish();
        }

        private void confirmDelete(int position, View view) {

            selectedPath = videos.get(position).getPath();
            // The file is captured here, before the dialog opens, so a later bind overwriting
            // selectedPath cannot change which file gets deleted.
            pendingFile = new File(selectedPath);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.deletetitle);
            builder.setMessage(context.getString( R.string.deleteMessage_vdo));

            builder.setPositiveButton(R.string.delete_btn, (dialogInterface, i) -> deleteItem(position,dialogInterface,i));
            builder.setNegativeButton(R.string.cancel_btn, null);
            builder.show();
        }

        /**
         * Resets MyApplication.backPressCount to 1 and shares the file through a system chooser.
         */
        private void shareVideo(int position, View view) {

            MyApplication.backPressCount = 1;
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            String path = videos.get(position).getPath();

            // On API 19 and below a plain file Uri is used; on newer versions FileProvider builds
            // a content Uri. Its authority, the package name plus ".provider", must match a
            // FileProvider declared in the manifest.
            Uri photoURI = (Build.VERSION.SDK_INT <= 19) ? Uri.fromFile(new File(path)) : FileProvider
                    .getUriForFile(context,
                            context.getPackageName() + ".provider",
                            new File(path));
            intent.putExtra(Intent.EXTRA_STREAM,photoURI);
            Object[] objArr = new Object[1];
            objArr[0] = context.getString( R.string.app_name);
            // The shared text is the app name followed by a store link built from the package
            // name.
            intent.putExtra(Intent.EXTRA_TEXT,  objArr[0] + " Try it Now : https://play.google.com/store/apps/details?id=" + context.getPackageName());
            intent.setType("video/*");
            context.startActivity(Intent.createChooser(intent, "Share Video File"));
        }

        @SuppressLint("ResourceAsColor")
        public void bind(int position) {
            selectedPath = videos.get(position).getPath();
            selectedPosition = position;

            nameView.setText(videos.get(position).getName());

            timeView.setText(formatDuration(Integer.parseInt(videos.get(position).getDuration())));

            // Glide decodes a bitmap from the video file's Uri and center-crops it into the
            // thumbnail.
            Glide.with(context)
                    .asBitmap()
                    .load(Uri.fromFile(new File(videos.get(position).getPath())))
                    .centerCrop()
                    .into(thumbView);
            sizeView.setText(formatSize(Long.parseLong((videos.get(position).getSize()))));


            // Each bind replaces all four listeners, so a recycled holder acts on its newly bound
            // position rather than its old one.
            itemView.setOnClickListener(view -> openPreviewAt(position,view));
            infoButton.setOnClickListener(view -> showInfoForItem(position,view));
            deleteButton.setOnClickListener(view -> confirmDelete(position,view));
            shareButton.setOnClickListener(view -> shareVideo(position,view));
        }
    }
}
