/*
 * Lets the user fill a fixed number of image slots from device folders, then hands the chosen
 * paths to one of several editor screens. onCreate reads the slot count and size limits from the
 * intent and starts LoadImagesTask, whose result step builds the folder strip, the four-column
 * image grid and the horizontal slot strip. selectedPaths holds one string per slot, with "" for
 * an empty slot; after each adapter callback the counter is recounted from it. The Done button
 * copies the filled slots into the application's image list and routes to the collage screen or,
 * through launchEditor, by source. When interstitial ads are enabled, the target is stored in
 * pendingAction and opened by launchPendingEditor from the ad listener.
 */
package com.vellavik.foldergallery.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.ads.Logger;
import app.common.decoration.GridSpacingDecoration;

import app.gallery.adapter.AlbumAdapter;
import app.gallery.adapter.ImageGridAdapter;
import app.gallery.adapter.SelectedImagesAdapter;

import com.ads.CustomBanner;
import com.eldeRo.activity.EldeRoEditorActivity;
import com.vellavik.activity.MyApplication;
import com.vellavik.frame.activity.InstaFrameEditorActivity;
import com.vellavik.model.ImageData;
import com.vellavik.pip_camera.activity.PipImageEditor;
import com.belnorio.activity.DripEffectActivity;
import com.melbevio.dSLRcameraeffect.R;
import com.mireDor.activity.MireDorMainEditorActivity;
import com.minebex.activity.PuzzleViewActivity;
import com.mitera.activity.EditThreeDPhotoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImageSelectionActivity extends AppCompatActivity {

    public static boolean isActive = false;
    public static ArrayList<ImageData> selectedImageData = new ArrayList<>();
    public boolean fromPreview = false;
    /**
     * Number of slots, read from the "NoOfImages" extra in onCreate and copied into
     * MyApplication.maxSelectableImages.
     */
    public int imageCount;
    public RecyclerView imageAlbumList;
    public RecyclerView selectedImagesList;
    public TextView counterText;
    public RecyclerView albumList;
    public AlbumAdapter albumAdapter;
    public ImageGridAdapter imageAlbumAdapter;
    public RelativeLayout rootLayout;
    public ProgressDialog progressDialog;
    public int selectedCount = 0;
    public boolean needsReload = false;

    public SelectedImagesAdapter selectedAdapter;
    public MyApplication app;
    /**
     * maxHeight and maxWidth come from the "hight" and "width" extras, falling back to 1280 and
     * 720.
     */
    public int maxHeight = 1280;
    public int maxWidth = 720;
    public ImageButton doneButton;
    public int cutMode;
    /**
     * Slot index the slot strip scrolls to after a grid pick. It is set in setupAdapters from the
     * preloaded image count: for example, 2 images with 4 slots gives 2, and 4 images with 4 slots
     * gives the last index, 3.
     */
    public int scrollPosition = 0;
    /**
     * The slot the next grid pick fills.
     */
    public int selectedPosition = 0;
    /**
     * One entry per slot, created in setupAdapters; "" marks an unfilled slot, and Done skips
     * those entries.
     */
    public ArrayList<String> selectedPaths = new ArrayList<String>();
    public boolean fromStore = false;
    public String uniqueId = "";
    /**
     * Overwritten in setupAdapters by the "isFrom" extra, which decides the routing in
     * launchEditor and handleBackPress.
     */
    public String source = "Frame";
    /**
     * fromMineBex comes from the "IS_FROM_PHOTO_COLLAGE" extra and switches Done to collage rules
     * (at least 2 images). changeCollageImage comes from "IS_CHANGE_COLLAGE_IMAGE".
     */
    public boolean fromMineBex = false, changeCollageImage = false;

    public InterstitialAdManager adHelper;
    // Screen to open once the interstitial ad is closed or fails
    public int pendingAction;

    public Toolbar toolbar;

    /**
     * Done handler: rebuilds the image list from the slots, then checks the count for the current
     * mode. Example: 3 slots holding ["a", "", "c"] give 2 images, which is below 3, so control
     * falls through to the error toast. With all 3 filled, launchEditor runs.
     */
    private void onDoneClicked(View view) {

        //Global list initialization and data setup
        Logger.debug("ImageSelection -> checkdoneclick test : " + selectedPaths);
        // The list is cleared first so it mirrors the filled slots in slot order, with no images
        // left over from earlier selections.
        app.getImageList().clear();
        for (String path : selectedPaths) {
            if (!path.equals("")) {
                ImageData data = new ImageData();
                data.setImagePath(path);
                app.addImage(data);
            }
        }

        if (fromMineBex) {
            // Collage mode: require at least 2 images
            if (app.getImageList().size() >= 2) {
                MyApplication.backPressCount++;
                if (AdConfig.enabledChecker.isEnabled() && adHelper != null) {
                    // Code 100 makes launchPendingEditor open the collage screen once the ad
                    // closes or fails to show.
                    pendingAction = 100;
                    adHelper.showAd("remote_collage_screen_inter_ad_on_off",
                            "remote_collage_screen_inter_id");
                } else {
                    openPuzzleView();
                }
                return;
            }
        } else {
            // Regular mode: image count must reach the required count
            if (app.getImageList().size() >= MyApplication.maxSelectableImages) {
                // Only an exact match with maxSelectableImages opens an editor; a larger count
                // shows the error toast instead.
                if (MyApplication.maxSelectableImages == app.getImageList().size()) {
                    launchEditor();
                } else {
                    showSelectionError();
                    Logger.debug("SelectBGAdapter -> checkdoneclick else call : " + app.getImageList().size());
                }
                return;
            }
        }

        // Not enough images selected in either mode
        showSelectionError();
    }

    /**
     * Runs when a folder is picked in the folder strip: the grid is redrawn, and the slots are
     * left as they are.
     */
    private void onAlbumItemSelected(View view, Object item) {
        imageAlbumAdapter.notifyDataSetChanged();
    }


    /**
     * Runs after a grid pick: redraws the slot strip, scrolls it to scrollPosition, and recounts
     * the filled slots for the counter. Example: 2 of 4 slots filled shows "2/4".
     */
    private void onImageAlbumItemSelected(View view, Object item) {
        selectedAdapter.notifyDataSetChanged();
        selectedImagesList.getLayoutManager().scrollToPosition(scrollPosition);
        int counter = 0;


        for (String x : selectedPaths) {
            if (!x.equals("")) {
                counter++;
            }
        }

        counterText.setText(counter + "/" + MyApplication.maxSelectableImages);


        if (fromMineBex) {

        }
        doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
    }

    /**
     * Mirror of the grid callback for changes made in the slot strip: the grid is redrawn and the
     * counter recomputed from selectedPaths.
     */
    private void onSelectedImageItemChanged(View view, Object item) {
        imageAlbumAdapter.notifyDataSetChanged();

        int counter = 0;


        for (String x : selectedPaths) {
            if (!x.equals("")) {
                counter++;
            }
        }
        counterText.setText(counter + "/" + MyApplication.maxSelectableImages);

        if (fromMineBex) {

        }

        doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
    }

    /**
     * Reads the mode extras, builds and preloads the slots, and creates and attaches the three
     * adapters. It needs findViews to have run first, because it uses the views. bindListeners
     * must run afterwards, because it needs the adapters created here.
     */
    @SuppressLint({"NewApi"})
    private void setupAdapters() {

        fromMineBex = getIntent().getBooleanExtra("IS_FROM_PHOTO_COLLAGE", false);
        changeCollageImage = getIntent().getBooleanExtra("IS_CHANGE_COLLAGE_IMAGE", false);
        source = getIntent().getStringExtra("isFrom");


        // Starts every slot empty, so a fresh screen with imageCount 3 holds ["", "", ""].
        for (int i = 0; i < imageCount; i++) {
            selectedPaths.add("");
        }

        // Copies images already in the application list into the leading slots, for example ["p0",
        // "p1", "", ""] for 2 images and 4 slots. If the list holds more images than there are
        // slots, set throws IndexOutOfBoundsException; the catch in LoadImagesTask then shows "No
        // Images Found!" and goes back.
        for (int i = 0; i < app.getImageList().size(); i++) {

            if (app.getImageList().size() == imageCount) {
                scrollPosition = (imageCount) - 1;
            } else {
                scrollPosition = app.getImageList().size();

            }
            selectedPaths.set(i, app.getImageList().get(i).getImagePath());
        }

        for (String x : selectedPaths) {
            if (!x.equals("")) {
                selectedCount++;
            }
        }

        if (selectedCount != 0) {

            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
            selectedCount = 0;
        } else {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));

        }

        albumAdapter = new AlbumAdapter(this);
        imageAlbumAdapter = new ImageGridAdapter(this);
        selectedAdapter = new SelectedImagesAdapter(this);

        // The slot strip scrolls horizontally.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedImagesList.setLayoutManager(llm);
        selectedImagesList.setAdapter(selectedAdapter);


        // The folder strip is horizontal as well.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        albumList.setLayoutManager(layoutManager2);
        albumList.setItemAnimator(new DefaultItemAnimator());
        albumList.setAdapter(albumAdapter);

        selectedImagesList.getLayoutManager().scrollToPosition(0);

        // The variable is reused for the image grid, which has four columns.
        layoutManager2 = new GridLayoutManager(getApplicationContext(), 4);
        imageAlbumList.addItemDecoration(new GridSpacingDecoration(4, 7, true));
        imageAlbumList.setLayoutManager(layoutManager2);
        imageAlbumList.setItemAnimator(new DefaultItemAnimator());
        imageAlbumList.setAdapter(imageAlbumAdapter);

    }

    /**
     * Wires the Done button and the three adapter callbacks. It must follow setupAdapters, which
     * creates the adapters these listeners are set on.
     */
    public final void bindListeners() {
        doneButton.setOnClickListener(view -> onDoneClicked(view));

        albumAdapter.setOnItemClickListener((view, item) -> onAlbumItemSelected(view, item));

        imageAlbumAdapter.setListener((view, item) -> onImageAlbumItemSelected(view, item));

        selectedAdapter.setListener((view, item) -> onSelectedImageItemChanged(view, item));
    }

    /**
     * Binds the layout views and installs the toolbar as the action bar. The toolbar's navigation
     * arrow goes through onBackPressed, so it gets the same ad and result handling as the system
     * back key. app must already be set, because the counter is seeded from the application image
     * list.
     */
    public final void findViews() {
        albumList = (RecyclerView) findViewById(R.id.rvAlbum);
        counterText = (TextView) findViewById(R.id.tvCounter);
        imageAlbumList = (RecyclerView) findViewById(R.id.rvImageAlbum);
        selectedImagesList = (RecyclerView) findViewById(R.id.rvImages);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        doneButton = (ImageButton) findViewById(R.id.btnDone);

        toolbar = findViewById(R.id.tbPipCamera);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        counterText.setText(app.getImageList().size() + "/" + MyApplication.maxSelectableImages);
    }


    /**
     * Configures the banner and native ad views from remote keys. It needs setContentView to have
     * run, so that findViewById finds the views.
     */
    public final void loadBanners() {

        CustomBanner banner = findViewById(R.id.customBanner);
        banner.configure(this, "remote_gallery_screen_banner_type", "remote_gallery_screen_banner_id", "remote_gallery_screen_native_id");

        CustomBanner banner_2 = findViewById(R.id.customNative);
        banner_2.configure(this, "remote_gallery_native_type", "remote_gallery_screen_banner_id", "remote_gallery_screen_native_id");
    }


    /**
     * Routes by source. The first five names must match exactly, and from "EldeRo" on case is
     * ignored. With ads enabled, each branch stores its own code (101 to 108) for
     * launchPendingEditor. With ads disabled, it opens the screen directly.
     */
    public final void launchEditor() {
        // An empty image list stops here with a toast, before any routing or ad.
        if (app.getImageList().size() <= 0) {

            Toast.makeText(ImageSelectionActivity.this,
                    getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
            return;
        }

        if (source.equals("PIP")) {
            MyApplication.backPressCount++;
            if (AdConfig.enabledChecker.isEnabled() && adHelper != null) {
                pendingAction = 101;
                adHelper.showAd("remote_pipedit_screen_inter_ad_on_off",
                        "remote_pipedit_screen_inter_id");
            } else {
                Intent intent = new Intent(this, PipImageEditor.class);
                startActivity(intent);
                finish();
            }
        } else if (source.equals("PIPMain")) {
            // For this source the screen opens no editor; it returns RESULT_OK to the screen that
            // started it.
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (source.equals("DripMainActivity") || source.equals("DripMain") || source.equals("Drip")) {
            MyApplication.backPressCount++;
            if (AdConfig.enabledChecker.isEnabled() && adHelper != null) {
                pendingAction = 102;
                adHelper.showAd("remote_dripartedit_screen_inter_ad_on_off",
                        "remote_dripartedit_screen_inter_id");
            } else {
                Intent intent = new Intent(this, DripEffectActivity.class).putExtra("isFromBackPress", false);
                startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        } else if (source.equals("StoryArt")) {
            MyApplication.backPressCount++;
            if (AdConfig.enabledChecker.isEnabled() && adHelper != null) {
                pendingAction = 103;
                adHelper.showAd("remote_instastoryedit_screen_inter_ad_on_off",
                        "remote_instastoryedit_screen_inter_id");
            } else {
                Intent intent = new Intent(this, InstaFrameEditorActivity.class).putExtra("type", "Story Art");
                startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        } else if (source.equals("InstaPost")) {
            MyApplication.backPressCount++;
            if (AdConfig.enabledChecker.isEnabled() && adHelper != null) {
                pendingAction = 104;
                adHelper.showAd("remote_instastoryedit_screen_inter_ad_on_off",
                        "remote_instastoryedit_screen_inter_id");
            } else {
                Intent intent = new Intent(this, InstaFrameEditorActivity.class).putExtra("type", "Insta Post");
                startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        } else if (source.equalsIgnoreCase("EldeRo")) {
            MyApplication.backPressCount++;
            if (AdConfig.enabledChecker.isEnabled() && adHelper != null) {
                pendingAction = 105;
                adHelper.showAd("remote_eldero_screen_inter_ad_on_off",
                        "remote_eldero_screen_inter_id");
            } else {
                Intent intent = new Intent(this, EldeRoEditorActivity.class).putExtra("isFromBackPress", false);
                startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        } else if (source.equalsIgnoreCase("PhotoOverlay")) {
            MyApplication.backPressCount++;
            if (AdConfig.enabledChecker.isEnabled() && adHelper != null) {
                pendingAction = 106;
                adHelper.showAd("remote_photooverlay_screen_inter_ad_on_off",
                        "remote_photooverlay_screen_inter_id");
            } else {
                Intent intent = new Intent(this, MireDorMainEditorActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else if (source.equalsIgnoreCase("PhotoOverlayEditor")) {
            MyApplication.backPressCount++;
            if (AdConfig.enabledChecker.isEnabled() && adHelper != null) {
                pendingAction = 107;
                adHelper.showAd("remote_photooverlay_screen_inter_ad_on_off",
                        "remote_photooverlay_screen_inter_id");
            } else {
                new Intent(this, MireDorMainEditorActivity.class);
                setResult(RESULT_OK);
                finish();
            }
        } else if (source.equalsIgnoreCase("3DPhotoEditor")) {
            MyApplication.backPressCount++;
            if (AdConfig.enabledChecker.isEnabled() && adHelper != null) {
                pendingAction = 108;
                adHelper.showAd("remote_edit_three_d_inter_ad_on_off",
                        "remote_edit_three_d_inter_id");
            } else {
                Intent intent = new Intent(this, EditThreeDPhotoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The 3D editor receives only the first image's path.
                intent.putExtra("STRING_I_NEED", app.getImageList().get(0).getImagePath());
                startActivity(intent);
            }
        }

        // A source that matches no branch, such as the default "Frame", still ends here: RESULT_OK
        // is set and, because pendingAction is 0, the screen finishes without opening an editor.
        setResult(RESULT_OK, new Intent());
        // While an ad is showing, launchPendingEditor finishes once the ad is closed or fails.
        if (pendingAction < 101 || !AdConfig.enabledChecker.isEnabled() || adHelper == null) {
            finish();
        }
    }

    /**
     * Loads the gallery-screen interstitial when the screen is created. The listener sends both a
     * closed ad and a failed ad to launchPendingEditor, so the pending screen opens either way; a
     * loaded ad does nothing on its own.
     */
    public final void initInterstitialAd() {
        adHelper = new InterstitialAdManager(this);
        adHelper.loadAd("remote_gallery_screen_inter_ad_on_off",
                "remote_gallery_screen_inter_id");

        adHelper.setAdListener(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
                launchPendingEditor();
            }

            @Override
            public void onAdClosed() {
                launchPendingEditor();
            }
        });
    }

    /**
     * For the listed sources the screen returns RESULT_CANCELED and closes. Any other source, for
     * example "Frame", falls back to the default back handling. Only the last name is matched
     * ignoring case.
     */
    public final void handleBackPress() {
        if (source.equals("PIP") || source.equals("PIPMain") || source.equals("DripMainActivity")
                || source.equals("DripMain") || source.equals("Drip") || source.equals("InstaFrame")
                || source.equals("StoryArt") || source.equals("InstaPost") || source.equals("ShapeBlur")
                || source.equals("ImageSelection")
                || source.equals("PhotoOverlay") || source.equals("PhotoOverlayEditor")
                || source.equalsIgnoreCase("3DPhotoEditorActivity")) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Dispatches on the code stored by the Done handler or by launchEditor. Each code opens the
     * same screen, with the same extras and flags, as the matching no-ad path. While pendingAction
     * is still 0, no branch matches and nothing happens.
     */
    public final void launchPendingEditor() {

        if (pendingAction == 100) {
            openPuzzleView();
        }
        if (pendingAction == 101) {
            startActivity(new Intent(this, PipImageEditor.class));
            finish();
        }
        if (pendingAction == 102) {
            startActivity(new Intent(this, DripEffectActivity.class).putExtra("isFromBackPress", false).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
        if (pendingAction == 103) {
            startActivity(new Intent(this, InstaFrameEditorActivity.class).putExtra("type", "Story Art").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
        if (pendingAction == 104) {
            startActivity(new Intent(this, InstaFrameEditorActivity.class).putExtra("type", "Insta Post").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
        if (pendingAction == 105) {
            startActivity(new Intent(this, EldeRoEditorActivity.class).putExtra("isFromBackPress", false).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
        if (pendingAction == 106) {
            Intent intent = new Intent(this, MireDorMainEditorActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        if (pendingAction == 107) {
            new Intent(this, MireDorMainEditorActivity.class);
            setResult(RESULT_OK);
            finish();
        }
        if (pendingAction == 108) {
            Intent intent = new Intent(this, EditThreeDPhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("STRING_I_NEED", app.getImageList().get(0).getImagePath());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Passes the image paths in list order as the "KEY_DATA_RESULT" string list to the collage
     * screen, then closes this screen.
     */
    public final void openPuzzleView() {
        ArrayList<String> urisArrayNew = new ArrayList<>();
        for (int i = 0; i < app.getImageList().size(); i++) {
            urisArrayNew.add(app.getImageList().get(i).getImagePath());
            Logger.debug("viewSelectedImgPath" + app.getImageList().get(i).getImagePath());
        }
        Intent intent = new Intent(this, PuzzleViewActivity.class);
        intent.putStringArrayListExtra("KEY_DATA_RESULT", urisArrayNew);
        startActivity(intent);
        finish();
    }

    /**
     * Chooses the message by mode and slot count. Collage mode always asks for at least 2 images.
     * Otherwise, imageCount 1 gives "Please select image" and any larger count asks for all
     * images.
     */
    public final void showSelectionError() {
        (fromMineBex
                ? Toast.makeText(app, "Please select at least 2 images", Toast.LENGTH_SHORT)
                : Toast.makeText(this,
                        imageCount > 1 ? "Please select all images" : "Please select image",
                        Toast.LENGTH_SHORT)).show();
    }

    @Override
    public void onBackPressed() {
        // With ads enabled and a helper present, the back action runs as the callback of
        // showAdThen, and release is called right after the request; otherwise the back action
        // runs at once.
        if (AdConfig.enabledChecker.isEnabled() && adHelper != null) {
            adHelper.showAdThen(() -> handleBackPress());
            adHelper.release();
        } else {
            handleBackPress();
        }
    }

    /**
     * Order matters here. The layout must exist before the banners are set up, app must be set
     * before findViews seeds the counter, and the slot count is stored before the loading task
     * builds the slots. Example: "NoOfImages" = 3 gives 3 slots and the counter "0/3".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_select_activity_ss);
        loadBanners();
        initInterstitialAd();
        MyApplication.imageSelectionActivity = this;
        app = MyApplication.getInstance();

        try {
            // Without the extra, the count is 0, which means no slots; the catch branch falls back
            // to 5 instead.
            imageCount = getIntent().getIntExtra("NoOfImages", 0);
            fromStore = getIntent().getBooleanExtra("isFromStore", false);
            uniqueId = getIntent().getStringExtra("UniqueIDNo");
        } catch (Exception e) {
            imageCount = getIntent().getIntExtra("NoOfImages", 5);
            fromStore = getIntent().getBooleanExtra("isFromStore", false);
            uniqueId = getIntent().getStringExtra("UniqueIDNo");
        }
        // Static value that the counter text and the Done check compare against.
        MyApplication.maxSelectableImages = imageCount;
        fromPreview = getIntent().hasExtra("extra_from_preview");
        maxHeight = getIntent().getIntExtra("hight", 1280);
        maxWidth = getIntent().getIntExtra("width", 720);
        cutMode = getIntent().getIntExtra("isCut", 0);

        findViews();

        new LoadImagesTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the folder data as stale, so that returning to this screen reloads it.
        needsReload = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped on the first resume after onCreate because the flag is still false, so only
        // LoadImagesTask runs at startup.
        if (needsReload) {
            needsReload = false;
            new ReloadAlbumTask().execute();
        }
    }

    /**
     * Loads images on a background thread, then builds the UI on the main thread. If no folder has
     * images, or setup throws, it shows a toast and goes back. The progress dialog is a shared
     * field: it is created once, shown before loading and dismissed afterwards.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        public LoadImagesTask() {
        }

        @Override
        public Void doInBackground(Void... unused) {
            app.loadImages();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (app.getFolderImages() != null && app.getFolderImages().size() > 0) {
                    setupAdapters();
                    bindListeners();
                } else {
                    Toast.makeText(ImageSelectionActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            } catch (Exception e) {
                Toast.makeText(ImageSelectionActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                onBackPressed();
                e.printStackTrace();
            }

            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ImageSelectionActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(ImageSelectionActivity.this.getString(R.string.please_wait));
            }
            progressDialog.show();
        }
    }

    /**
     * Reloads the images after the screen returns from the background and refreshes the existing
     * adapters in place. If the folder adapter is still null because the first load has not
     * finished, the folder step is skipped.
     */
    public class ReloadAlbumTask extends AsyncTask<Void, Void, Void> {
        public ReloadAlbumTask() {
        }

        @Override
        public Void doInBackground(Void... unused) {
            app.loadImages();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (albumAdapter != null) {
                    // Folder names are rebuilt from the keys of the folder map and sorted ignoring
                    // case. prioritizeFolders runs after the sort, so its ordering is applied on
                    // top of the alphabetical order.
                    albumAdapter.folderNames = new ArrayList<>(app.getFolderImages().keySet());
                    Collections.sort(albumAdapter.folderNames, new Comparator<String>() {
                        @Override
                        public int compare(String path1, String path2) {
                            // A null name compares as equal to anything, which leaves its position
                            // to the sort algorithm.
                            if (path1 == null || path2 == null) {
                                return 0;
                            }
                            try {
                                return path1.compareToIgnoreCase(path2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });
                    albumAdapter.prioritizeFolders();
                    // Keeps the last chosen folder if it still exists; otherwise the first folder
                    // becomes current. With no folders at all, get(0) throws, the error is
                    // printed, and the stored path stays as it was.
                    if (!albumAdapter.folderNames.contains(app.getLastSelectedPath())) {
                        try {
                            app.setLastSelectedPath(albumAdapter.folderNames.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    albumAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (imageAlbumAdapter != null) {
                    imageAlbumAdapter.notifyDataSetChanged();
                } else {
                    imageAlbumAdapter = new ImageGridAdapter(ImageSelectionActivity.this);
                    imageAlbumAdapter.notifyDataSetChanged();
                }

                if (selectedAdapter != null) {
                    selectedAdapter.notifyDataSetChanged();
                } else {
                    if (selectedAdapter != null) {
                        selectedAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                Logger.debug("ImageSelectionActivity errorCode : " + e.getMessage());
                e.printStackTrace();
            }

            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ImageSelectionActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(ImageSelectionActivity.this.getString(R.string.please_wait));
            }
            progressDialog.show();
        }
    }
}
