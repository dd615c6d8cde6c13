/*
 * Hosts a picture-in-picture editing screen that puts the chosen photo in a touch view and
 * composes a blurred copy of it behind a frame. onCreate decodes the first selected image, stores
 * it in AppUtils.bitmapTop and calls composeImage. composeImage reads that shared bitmap, scales
 * it to cover the frame file's size, blurs it and cuts out the frame's opaque area. The Done
 * action either shows an interstitial or captures the root layout straight away, and the captured
 * bitmap goes to ImageHelper.openEditor. Template download callbacks update the PIPModel list and
 * any row of the horizontal frame list that is on screen.
 */
package com.vellavik.pip_camera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.ui.dialog.DiscardChangesDialog;
import app.core.gesture.ImageTouchListener;
import pip.adapter.ChangePipAdapter;
import app.util.AppUtils;
import app.core.util.DoneCallback;
import app.util.FontUtils;
import app.util.PrefsHelper;
import app.util.StorageHelper;
import app.blur.BlurHelper;
import app.image.ImageHelper;
import com.bumptech.glide.Glide;

import com.ads.CustomBanner;
import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.model.ImageData;
import com.vellavik.model.PIPModel;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself in MyApplication.pipImageEditor while alive, so code elsewhere can reach this
 * instance and call methods such as the download callbacks.
 */
public class PipImageEditor extends AppCompatActivity implements View.OnClickListener, DiscardChangesDialog.DiscardListener {

    public RelativeLayout editRootLayout;
    public Bitmap decodedBitmap;
    public Bitmap maskBitmap;
    public Bitmap resultBitmap;
    public Bitmap sourceBitmap;
    /**
     * Blur radius passed to BlurHelper.blur for the background copy of the photo.
     */
    public int blurRadius = 25;

    public MyApplication app;

    public DoneCallback doneCallback = null;
    public Typeface font;
    public PrefsHelper prefsHelper;
    /**
     * Request code for the gallery pick; onActivityResult rebuilds only when the result carries
     * this same value.
     */
    public int imagePickRequestCode=1;
    public LinearLayout galleryLayout ,backgroundsLayout,templatesLayout;
    public ImageView touchImageView,frameImageView,resultImageView;

    public RecyclerView frameRecyclerView;
    public LinearLayoutManager mLayoutManager;
    /**
     * Frame templates parsed from the stored "PIPCamera" JSON; this stays null when no JSON is
     * stored.
     */
    public ArrayList<PIPModel> templates;

    public ChangePipAdapter changePipAdapter;
    public Toolbar pipImageEditorToolbar;

    private void setupToolbar()
    {
        app = MyApplication.getInstance();
        font = FontUtils.getTypeface(this);
        // touchImageView must already be bound, which is why onCreate calls bindViews before this
        // method.
        touchImageView.setOnTouchListener(new ImageTouchListener());
        setSupportActionBar(pipImageEditorToolbar);
    }

    /**
     * on back pressed listener to show discard changes dialog
     */
    @Override
    public void onBackPressed() {
        showDiscardDialog();
    }

    public final void showDiscardDialog() {
        DiscardChangesDialog dialog = DiscardChangesDialog.newInstance();
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), "discardChanges");
    }

    public InterstitialAdManager mInterstitialAd;

    /**
     * initialize ads
     */
    public final void initInterstitialAd() {
        mInterstitialAd = new InterstitialAdManager(this);
        // Both arguments are remote-config key names that the ad manager resolves, not ad ids.
        mInterstitialAd.loadAd("remote_pipedit_screen_inter_ad_on_off", "remote_pipedit_screen_inter_id");
        mInterstitialAd.setAdListener(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdClosed() {
                // Saving waits until the ad closes, so the capture does not happen while the ad
                // covers the screen.
                saveEditedImage(PipImageEditor.this);
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdFailed() {
                // A failed ad still saves, so the user's Done press is never lost.
                saveEditedImage(PipImageEditor.this);
            }
        });

    }

    public static void saveEditedImage(PipImageEditor pipImageEditor) {
        pipImageEditor.captureEditedImage();
    }

    private void onDoneClick(View v) {
        if (this.doneCallback != null) {
            this.doneCallback.onDone();
        }
        // The shared counter is bumped on every Done press, whether or not an ad is shown.
        MyApplication.backPressCount++;
        if (AdConfig.instance.isAdEnabled()) {
            // If initInterstitialAd has not run, the image is captured directly.
            if (mInterstitialAd != null) {
                mInterstitialAd.showAd();
            } else {
                captureEditedImage();
            }
        } else {
            captureEditedImage();
        }
    }

    public void composeImage(ImageView imageView, String frameName, String backgroundName){
        // Reads the photo from the shared static because onCreate and onActivityResult store it
        // there before calling this method.
        sourceBitmap = AppUtils.bitmapTop;
        Glide
                .with(getApplicationContext())
                .load(backgroundName)
                .into(frameImageView);

        // The frame file sets the output size, so it must decode to a bitmap.
        decodedBitmap = BitmapFactory.decodeFile(frameName);

        // An ARGB_8888 result keeps the alpha that the cut-out below depends on.
        resultBitmap = Bitmap.createBitmap(
                decodedBitmap.getWidth(),
                decodedBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        // The photo is scaled to cover the frame's size and then blurred. The scaled copy also
        // replaces sourceBitmap as a side effect.
        maskBitmap = BlurHelper.blur(
                scaleSourceBitmap(decodedBitmap.getWidth(), decodedBitmap.getHeight()),
                blurRadius
        );

        // Create a new Canvas and set the bitmap we want to draw on later
        Canvas canvas = new Canvas(resultBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With DST_OUT, each result pixel becomes mask × (1 − frame alpha). A fully transparent
        // frame pixel leaves the blurred photo unchanged, and a fully opaque one clears it to
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The mask must be drawn first, because it is the destination that the frame then erases.
        canvas.drawBitmap(maskBitmap,0,0,null);
        canvas.drawBitmap(decodedBitmap,0,0,paint);
        paint.setXfermode(null);

        Glide.with(this)
                .load(resultBitmap)
                .into(resultImageView);
        // The scale type is applied to the passed view, which every call site in this class passes
        // as resultImageView.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        {
            // The decoded frame is no longer needed because its content is already drawn into
            // resultBitmap. The exception is printed and ignored so the later recycles still run.
            try {
                decodedBitmap.recycle();
                decodedBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        {
            try {
                // After scaleSourceBitmap this field holds the scaled copy, so the scaled copy is
                // what gets recycled here.
                sourceBitmap.recycle();
                sourceBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        {
            try {
                // The blurred mask is only an intermediate and has already been drawn into
                // resultBitmap.
                maskBitmap.recycle();
                maskBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void captureEditedImage() {
        // Renders the whole editing layout, with its photo, frame and background views, at its
        // current on-screen size. The layout must already be measured, because Bitmap.createBitmap
        // rejects a width or height of zero.
        Bitmap createBitmap = Bitmap.createBitmap(this.editRootLayout.getWidth(), this.editRootLayout.getHeight(), Bitmap.Config.ARGB_8888);
        this.editRootLayout.draw(new Canvas(createBitmap));
        saveBitmap(createBitmap);
    }

    /**
     * Scales the source bitmap by the given frame size and keeps the result as the new source bitmap.
     */
    public Bitmap scaleSourceBitmap(int width, int height) {
        int srcWidth = sourceBitmap.getWidth();
        int srcHeight = sourceBitmap.getHeight();

        float scaleSize;
        // Portrait sources, where the width is smaller than the height, use the first branch;
        // square and landscape sources use the cover scale, the larger of the two ratios.
        if (srcWidth < srcHeight) {
            scaleSize = ((float) height) / (float) srcWidth;
        } else {
            scaleSize = Math.max(((float) width) / (float) srcWidth, ((float) height) / (float) srcHeight);
        }

        Matrix m = new Matrix();
        m.postScale(scaleSize, scaleSize);

        // The field is overwritten with the scaled copy, which composeImage later recycles.
        return (sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, srcWidth, srcHeight, m, false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, and bindViews must run before setupToolbar,
        // setClickListeners and loadTemplates, since each of these uses bound views.
        setContentView(R.layout.activity_pip_image_editing);
        // The static is cleared in onDestroy only while it still points to this instance.
        MyApplication.pipImageEditor = this;
        prefsHelper = PrefsHelper.getInstance(this);
        initBanners();
        initInterstitialAd();
        bindViews();
        setupToolbar();
        setClickListeners();
        loadTemplates();

        // The shared selection list must hold at least one image; only the first is used.
        ArrayList<ImageData> selectedimagelist = MyApplication.imageList;
        Bitmap bitmapTop = AppUtils.compressBitmap(BitmapFactory.decodeFile(selectedimagelist.get(0).imagePath));


        // The EXIF rotation is applied to the compressed bitmap so the photo shows upright.
        Bitmap rotatedBitmap = AppUtils.rotateBitmapByExif(bitmapTop,selectedimagelist.get(0).imagePath) ;

        // composeImage reads the photo from this static rather than taking it as a parameter.
        AppUtils.bitmapTop = rotatedBitmap;

        touchImageView.setImageBitmap(rotatedBitmap);
        composeImage(resultImageView, AppUtils.frameName, AppUtils.backgroundName);
    }

    /**
     * Recomposes using whatever frame and background names AppUtils currently holds.
     */
    public void reloadCurrentFrame() {
        composeImage(resultImageView, AppUtils.frameName, AppUtils.backgroundName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap;
        super.onActivityResult(requestCode, resultCode, data);
        // This runs before the result code check, so even a cancelled pick resets sourceBitmap to
        // the shared photo.
        sourceBitmap = AppUtils.bitmapTop;
        // if there is no result then return
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Only the gallery request code rebuilds the composition.
        if (resultCode == RESULT_OK) {
            if (requestCode == imagePickRequestCode) {
                ArrayList<ImageData> selectedimagelist = MyApplication.imageList;
                // Same decode, compress and rotate steps as onCreate, applied to the newly picked
                // first image.
                bitmap = AppUtils.compressBitmap(BitmapFactory.decodeFile(selectedimagelist.get(0).imagePath));

                Bitmap rotatedBitmap = AppUtils.rotateBitmapByExif(bitmap,selectedimagelist.get(0).imagePath);

                AppUtils.bitmapTop =rotatedBitmap;
                touchImageView.setImageBitmap(rotatedBitmap);
                composeImage(resultImageView, AppUtils.frameName, AppUtils.backgroundName);
            }

        }


    }

    public final void saveBitmap(Bitmap bitmap) {
        // The bitmap is handed to ImageHelper with "Pip Camera" as the label argument.
        ImageHelper.openEditor(this, bitmap, "Pip Camera");
    }

    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {

            case R.id.linBackgrounds:
                // The Backgrounds tab shows or hides the templates panel, switching between
                // VISIBLE and GONE.
                if (templatesLayout.getVisibility()==View.VISIBLE){
                    templatesLayout.setVisibility(View.GONE);
                }else {
                    templatesLayout.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.linGallery:
                // Sets the shared theme name before starting the selection screen.
                AppUtils.selectedTheme = "PIP Camera";
                i = new Intent(this, ImageSelectionActivity.class);
                i.putExtra("isFrom", "PIPMain");
                // Asks the selection screen for exactly one image, matching onActivityResult,
                // which reads only index 0.
                i.putExtra("NoOfImages", 1);
                startActivityForResult(i, imagePickRequestCode);

                break;
            default:
                break;
        }
    }

    @Override
    public void onStayHere() {

    }

    @Override
    public void onDiscard() {
        // Clears the shared editing state before closing, so the next editing session does not
        // reuse it.
        app.resetEditingData();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);

        // Done is an action view, so its clicks go to this listener and never reach
        // onOptionsItemSelected.
        Button mDoneButtton = (Button) menu.findItem(R.id.doneEditImage).getActionView();
        mDoneButtton.setOnClickListener(view -> onDoneClick(view));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The toolbar's home arrow leads to the same discard dialog as the system back action.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public final void setClickListeners() {
        backgroundsLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
    }

    public final void bindViews() {
        resultImageView = findViewById(R.id.imageview_id);
        touchImageView = findViewById(R.id.iv_mov);
        frameImageView = findViewById(R.id.mFrameIv);
        pipImageEditorToolbar = findViewById(R.id.tbPipCamera);
        editRootLayout =  findViewById(R.id.rl);
        frameRecyclerView = findViewById(R.id.rvPipFrame);
        galleryLayout = findViewById(R.id.linGallery);
        backgroundsLayout = findViewById(R.id.linBackgrounds);
        templatesLayout = findViewById(R.id.linPipTemplates);
    }


    public final void initBanners(){
        CustomBanner banner = findViewById(R.id.customBanner);
        banner.configure(this, "remote_pipedit_screen_banner_type", "remote_pipedit_screen_banner_id", "remote_pipedit_screen_native_id");
        CustomBanner native_ad = findViewById(R.id.customNative);
        native_ad.configure(this, "remote_pipedit_screen_native_type", "remote_pipedit_screen_banner_id", "remote_pipedit_screen_native_id");
    }


    @Override
    public void onDestroy() {
        // The check keeps this instance from clearing a reference that a newer instance has
        // already stored.
        if (MyApplication.pipImageEditor == this) {
            MyApplication.pipImageEditor = null;
        }
        System.gc();
        super.onDestroy();
    }
    /* download callbacks
     **/
    public void onDownloadStarted(String themeName){
        // The early return makes this a no-op until loadTemplates has built the list and its
        // layout manager.
        if(mLayoutManager ==null || templates ==null)
            return;
        for(int i =0; i< templates.size(); ++i){
            if(i<= templates.size()-1) {
                // Every template whose theme name matches, ignoring case, is reset to downloading
                // with progress 0.
                if (templates.get(i).getThemeName().equalsIgnoreCase(themeName)) {
                    templates.get(i).setDownloading(true);
                    templates.get(i).setAvailableOffline(false);
                    templates.get(i).setProgress(0);
                    ChangePipAdapter.ChangePipViewHolder holder = (ChangePipAdapter.ChangePipViewHolder) frameRecyclerView.findViewHolderForAdapterPosition(i);
                    // A holder exists only for rows currently laid out; for other rows only the
                    // model changes.
                    if (holder != null) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setProgress(0);
                    }
                }
            }
        }
    }
    /**
     * Marks matching templates as available offline and, for rows on screen, swaps the progress
     * view for the use button.
     */
    public void onThemeDownloadComplete(String themeName){
        if(mLayoutManager ==null || templates ==null || frameRecyclerView ==null)
            return;
        for(int i =0; i< templates.size(); ++i){
            if(i<= templates.size()-1) {

                if (templates.get(i).getThemeName().equalsIgnoreCase(themeName)) {
                    templates.get(i).setDownloading(false);
                    templates.get(i).setAvailableOffline(true);
                    ChangePipAdapter.ChangePipViewHolder holder = (ChangePipAdapter.ChangePipViewHolder) frameRecyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.progressView.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.useButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
    /**
     * Only positions between the first and last visible items are scanned, so models of off-screen
     * rows are not updated here.
     */
    public void updateDownloadProgress(String themeName, float progress){
        if(mLayoutManager ==null || templates ==null)
            return;

        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition();
        if(first==-1 ||last ==-1 || frameRecyclerView ==null)
            return;//return in case no items are visible
        for(int i =first; i<=last; ++i){
            // The visible range can reach past the list, so indices beyond the last template are
            // skipped.
            if(i<= templates.size()-1) {
                if (templates.get(i).getThemeName().equalsIgnoreCase(themeName)) {
                    templates.get(i).setDownloading(true);
                    templates.get(i).setAvailableOffline(false);
                    PIPModel model = templates.get(i);
                    // The progress is cut to an int, so 42.7 is stored and shown as 42.
                    model.setProgress((int)progress);
                    ChangePipAdapter.ChangePipViewHolder holder = (ChangePipAdapter.ChangePipViewHolder) frameRecyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setProgress((int)progress);
                    }
                }
            }
        }
    }
    /**
     * Returns matching templates to not-downloading and not-offline, so the download icon shows
     * again.
     */
    public void onDownloadTimeout(String themeName){
        if(mLayoutManager ==null || templates ==null || frameRecyclerView ==null)
            return;
        for(int i =0; i< templates.size(); ++i){
            if(i<= templates.size()-1) {

                if (templates.get(i).getThemeName().equalsIgnoreCase(themeName)) {
                    templates.get(i).setDownloading(false);
                    templates.get(i).setAvailableOffline(false);
                    ChangePipAdapter.ChangePipViewHolder holder = (ChangePipAdapter.ChangePipViewHolder) frameRecyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.progressView.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.useButton.setVisibility(View.GONE);
                        // The toast shows once for each matching row on screen, and not at all
                        // when that row is off screen.
                        Toast.makeText(this, getApplicationContext().getString(R.string.time_out_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    public final void loadTemplates() {
        // Without stored JSON nothing changes, and mLayoutManager stays null, so every download
        // callback returns early.
        String json = StorageHelper.readJson(getApplicationContext(), "PIPCamera");
        if (json != null) {
            if(templates == null)
                templates = new ArrayList<>();

            if(templates.size()>0)
                templates.clear();

            List<PIPModel> parsed = StorageHelper.parsePipModels(json);
            // If parsing yields no models, the list has already been cleared but no adapter or
            // layout manager is set.
            if (parsed != null && parsed.size()>0){
                templates.addAll(parsed);
                // Offline flags must be set before the adapter is created from the same list.
                refreshOfflineStatus();
                mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                frameRecyclerView.setLayoutManager(mLayoutManager);
                frameRecyclerView.setHasFixedSize(true);
                frameRecyclerView.setItemAnimator(new DefaultItemAnimator());

                changePipAdapter = new ChangePipAdapter(this, templates);
                frameRecyclerView.setAdapter(changePipAdapter);
            }


        }
    }

    public final void refreshOfflineStatus() {
        for(int i=0; i< templates.size(); ++i) {
            // A template counts as available offline only when its zip file exists at the stored
            // location.
            File file = new File(templates.get(i).getZipFileLocation());
            templates.get(i).setAvailableOffline(file.exists());
        }
    }
}
