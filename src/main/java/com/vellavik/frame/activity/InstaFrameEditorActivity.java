/*
 * Builds a photo collage on a template frame. Up to five ImageView slots are placed over a
 * template image and filled with the user's chosen photos. The photos can be flipped, filtered
 * through GPUImage effects or overlaid with movable text, and the top layout is then captured to a
 * bitmap and handed to ImageHelper.openEditor. onCreate reads the template geometry from
 * MyApplication.savedState and waits for the first layout pass; setupFrameSize then sizes the
 * frame and loads the template with Glide, whose success callback runs loadImages. Slot positions
 * are applied one second later through scheduleLayoutUpdate, and selectedImageIndex, set by
 * tapping a slot, picks the slot that flip and effect actions change.
 */
package com.vellavik.frame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.ads.Logger;
import app.ui.adapter.EffectAdapter;
import app.ui.adapter.FontAdapter;
import app.ui.dialog.DiscardChangesDialog;
import app.core.effect.CameraEffect;
import app.core.gesture.TextStickerListener;
import app.core.gesture.TextTouchListener;
import core.common.sticker.StickerView;
import app.util.AppUtils;
import app.util.PrefsHelper;
import app.core.util.RecyclerItemClickSupport;
import app.util.ToastUtil;
import app.core.util.ToolbarUtils;
import app.zoom.ImageZoomTouchListener;
import app.image.ImageHelper;

import com.ads.CustomBanner;
import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.model.FrameInstaModel;
import com.vellavik.model.ImageData;
import com.vellavik.model.TextStickerModel;
import com.vellavik.widget.ColorSeekBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melbevio.dSLRcameraeffect.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import java.util.ArrayList;

/**
 * Serves as the click listener for the bottom menu, the item listener for the font list, the
 * TextStickerListener for text sticker gestures, and the DiscardListener for the dialog shown on
 * back press.
 */
public class InstaFrameEditorActivity extends AppCompatActivity implements View.OnClickListener,
        RecyclerItemClickSupport.OnItemClickListener, TextStickerListener, DiscardChangesDialog.DiscardListener {
    public int selectedViewId;
    public SharedPreferences prefs;
    public Button saveButton;
    /**
     * Slot positions in template pixels, parsed from the x and y strings in parseFrameCoordinates;
     * positionFrameView scales them to the screen.
     */
    public Float x1Value, y1Value, x2Value, y2Value, x3Value, y3Value, x4Value, y4Value, x5Value, y5Value;
    /**
     * Decoded, compressed and EXIF-rotated photo for each slot, kept apart from the imageNBitmap
     * fields; a flip updates both, while a filter replaces only imageNBitmap.
     */
    public Bitmap originalBitmap1, originalBitmap2, originalBitmap3, originalBitmap4, originalBitmap5;
    public Toolbar toolbar;
    /**
     * Size that the 1080 by 1920 template space is mapped onto, set in the first layout callback
     * in onCreate: from the display minus 100dp for square templates, otherwise from frameLayout's
     * measured size.
     */
    public int screenWidth, screenHeight;
    /**
     * Frame container size in screen pixels once setupFrameSize has scaled the template's
     * frameWidth and frameHeight down to this screen.
     */
    public int frameWidthPx, frameHeightPx;
    /**
     * Raw strings for each slot, read from MyApplication.savedState; parseFrameCoordinates parses
     * all five slots every time, so each string must hold a number.
     */
    public String x1Text, y1Text, width1Text, height1Text;
    public String x2Text, y2Text, width2Text, height2Text;
    public String x3Text, y3Text, width3Text, height3Text;
    public String x4Text, y4Text, width4Text, height4Text;
    public String x5Text, y5Text, width5Text, height5Text;
    public int width1Px, height1Px;
    public int width2Px, height2Px;
    public int width3Px, height3Px;
    public int width4Px, height4Px;
    public int width5Px, height5Px;
    public String imageSource, templateName;
    public String mainImagePath, frameWidthText, frameHeightText;
    public String frameType;


    public MyApplication app;
    public PrefsHelper helper;
    public ConstraintLayout mainLayout, topLayout;

    /**
     * Working bitmap shown in each slot. Null means the slot is still empty, and a click on an
     * empty slot opens the image picker; filters and flips replace this reference.
     */
    public Bitmap image1Bitmap, image2Bitmap, image3Bitmap, image4Bitmap, image5Bitmap;
    public ImageView photoView1, photoView2, photoView3, photoView4, photoView5;
    public ArrayList<FrameInstaModel> frameModels;
    public ProgressDialog progressDialog;

    /**
     * Image path last loaded into each slot, indexed by slot number minus one; onActivityResult
     * compares new paths against it so only changed slots are decoded again. Being static, it
     * outlives the activity instance.
     */
    public static ArrayList<String> previousImagePaths = new ArrayList<>();
    /**
     * Source of ids for new text sticker views. It is pre-incremented, so the first sticker gets
     * 1001, and being static it keeps counting across activity instances.
     */
    public static int nextViewId = 1000;
    public FrameLayout editorLayout;
    /**
     * Image stickers that onTextFocusChanged can select alongside text stickers, matched by view
     * id.
     */
    public ArrayList<StickerView> stickerViews = new ArrayList<>();
    /**
     * One entry per added text, pairing the TextView with its text, font position and color;
     * selectedTextIndex indexes into this list.
     */
    public ArrayList<TextStickerModel> textStickers = new ArrayList<>();
    /**
     * True while the add-text overlay is open; saveFrame and onBackPressed then commit or close
     * the text instead of saving or leaving.
     */
    public boolean isAddingText = false;
    public boolean isEditingText = false;
    public View addTextView;
    public EditText textInput;
    public LinearLayout menuLayout, galleryButton, textButton, effectButton, effectListLayout, stickerButton, frameButton, flipButton, fontEditingLayout;
    public String frameSource;
    public Bitmap captureBitmap;
    public GPUImage imageFilter;
    public EffectAdapter effectAdapter;
    public RecyclerView effectListView, fontListView;
    public int[] frameResIds;
    public ArrayList<String> fontNames = new ArrayList<>();
    public FontAdapter fontAdapter;
    public Typeface currentTypeface;
    public TextView selectedTextView;
    /**
     * Index into textStickers of the selected text, or -1 when none; onTextFocusChanged also
     * stores an index into stickerViews here when an image sticker is chosen.
     */
    public int selectedTextIndex = -1;
    public TextTouchListener textTouchListener;
    public ColorSeekBar colorPicker;
    public ImageView removeIcon;
    public ImageView frameContainer, closeFontButton;
    public RelativeLayout removeViewLayout;
    public ProgressDialog loadingDialog;
    /**
     * Ratio of 1920 to screenHeight, set in setupFrameSize; positionFrameView divides slot y and
     * height by it. For example, a screen height of 1280 gives 1.5.
     */
    public float scaleY;
    /**
     * 0 when a text sticker is selected, 1 for an image sticker, -1 before any selection.
     */
    public int selectedItemType = -1;
    /**
     * First set in setupFrameSize from the screen width, then overwritten in positionFrameView
     * from the frame container's measured width.
     */
    public float scaleX;
    public StickerView activeSticker;
    public String totalImageCount, aspectRatio;
    /**
     * Slot that flip and effects act on, numbered 1 to 5 rather than from 0; it stays -1 until a
     * slot is touched or clicked, and the actions then only show a toast.
     */
    public int selectedImageIndex = -1;
    public InterstitialAdManager interstitialAd;
    /**
     * Handles the keyboard Done key in the add-text box. Blank or whitespace-only text shows a
     * toast and keeps the box open; otherwise the trimmed text becomes a sticker, the box is
     * cleared and text mode ends. It returns true only for Done, so other keyboard actions keep
     * their default handling.
     */
    public TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (textInput.getText().toString().trim().length() <= 0) {
                ToastUtil.showToast(InstaFrameEditorActivity.this, getResources().getString(R.string.enter_data));
            } else {

                AppUtils.showViews(fontEditingLayout);
                addTextSticker(textInput.getText().toString().trim());
                textInput.setText("");

                //making focus off
                AppUtils.hideKeyboard(getApplicationContext(), textInput);
                exitAddTextMode();
            }
            return true;
        }
        return false;
    };
    public FrameLayout frameLayout;

    public static int imageCountLimit;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 3dp at density 1.5
     * gives 4.5 + 0.5 = 5.0, so 5 pixels, where truncation alone would give 4.
     */
    public static int dpToPx(Context c, int dp) {
        float density = c.getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        loadBanners();
        setupInterstitial();

        // Template geometry must be read and views found before the listener is added, because the
        // listener parses frameHeightText and reads frameLayout.
        readBundleExtras();
        findViews();
        // The callback runs after the first layout pass, when frameLayout has a measured size.
        // onCreate returns before that pass, so initialize has already created the photo views and
        // the progress dialog that setupFrameSize uses.
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removing the listener first makes the sizing below run only once; otherwise
                // every later layout would resize the frame and load the template again. The
                // pre-Jelly Bean call is the older name of the same removal.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    frameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    frameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int width = frameLayout.getMeasuredWidth();
                int height = frameLayout.getMeasuredHeight();

                Logger.d("InstaFrameEditor -> Width -> " + width);

                Logger.d("InstaFrameEditor -> Height -> " + height);
                // A frame height of 1080 is the square template (setupFrameSize gives it the 1:1
                // ratio). Its space is then taken from the whole display minus 100dp rather than
                // from frameLayout's measured size.
                if(Integer.parseInt(frameHeightText)==1080){

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    screenWidth = displaymetrics.widthPixels;
                    int actionBarHeight = (int) dpToPx(InstaFrameEditorActivity.this,100);
                    screenHeight = displaymetrics.heightPixels-actionBarHeight;

                }else {
                    screenWidth = width;
                    screenHeight = height;
                }

                setupFrameSize();
            }
        });
        initialize();
        setupListeners();

        // Appends one blank per selectable image, then inserts the current paths at the front. For
        // example, with a limit of 5 and two chosen images the list becomes both paths followed by
        // five blanks. The blanks guarantee onActivityResult can read indices 0 to 4.
        for (int i = 0; i < MyApplication.maxSelectableImages; i++) {
            previousImagePaths.add("");
        }
        for (int i = 0; i < app.getImageList().size(); i++) {
            previousImagePaths.add(i, app.getImageList().get(i).imagePath);
        }

        // Tapping the top layout ends sticker editing: it clears text borders, hides the font
        // panel and brings the menu back.
        topLayout.setOnClickListener(view -> hideFontEditing(view));
    }

    /**
     * Sets up two ad views on this screen from remote-config key names. The first uses the banner
     * type key and the second the native type key, and both share the same banner and native id
     * keys.
     */
    public final void loadBanners() {
        CustomBanner banner = findViewById(R.id.customBanner);
        banner.configure(
                this,
                "remote_instastoryedit_screen_banner_type",
                "remote_instastoryedit_screen_banner_id",
                "remote_instastoryedit_screen_native_id"
        );

        CustomBanner nativeSmall = findViewById(R.id.customNative);
        nativeSmall.configure(
                this,
                "remote_instastoryedit_screen_native_type",
                "remote_instastoryedit_screen_banner_id",
                "remote_instastoryedit_screen_native_id"
        );
    }

    /**
     * Creates the interstitial for this screen and routes both the closed and the failed callbacks
     * to saveFrame, so a save started through the ad always goes ahead whether or not an ad is
     * shown.
     */
    public final void setupInterstitial() {
        interstitialAd = new InterstitialAdManager(this);
        interstitialAd.setup(
                "remote_instastoryedit_screen_inter_ad_on_off",
                "remote_instastoryedit_screen_inter_id"
        );
        interstitialAd.setListener(new InterstitialAdManager.AdListener() {
            @Override public void onAdLoaded() {}

            @Override public void onAdClosed() {
                saveFrame();
            }

            @Override public void onAdFailed() {
                saveFrame();
            }
        });
    }

    /**
     * Fills slots 1 to size from MyApplication.imageList in order, slot n from list index n-1; a
     * size above 5 still fills only five slots. Each photo is decoded from its path, compressed by
     * AppUtils and turned upright from its EXIF data. It is then stored three ways: as the working
     * bitmap, as the original bitmap and as a static AppUtils source. Called from the template's
     * Glide success callback, after the frame has been sized.
     */
    public final void loadImages(int size) {

        // An empty list fills no slot, so -1 closes the dialog here.
        if (size == 0) dismissLoadingIfDone(-1);
        if (size > 0) {
            // Each filled slot posts the positioning again and switches every slot to matrix
            // scaling; each post runs on its own one second later.
            scheduleLayoutUpdate();
            setMatrixScale();
            ArrayList<ImageData> list = MyApplication.imageList;
            image1Bitmap = BitmapFactory.decodeFile(list.get(0).getImagePath());
            image1Bitmap = AppUtils.compressBitmap(image1Bitmap);
            image1Bitmap = AppUtils.rotateBitmapByExif(image1Bitmap, list.get(0).getImagePath());
            originalBitmap1 = image1Bitmap;
            // AppUtils.lightBitmap is slot 1's unfiltered source, which applyEffectByIndex starts
            // from, so effects replace each other instead of stacking.
            AppUtils.lightBitmap = image1Bitmap;

            // Slot 1 is the only slot that reports through Glide callbacks. Both success and
            // failure pass index 0, so a one-image list closes the progress dialog when this load
            // finishes either way.
            Glide.with(this).load(image1Bitmap).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // setupFrameSize dismisses loadingDialog before calling loadImages. This
                    // branch, including the repeated loadImages call below, therefore runs only if
                    // another loadingDialog has been shown since then, as onResume does.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        saveButton.setEnabled(false);
                    }
                    dismissLoadingIfDone(0);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        saveButton.setEnabled(true);
                        loadImages(MyApplication.imageList.size());
                    }
                    dismissLoadingIfDone(0);

                    return false;
                }
            }).into(photoView1);

            // The first touch marks slot 1 as selected and replaces this handler with a zoom
            // listener. It returns false so the event still reaches the click listener; after
            // that, selection happens through clicks.
            photoView1.setOnTouchListener((view, event) -> onPhoto1Touch(view, event));
            photoView1.setOnClickListener(view -> onPhoto1Click(view));
        }

        // Slots 2 to 5 load without callbacks and report their index as soon as the request is
        // queued. With three images, slot 3 passes 2 and closes the dialog.
        if (1 < size) {
            scheduleLayoutUpdate();
            setMatrixScale();
            ArrayList<ImageData> list = MyApplication.imageList;
            image2Bitmap = BitmapFactory.decodeFile(list.get(1).getImagePath());
            image2Bitmap = AppUtils.compressBitmap(image2Bitmap);
            image2Bitmap = AppUtils.rotateBitmapByExif(image2Bitmap, list.get(1).getImagePath());

            originalBitmap2 = image2Bitmap;
            // AppUtils.dustBitmap, leakBitmap, vignetteBitmap and textureBitmap play the same
            // unfiltered-source role for slots 2 to 5 that lightBitmap plays for slot 1.
            AppUtils.dustBitmap = image2Bitmap;
            Glide.with(this).load(image2Bitmap).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(photoView2);
            dismissLoadingIfDone(1);
            photoView2.setOnTouchListener((view, event) -> onPhoto2Touch(view, event));
            photoView2.setOnClickListener(view -> onPhoto2ClickAlt(view));
        }

        if (2 < size) {
            scheduleLayoutUpdate();
            setMatrixScale();
            ArrayList<ImageData> list = MyApplication.imageList;
            image3Bitmap = BitmapFactory.decodeFile(list.get(2).getImagePath());
            image3Bitmap = AppUtils.compressBitmap(image3Bitmap);
            image3Bitmap = AppUtils.rotateBitmapByExif(image3Bitmap, list.get(2).getImagePath());
            AppUtils.leakBitmap = image3Bitmap;
            originalBitmap3 = image3Bitmap;

            Glide.with(this).load(image3Bitmap).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(photoView3);
            dismissLoadingIfDone(2);
            photoView3.setOnTouchListener((view, event) -> onPhoto3Touch(view, event));
            photoView3.setOnClickListener(view -> onPhoto3ClickAlt(view));
        }

        if (3 < size) {
            scheduleLayoutUpdate();
            setMatrixScale();
            ArrayList<ImageData> list = MyApplication.imageList;
            image4Bitmap = BitmapFactory.decodeFile(list.get(3).getImagePath());
            image4Bitmap = AppUtils.compressBitmap(image4Bitmap);
            image4Bitmap = AppUtils.rotateBitmapByExif(image4Bitmap, list.get(3).getImagePath());
            AppUtils.vignetteBitmap = image4Bitmap;
            originalBitmap4 = image4Bitmap;

            Glide.with(this).load(image4Bitmap).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(photoView4);
            dismissLoadingIfDone(3);
            photoView4.setOnTouchListener((view, event) -> onPhoto4TouchAlt(view, event));
            photoView4.setOnClickListener(view -> onPhoto4ClickAlt2(view));
        }

        if (4 < size) {
            scheduleLayoutUpdate();
            setMatrixScale();
            ArrayList<ImageData> list = MyApplication.imageList;
            image5Bitmap = BitmapFactory.decodeFile(list.get(4).getImagePath());
            image5Bitmap = AppUtils.compressBitmap(image5Bitmap);
            image5Bitmap = AppUtils.rotateBitmapByExif(image5Bitmap, list.get(4).getImagePath());
            originalBitmap5 = image5Bitmap;
            AppUtils.textureBitmap = image5Bitmap;

            Glide.with(this).load(image5Bitmap).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(photoView5);
            dismissLoadingIfDone(4);
            photoView5.setOnTouchListener((view, event) -> onPhoto5TouchAlt(view, event));
            photoView5.setOnClickListener(view -> onPhoto5ClickAlt2(view));
        }
    }

    /**
     * Closes the progress dialog opened in initialize once the slot with the last list index has
     * been handed to Glide. For example, with three images that is index 2. An empty list gives
     * -1, which loadImages passes itself.
     */
    public final void dismissLoadingIfDone(int index) {
        // The check compares against the current list size at call time. For example, with five
        // images only the call from slot 5, index 4, closes the dialog.
        if (index == app.getImageList().size() - 1) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Runs from the delayed post in scheduleLayoutUpdate, so that frameContainer's measured width,
     * which positionFrameView reads, reflects the layout params set in setupFrameSize. A missing
     * or non-numeric string throws and stops the positioning. All five slots are positioned even
     * when fewer photos are chosen, so empty slots show their plus placeholder.
     */
    private void parseFrameCoordinates() {
        x1Value = Float.parseFloat(x1Text);
        y1Value = Float.parseFloat(y1Text);
        width1Px = Integer.parseInt(width1Text);
        height1Px = Integer.parseInt(height1Text);

        x2Value = Float.parseFloat(x2Text);
        y2Value = Float.parseFloat(y2Text);
        width2Px = Integer.parseInt(width2Text);
        height2Px = Integer.parseInt(height2Text);

        x3Value = Float.parseFloat(x3Text);
        y3Value = Float.parseFloat(y3Text);
        width3Px = Integer.parseInt(width3Text);
        height3Px = Integer.parseInt(height3Text);

        x4Value = Float.parseFloat(x4Text);
        y4Value = Float.parseFloat(y4Text);
        width4Px = Integer.parseInt(width4Text);
        height4Px = Integer.parseInt(height4Text);

        x5Value = Float.parseFloat(x5Text);
        y5Value = Float.parseFloat(y5Text);
        width5Px = Integer.parseInt(width5Text);
        height5Px = Integer.parseInt(height5Text);
        // Position each frame view
        positionFrameView(photoView1, x1Value, y1Value, width1Px, height1Px);
        positionFrameView(photoView2, x2Value, y2Value, width2Px, height2Px);
        positionFrameView(photoView3, x3Value, y3Value, width3Px, height3Px);
        positionFrameView(photoView4, x4Value, y4Value, width4Px, height4Px);
        positionFrameView(photoView5, x5Value, y5Value, width5Px, height5Px);
    }

    /**
     * The color bar sets the color of the selected text sticker through applyTextColor; the
     * selector position and filter color it also reports are ignored.
     */
    public final void setupColorPicker() {
        colorPicker.setOnColorChangeListener((selectorPosition, color, filterColor) -> applyTextColor(selectorPosition, color, filterColor));
    }

    public final void findViews() {

        toolbar = findViewById(R.id.tbFrameEditor);

        menuLayout = findViewById(R.id.layoutmenu);
        flipButton = findViewById(R.id.llFlip);
        effectListView = findViewById(R.id.image_blur_preview);
        effectListLayout = findViewById(R.id.llEffectList);
        effectButton = findViewById(R.id.llEffect);
        frameButton = findViewById(R.id.llFrame);
        galleryButton = findViewById(R.id.llGallery);
        stickerButton = findViewById(R.id.llSticker);
        textButton = findViewById(R.id.llText);

        mainLayout = findViewById(R.id.rlMain);
        topLayout = findViewById(R.id.rltop);
        editorLayout = findViewById(R.id.flMainLayout);

        frameContainer = findViewById(R.id.ivFrmContainer);
        removeIcon = findViewById(R.id.ivRemoveView);
        removeViewLayout = findViewById(R.id.rlremoveview);
        closeFontButton = findViewById(R.id.closeFontEditing);
        fontEditingLayout = findViewById(R.id.llFontEditing);
        fontListView = findViewById(R.id.rvFonts_final);
        colorPicker = findViewById(R.id.csbColorPicker_final);
        frameLayout = findViewById(R.id.flMainFrame);
    }

    /**
     * Must run after findViews, because it sets up fontListView and the toolbar, and before the
     * first layout pass, because setupFrameSize needs the photo views and progressDialog created
     * here.
     */
    private void initialize() {


        // This dialog cannot be cancelled. It closes in dismissLoadingIfDone once the last image
        // slot has loaded, or when the frame fails to load.
        progressDialog = new ProgressDialog(InstaFrameEditorActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();


        // The key is "positionPrefFrame"; this class only ever writes posOfFrameEffect as 0 into
        // it, on save and on discard.
        prefs = getApplicationContext().getSharedPreferences("positionPref" + "Frame", Context.MODE_PRIVATE);


        frameSource = getIntent().getStringExtra("isFrameFrom");

        ArrayList<String> positions = new ArrayList<String>();
        // The font list scrolls horizontally; setupFontList then fills it and attaches the item
        // click listener.
        fontListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontListView.setHasFixedSize(true);
        setupFontList();
        helper = PrefsHelper.getInstance(InstaFrameEditorActivity.this);
        // app must be set before onCreate's path loop and before dismissLoadingIfDone, which both
        // read its image list.
        app = MyApplication.getInstance();
        setSupportActionBar(toolbar);
        frameModels = new ArrayList<>();

        // Slots are created in code rather than in the layout. positionFrameView gives them their
        // size and adds them to mainLayout, and the black background fills any part a photo does
        // not cover.
        photoView1 = new ImageView(this);
        photoView2 = new ImageView(this);
        photoView3 = new ImageView(this);
        photoView4 = new ImageView(this);
        photoView5 = new ImageView(this);
        photoView1.setBackgroundColor(Color.BLACK);
        photoView2.setBackgroundColor(Color.BLACK);
        photoView3.setBackgroundColor(Color.BLACK);
        photoView4.setBackgroundColor(Color.BLACK);
        photoView5.setBackgroundColor(Color.BLACK);


        // One GPUImage instance is reused for every filter; applyFilter swaps its filter before
        // each render.
        imageFilter = new GPUImage(getApplicationContext());

        // 26 entries, one per effect position 0 to 25 in applyEffectByIndex; EffectAdapter shows
        // them as the effect list.
        frameResIds = new int[]{
                R.drawable.e0,
                R.drawable.e1,
                R.drawable.e2,
                R.drawable.e3,
                R.drawable.e4,
                R.drawable.e5,
                R.drawable.e6,
                R.drawable.e7,
                R.drawable.e8,
                R.drawable.e9,
                R.drawable.e10,
                R.drawable.e11,
                R.drawable.e12,
                R.drawable.e13,
                R.drawable.e14,
                R.drawable.e15,
                R.drawable.e16,
                R.drawable.e17,
                R.drawable.e18,
                R.drawable.e19,
                R.drawable.e20,
                R.drawable.e21,
                R.drawable.e22,
                R.drawable.e23,
                R.drawable.e24,
                R.drawable.e25,
        };

    }

    /**
     * Adds a centered red 40sp text view to editorLayout, records it in textStickers, makes it the
     * selected sticker with a border, and swaps the bottom menu for the font panel with the first
     * font and color selected.
     */
    public final void addTextSticker(String text) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Color.RED);
        textView.setTextSize(40f);
        // The shared TextTouchListener drives moving the text and reports back through the
        // TextStickerListener callbacks below.
        textView.setOnTouchListener(textTouchListener);
        textView.setOnClickListener(view -> selectTextView(view));
        selectedTextView = textView;
        editorLayout.addView(textView, layoutParams);
        // The id is set after the view is added but before it is recorded; onTextFocusChanged
        // matches stickers by this id.
        textView.setId(++nextViewId);
        textStickers.add(new TextStickerModel(textView, text, 0, colorPicker.getColor()));
        selectedTextIndex = textStickers.size() - 1;
        // Borders are cleared on every existing sticker first, so only the new one carries the
        // border set below.
        clearTextSelection();
        textView.setBackgroundResource(R.drawable.border);
        AppUtils.hideViews(menuLayout);
        AppUtils.showViews(fontEditingLayout);
        selectedItemType = 0;
        fontListView.scrollToPosition(0);
        fontAdapter.setSelectedPosition(0);
        // selectedTextIndex has just been set to the new entry's index, so the color bar starts at
        // position 0 for a new sticker.
        if (selectedTextIndex != -1) {
            colorPicker.setColorBarPosition(0);
        } else {
            int colorPosition = this.colorPicker.getColorPosition(textStickers.get(selectedTextIndex).getmColor());
            colorPicker.setColorBarPosition(colorPosition);
        }
    }

    private void selectTextView(View view) {
        selectedTextView = (TextView) view;
    }

    /**
     * Places one slot at its template position and size, scaled to this screen when the screen is
     * smaller than 1080 by 1920. The view is detached from any previous parent before being added
     * to mainLayout, because addView throws for a child that already has a parent; this lets the
     * repeated delayed calls move slots instead of failing.
     */
    public final void positionFrameView(ImageView photoView, float x, float y, int width, int height) {

        // Worked case: a 720 by 1280 screen with a 720-pixel-wide container gives scaleX 1.5 and
        // scaleY 1.5, so a slot at 540, 960 sized 540 by 960 lands at 360, 640 sized 360 by 640.
        if (screenWidth < 1080 || screenHeight < 1920) {
            scaleX = 1080f / frameContainer.getMeasuredWidth();
            x = x / scaleX;
            y = y / scaleY;
            width = (int) (width / scaleX);
            height = (int) (height / scaleY);
        }
        photoView.setX(x);
        photoView.setY(y);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, height);
        photoView.setLayoutParams(params);
        if (photoView.getParent() != null) {
            ((ViewGroup) photoView.getParent()).removeView(photoView);
        }
        mainLayout.addView(photoView, params);

    }

    /**
     * Renders AppUtils.bitmapTop through the filter into AppUtils.lineBitmap, then shows that
     * result in the selected slot and makes it the slot's working bitmap. The render happens
     * before the selection is checked, so with no slot selected only a toast appears.
     */
    public void applyFilter(CameraEffect.EffectType effectType) {
        imageFilter.setFilter(CameraEffect.createFilter(this, effectType));
        AppUtils.lineBitmap = imageFilter.getBitmapWithFilterApplied(AppUtils.bitmapTop);
        if (selectedImageIndex == -1) {
            Toast.makeText(getApplicationContext(), "Please Select Image", Toast.LENGTH_SHORT).show();
        } else if (selectedImageIndex == 1) {
            photoView1.setImageBitmap(AppUtils.lineBitmap);
            image1Bitmap = AppUtils.lineBitmap;
        } else if (selectedImageIndex == 2) {
            photoView2.setImageBitmap(AppUtils.lineBitmap);
            image2Bitmap = AppUtils.lineBitmap;
        } else if (selectedImageIndex == 3) {
            photoView3.setImageBitmap(AppUtils.lineBitmap);
            image3Bitmap = AppUtils.lineBitmap;
        } else if (selectedImageIndex == 4) {
            photoView4.setImageBitmap(AppUtils.lineBitmap);
            image4Bitmap = AppUtils.lineBitmap;
        } else if (selectedImageIndex == 5) {
            photoView5.setImageBitmap(AppUtils.lineBitmap);
            image5Bitmap = AppUtils.lineBitmap;
        }

    }

    @Override
    public void onClick(View view) {
        // Handles the bottom menu. Every action except Effect closes the effect list first, so
        // only one panel is open at a time.
        switch (view.getId()) {
            case R.id.llGallery:
                if (effectListLayout.getVisibility() == View.VISIBLE) {
                    effectListLayout.setVisibility(View.GONE);
                }
                // When more images are held than may be selected, the whole list is emptied and
                // slots 2 to 5 go back to the plus placeholder. Removal runs from the last index
                // down, so removing by index never shifts an entry that is still to be removed.
                if (app.getImageList().size() > MyApplication.maxSelectableImages) {
                    for (int i = app.getImageList().size() - 1; i >= 0; i--) {
                        app.removeImage(i);
                    }
                    image5Bitmap = null;
                    photoView5.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(this).load(R.drawable.ic_plus).into(photoView5);

                    image4Bitmap = null;
                    photoView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(this).load(R.drawable.ic_plus).into(photoView4);

                    image3Bitmap = null;
                    photoView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(this).load(R.drawable.ic_plus).into(photoView3);

                    image2Bitmap = null;
                    photoView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(this).load(R.drawable.ic_plus).into(photoView2);

                }
                openImageSelection();

                break;
            case R.id.llText:
                if (effectListLayout.getVisibility() == View.VISIBLE) {
                    effectListLayout.setVisibility(View.GONE);
                }
                clearTextSelection();
                AppUtils.hideViews(menuLayout);
                startAddText();
                break;
            case R.id.llSticker:
                if (effectListLayout.getVisibility() == View.VISIBLE) {
                    effectListLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.llEffect:

                // Opens the effect list only when a slot is selected, and sets bitmapTop to that
                // slot's current working bitmap; a second tap closes the list. The adapter is
                // rebuilt on every tap.
                if (effectListLayout.getVisibility() == View.GONE) {
                    if (selectedImageIndex == -1) {
                        Toast.makeText(getApplicationContext(), "Please Select Image", Toast.LENGTH_SHORT).show();
                    } else if (selectedImageIndex == 1) {
                        AppUtils.showViews(effectListLayout);
                        AppUtils.bitmapTop = image1Bitmap;
                    } else if (selectedImageIndex == 2) {
                        AppUtils.showViews(effectListLayout);
                        AppUtils.bitmapTop = image2Bitmap;
                    } else if (selectedImageIndex == 3) {
                        AppUtils.showViews(effectListLayout);
                        AppUtils.bitmapTop = image3Bitmap;
                    } else if (selectedImageIndex == 4) {
                        AppUtils.showViews(effectListLayout);
                        AppUtils.bitmapTop = image4Bitmap;
                    } else if (selectedImageIndex == 5) {
                        AppUtils.showViews(effectListLayout);
                        AppUtils.bitmapTop = image5Bitmap;
                    }
                } else {
                    effectListLayout.setVisibility(View.GONE);
                }
                effectAdapter = new EffectAdapter(InstaFrameEditorActivity.this, frameResIds);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                effectListView.setLayoutManager(mLayoutManager);
                effectListView.setAdapter(effectAdapter);
                break;
            case R.id.llFlip:

                if (effectListLayout.getVisibility() == View.VISIBLE) {
                    effectListLayout.setVisibility(View.GONE);
                }
                if (selectedImageIndex == -1) {
                    Toast.makeText(getApplicationContext(), "Please Select Image", Toast.LENGTH_SHORT).show();
                } else if (selectedImageIndex == 1) {
                    // A flip mirrors all three bitmaps of the slot: the working one shown, the
                    // static AppUtils source used by effects, and the original, so a later effect
                    // or reset keeps the mirroring.
                    image1Bitmap = AppUtils.flipHorizontal(image1Bitmap);
                    AppUtils.lightBitmap = AppUtils.flipHorizontal(AppUtils.lightBitmap);
                    photoView1.setImageBitmap(image1Bitmap);
                    originalBitmap1 = AppUtils.flipHorizontal(originalBitmap1);
                } else if (selectedImageIndex == 2) {
                    image2Bitmap = AppUtils.flipHorizontal(image2Bitmap);
                    AppUtils.dustBitmap = AppUtils.flipHorizontal(AppUtils.dustBitmap);
                    photoView2.setImageBitmap(image2Bitmap);
                    originalBitmap2 = AppUtils.flipHorizontal(originalBitmap2);
                } else if (selectedImageIndex == 3) {
                    image3Bitmap = AppUtils.flipHorizontal(image3Bitmap);
                    AppUtils.leakBitmap = AppUtils.flipHorizontal(AppUtils.leakBitmap);
                    photoView3.setImageBitmap(image3Bitmap);
                    originalBitmap3 = AppUtils.flipHorizontal(originalBitmap3);
                } else if (selectedImageIndex == 4) {
                    image4Bitmap = AppUtils.flipHorizontal(image4Bitmap);
                    AppUtils.vignetteBitmap = AppUtils.flipHorizontal(AppUtils.vignetteBitmap);
                    photoView4.setImageBitmap(image4Bitmap);
                    originalBitmap4 = AppUtils.flipHorizontal(originalBitmap4);
                } else if (selectedImageIndex == 5) {
                    image5Bitmap = AppUtils.flipHorizontal(image5Bitmap);
                    AppUtils.textureBitmap = AppUtils.flipHorizontal(AppUtils.textureBitmap);
                    photoView5.setImageBitmap(image5Bitmap);
                    originalBitmap5 = AppUtils.flipHorizontal(originalBitmap5);
                }
                break;
            case R.id.llFrame:

                // isLoaded tells onResume to reload the template and slot positions when the user
                // comes back from choosing a frame.
                AppUtils.isLoaded = true;
                if (effectListLayout.getVisibility() == View.VISIBLE) {
                    effectListLayout.setVisibility(View.GONE);
                }
                // The category screen opened depends on AppUtils.currentPath; any other value
                // opens nothing.
                if (AppUtils.currentPath.equals("StoryArt")) {
                    startActivity(new Intent(InstaFrameEditorActivity.this, StoryArtCategoryActivity.class));
                } else if (AppUtils.currentPath.equals("InstaPost")) {
                    startActivity(new Intent(InstaFrameEditorActivity.this, InstaPostCategoryActivity.class));
                }
                break;
            case R.id.closeFontEditing:
                clearTextSelection();
                AppUtils.hideViews(fontEditingLayout);
                AppUtils.showViews(menuLayout);
                break;
        }
    }

    /**
     * Applies effect list position position to the selected slot. It first points bitmapTop at
     * that slot's unfiltered static source, so each effect starts from the clean photo. Position 0
     * restores that source, positions 1 to 25 apply one filter each, and higher positions change
     * nothing.
     */
    public void applyEffectByIndex(int position) {

        if (selectedImageIndex == -1) {
            Toast.makeText(getApplicationContext(), "Please Select Image", Toast.LENGTH_SHORT).show();

        } else if (selectedImageIndex == 1) {
            AppUtils.bitmapTop = AppUtils.lightBitmap;
        } else if (selectedImageIndex == 2) {
            AppUtils.bitmapTop = AppUtils.dustBitmap;
        } else if (selectedImageIndex == 3) {
            AppUtils.bitmapTop = AppUtils.leakBitmap;
        } else if (selectedImageIndex == 4) {
            AppUtils.bitmapTop = AppUtils.vignetteBitmap;
        } else if (selectedImageIndex == 5) {
            AppUtils.bitmapTop = AppUtils.textureBitmap;
        }


        // Position 0 shows the unfiltered source again. For example, with slot 2 selected it puts
        // AppUtils.dustBitmap back into photoView2 and image2Bitmap.
        if (position == 0) {

            if (selectedImageIndex == -1) {
                Toast.makeText(getApplicationContext(), "Please Select Image", Toast.LENGTH_SHORT).show();

            } else if (selectedImageIndex == 1) {
                photoView1.setImageBitmap(AppUtils.bitmapTop);
                image1Bitmap = AppUtils.bitmapTop;
            } else if (selectedImageIndex == 2) {
                photoView2.setImageBitmap(AppUtils.bitmapTop);
                image2Bitmap = AppUtils.bitmapTop;
            } else if (selectedImageIndex == 3) {
                photoView3.setImageBitmap(AppUtils.bitmapTop);
                image3Bitmap = AppUtils.bitmapTop;
            } else if (selectedImageIndex == 4) {
                photoView4.setImageBitmap(AppUtils.bitmapTop);
                image4Bitmap = AppUtils.bitmapTop;
            } else if (selectedImageIndex == 5) {
                photoView5.setImageBitmap(AppUtils.bitmapTop);
                image5Bitmap = AppUtils.bitmapTop;
            }

        } else {
            // Worked case: position 4 with slot 3 selected renders AppUtils.leakBitmap through the
            // grayscale filter into photoView3.
            if (position == 1) {
                applyFilter(CameraEffect.EffectType.SEPIA);
            } else if (position == 2) {
                applyFilter(CameraEffect.EffectType.HUE);
            } else if (position == 3) {
                applyFilter(CameraEffect.EffectType.PIXELATION);
            } else if (position == 4) {
                applyFilter(CameraEffect.EffectType.GRAYSCALE);
            } else if (position == 5) {
                applyFilter(CameraEffect.EffectType.GAMMA);
            } else if (position == 6) {
                applyFilter(CameraEffect.EffectType.POSTERIZE);
            } else if (position == 7) {
                applyFilter(CameraEffect.EffectType.EMBOSS);
            } else if (position == 8) {
                applyFilter(CameraEffect.EffectType.HIGHLIGHT_SHADOW);
            } else if (position == 9) {
                applyFilter(CameraEffect.EffectType.RGB);
            } else if (position == 10) {
                applyFilter(CameraEffect.EffectType.MONOCHROME);
            } else if (position == 11) {
                applyFilter(CameraEffect.EffectType.WHITE_BALANCE);
            } else if (position == 12) {
                applyFilter(CameraEffect.EffectType.VIGNETTE);
            } else if (position == 13) {
                applyFilter(CameraEffect.EffectType.TONE_CURVE);
            } else if (position == 14) {
                applyFilter(CameraEffect.EffectType.LOOKUP_AMATORKA);
            } else if (position == 15) {
                applyFilter(CameraEffect.EffectType.GAUSSIAN_BLUR);
            } else if (position == 16) {
                applyFilter(CameraEffect.EffectType.DILATION);
            } else if (position == 17) {
                applyFilter(CameraEffect.EffectType.KUWAHARA);
            } else if (position == 18) {
                applyFilter(CameraEffect.EffectType.RGB_DILATION);
            } else if (position == 19) {
                applyFilter(CameraEffect.EffectType.TOON);
            } else if (position == 20) {
                applyFilter(CameraEffect.EffectType.BULGE_DISTORTION);
            } else if (position == 21) {
                applyFilter(CameraEffect.EffectType.EXPOSURE);
            } else if (position == 22) {
                applyFilter(CameraEffect.EffectType.SWIRL);
            } else if (position == 23) {
                applyFilter(CameraEffect.EffectType.FALSE_COLOR);
            } else if (position == 24) {
                applyFilter(CameraEffect.EffectType.COLOR_BALANCE);
            } else if (position == 25) {
                applyFilter(CameraEffect.EffectType.LEVELS_FILTER_MIN);
            }
        }
    }

    /**
     * Reached from the interstitial callbacks or straight from the save button. In text mode it
     * commits the pending text the way the Done key does, instead of saving.
     */
    public final void saveFrame() {
        if (isAddingText) {
            if (textInput.getText().toString().trim().length() <= 0) {
                ToastUtil.showToast(InstaFrameEditorActivity.this, getResources().getString(R.string.enter_data));
            } else {

                AppUtils.hideViews(this.textInput);
                AppUtils.showViews(this.fontEditingLayout);
                addTextSticker(textInput.getText().toString().trim());
                textInput.setText("");

                //making focus off
                AppUtils.hideKeyboard(getApplicationContext(), textInput);
                exitAddTextMode();
            }

        } else {
            // With no images chosen it shows a toast and captures nothing.
            if (MyApplication.imageList.size() == 0) {
                Toast.makeText(getApplicationContext(), "Please Select Image",
                        Toast.LENGTH_SHORT).show();
            } else {
                // Sticker edit handles and text borders are cleared before the capture so they do
                // not appear in the saved image.
                StickerView sticker = this.activeSticker;
                if (sticker != null) {
                    sticker.setInEdit(false);
                }

                this.clearTextSelection();
                // topLayout is captured as drawn on screen, so the saved image has the screen's
                // pixel size rather than the template's 1080 by 1920.
                this.captureBitmap = this.captureView(topLayout);
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putInt("posOfFrameEffect", 0);
                editor.commit();

                // Any exception from saveBitmap is printed and swallowed, leaving the user on this
                // screen.
                try {
                    this.saveBitmap(this.captureBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Enters text mode: it sets the flags that saveFrame and onBackPressed check, retitles the
     * toolbar, overlays the input layout on mainLayout, and focuses the input with the keyboard
     * shown. exitAddTextMode undoes each of these steps.
     */
    public final void startAddText() {
        supportInvalidateOptionsMenu();
        isEditingText = true;
        invalidateOptionsMenu();

        getSupportActionBar().setTitle(ToolbarUtils.createTitle(this, getString(R.string.add_text)));

        isAddingText = true;
        // A new overlay is inflated on every entry; exitAddTextMode removes it from mainLayout
        // again.
        addTextView = getLayoutInflater().inflate(R.layout.layout_add_text, null);
        mainLayout.addView(addTextView);
        addTextView.bringToFront();

        textInput = addTextView.findViewById(R.id.edtAddText);
        textInput.requestFocus();
        textInput.performClick();
        textInput.setOnEditorActionListener(editorActionListener);

        AppUtils.showKeyboard(getApplicationContext(), textInput);
    }

    /**
     * textTouchListener must exist before addTextSticker runs, since every new text view is given
     * this listener.
     */
    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        galleryButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);

        textTouchListener = new TextTouchListener(this);
        setupColorPicker();
        closeFontButton.setOnClickListener(this);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void hideFontEditing(View view) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        clearTextSelection();
        AppUtils.hideViews(fontEditingLayout);
        AppUtils.showViews(menuLayout);
    }

    /**
     * Scales the template size to the screen, sizes the frame container, puts plus placeholders in
     * all slots, schedules their positioning, and loads the template image from
     * MyApplication.lastFilePath. Success enables saving and starts loadImages; failure disables
     * saving and closes both dialogs.
     */
    public final void setupFrameSize() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        frameWidthPx = Integer.parseInt(frameWidthText);
        frameHeightPx = Integer.parseInt(frameHeightText);

        // A frame height of 1080 marks the square template; every other height is treated as
        // portrait 9:16.
        aspectRatio = (frameHeightPx == 1080) ? "1:1" : "9:16";
        scaleX = 1080f / screenWidth;
        scaleY = 1920f / screenHeight;

        // Scaled unless the screen is at least 1080 by 1920 in both directions. Worked case: a 720
        // by 1280 screen gives ratios 1.5 and 1.5, so a 1080 by 1920 template becomes 720 by 1280.
        if (!(screenWidth >= 1080 && screenHeight >= 1920)) {

            frameWidthPx = (int) (frameWidthPx / scaleX);
            frameHeightPx = (int) (frameHeightPx / scaleY);

        }else {
            frameWidthPx = Integer.parseInt(frameWidthText);
            frameHeightPx = Integer.parseInt(frameHeightText);
        }

        // Width 0 with all four parent constraints and a dimension ratio lets ConstraintLayout
        // derive the width from the height. For example, height 1280 at 9:16 gives width 720.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, frameHeightPx);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.dimensionRatio = aspectRatio;
        frameContainer.setLayoutParams(params);

        Glide.with(this).load(R.drawable.ic_plus).into(photoView1);
        Glide.with(this).load(R.drawable.ic_plus).into(photoView2);
        Glide.with(this).load(R.drawable.ic_plus).into(photoView3);
        Glide.with(this).load(R.drawable.ic_plus).into(photoView4);
        Glide.with(this).load(R.drawable.ic_plus).into(photoView5);


        // The frame container is not laid out at its new size yet, so the slot positions are
        // applied one second later.
        scheduleLayoutUpdate();
        setCenterCropScale();

        loadingDialog = new ProgressDialog(InstaFrameEditorActivity.this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // Caching is turned off in memory and on disk, so a template file replaced at the same
        // path is read again rather than taken from Glide's caches.
        Glide.with(this).load(MyApplication.lastFilePath).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    saveButton.setEnabled(false);
                }
                // On failure progressDialog is closed here as well, because without loadImages no
                // slot would ever call dismissLoadingIfDone.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // loadImages runs only while loadingDialog is still showing, so the photos load
                // once for this template load.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    saveButton.setEnabled(true);
                    loadImages(MyApplication.imageList.size());
                }
                return false;
            }
        }).into(frameContainer);
    }

    /**
     * Center crop fills each slot edge to edge; this suits the plus placeholders before photos
     * arrive.
     */
    public final void setCenterCropScale() {
        photoView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView5.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }


    /**
     * Matrix scaling draws each photo through the view's image matrix instead of cropping it;
     * loadImages and onActivityResult switch to it once photos are in.
     */
    public final void setMatrixScale() {
        photoView1.setScaleType(ImageView.ScaleType.MATRIX);
        photoView2.setScaleType(ImageView.ScaleType.MATRIX);
        photoView3.setScaleType(ImageView.ScaleType.MATRIX);
        photoView4.setScaleType(ImageView.ScaleType.MATRIX);
        photoView5.setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Leaves text mode by clearing both flags, restoring the menu and title, removing the input
     * overlay, and hiding the keyboard.
     */
    public final void exitAddTextMode() {
        isAddingText = false;
        isEditingText = false;
        invalidateOptionsMenu();

        getSupportActionBar().setTitle(ToolbarUtils.createTitle(this, getResources().getString(R.string.mainActivity_title)));

        mainLayout.removeView(addTextView);
        AppUtils.hideKeyboard(getApplicationContext(), textInput);

        mainLayout.invalidate();
    }

    /**
     * Changes nothing until a text view has been created or clicked and a sticker index is set;
     * the color is stored in the sticker entry so reselecting the text restores it on the color
     * bar.
     */
    private void applyTextColor(int selectorPosition, int color, int filterColor) {
        if (selectedTextView != null) {
            if (selectedTextIndex != -1) {
                textStickers.get(selectedTextIndex).getmTextView().setTextColor(color);
                textStickers.get(selectedTextIndex).setmColor(color);
            }
        }
    }

    /**
     * The list starts with a "default" entry followed by AppUtils.fontFileNames, so a font file
     * sits one position after its index in that array. It is cleared first so a repeated call does
     * not duplicate entries.
     */
    public final void setupFontList() {
        if (fontNames.size() > 0) {
            fontNames.clear();
        }
        fontNames.add("default");
        for (int i = 0; i < AppUtils.fontFileNames.length; i++) {
            fontNames.add(AppUtils.fontFileNames[i]);

        }
        fontAdapter = new FontAdapter(InstaFrameEditorActivity.this, fontNames);
        fontListView.setAdapter(fontAdapter);

        RecyclerItemClickSupport.attachTo(fontListView).setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(RecyclerView parent, int position, View view) {
        // Position 0 sets a null typeface, which gives the TextView its default font. Any other
        // position loads a file from the fonts asset folder; for example, position 2 loads
        // AppUtils.fontFileNames[1].
        Typeface typeface = (position == 0) ? null : Typeface.createFromAsset(getAssets(), "fonts/" + fontNames.get(position));
        setTextTypeface(typeface);
        if (selectedTextIndex != -1) {
            textStickers.get(selectedTextIndex).setmFontPosition(position);
        }
        fontAdapter.setSelectedPosition(position);
    }

    /**
     * Needs selectedTextIndex to point at an existing text sticker, since it indexes textStickers
     * without checking.
     */
    public void setTextTypeface(Typeface typeface) {
        currentTypeface = typeface;
        textStickers.get(selectedTextIndex).getmTextView().setTypeface(currentTypeface);
        fontAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTextHoldAndMove(View view) {
        // While a sticker is held and dragged, the delete zone appears and the toolbar is hidden
        // but keeps its space.
        removeIcon.setVisibility(View.VISIBLE);
        removeViewLayout.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRemoveHold(View view) {
        removeIcon.setVisibility(View.INVISIBLE);
        removeViewLayout.setVisibility(View.INVISIBLE);
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTextRemoved(View v) {
        // A removed text sticker also closes the font panel; a removed image sticker only brings
        // the menu back.
        if (v instanceof TextView) {
            editorLayout.removeView(v);
            AppUtils.hideViews(fontEditingLayout);
            AppUtils.showViews(menuLayout);
        } else if (v instanceof StickerView) {
            editorLayout.removeView(v);
            AppUtils.showViews(menuLayout);
        }
    }

    @Override
    public void onTextFocusChanged(View view) {
        // Only acts when the touched view has no background. A selected sticker carries the border
        // drawable, so touching the one already selected changes nothing.
        if (view.getBackground() == null) {
            for (int i = 0; i < textStickers.size(); i++) {
                // The matching text sticker gets the border, becomes the selection, and restores
                // its own font and color in the panels; every other text sticker loses its border.
                if (view.getId() == textStickers.get(i).getmTextView().getId()) {
                    textStickers.get(i).getmTextView().setBackgroundResource(R.drawable.border);
                    selectedTextIndex = i;
                    selectedViewId = textStickers.get(i).getmTextView().getId();
                    selectedItemType = 0;
                    AppUtils.showViews(fontEditingLayout);
                    textStickers.get(i).getmTextView().bringToFront();
                    textStickers.get(i).getmTextView().invalidate();
                    fontAdapter.setSelectedPosition(textStickers.get(selectedTextIndex).getmFontPosition());
                    fontListView.scrollToPosition(textStickers.get(selectedTextIndex).getmFontPosition());
                    int colorPosition = colorPicker.getColorPosition(textStickers.get(selectedTextIndex).getmColor());
                    colorPicker.setColorBarPosition(colorPosition);
                } else {
                    textStickers.get(i).getmTextView().setBackground(null);
                }
            }
            for (int i = 0; i < stickerViews.size(); i++) {
                if (view.getId() == stickerViews.get(i).getId()) {
                    stickerViews.get(i).setBackgroundResource(R.drawable.border);
                    // An image sticker also sets selectedTextIndex, here as an index into
                    // stickerViews, and hides the font and color controls.
                    selectedTextIndex = i;
                    AppUtils.hideViews(colorPicker, fontListView);
                    AppUtils.showViews(menuLayout);
                    selectedViewId = stickerViews.get(i).getId();
                    selectedItemType = 1;
                    stickerViews.get(i).bringToFront();
                    stickerViews.get(i).invalidate();
                } else {
                    stickerViews.get(i).setBackground(null);
                }
            }
        }
    }

    @Override
    public void onRemoveHover(boolean hovered) {
        // While a dragged sticker hovers over the delete zone the icon background turns red;
        // otherwise it goes back to the primary color.
        if (hovered) {
            removeViewLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            removeIcon.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
            removeIcon.setImageResource(R.drawable.delete_close);
        } else {
            removeViewLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            removeIcon.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            removeIcon.setImageResource(R.drawable.delete_close);
        }
    }

    public final void clearTextSelection() {
        for (int i = 0; i < textStickers.size(); i++) {
            textStickers.get(i).getmTextView().setBackground(null);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs the reload only once per return from the frame chooser, because isLoaded is cleared
        // first. It reads the new template geometry, schedules the slot positions, reloads the
        // template image and reattaches the slot click handlers; the chosen photos stay in their
        // slots.
        if (AppUtils.isLoaded) {
            AppUtils.isLoaded = false;
            readBundleExtras();
            scheduleLayoutUpdate();

            for (int i = 0; i < MyApplication.maxSelectableImages; i++) {
                previousImagePaths.add("");
            }
            for (int i = 0; i < app.getImageList().size(); i++) {
                previousImagePaths.add(i, app.getImageList().get(i).imagePath);
            }
            loadingDialog = new ProgressDialog(InstaFrameEditorActivity.this);
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("Please wait...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            Glide.with(this).load(MyApplication.lastFilePath).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        saveButton.setEnabled(false);
                    }

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        saveButton.setEnabled(true);
                    }
                    return false;
                }
            }).into(frameContainer);
            // These click handlers replace the ones set in loadImages and onActivityResult,
            // keeping the same behavior: select the slot, and open the picker if it is empty.
            setupPhotoClickListeners();

        }
    }

    public final void setupPhotoClickListeners() {
        photoView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 1;
                if (image1Bitmap == null) {
                    openImageSelection();
                }
            }
        });
        photoView2.setOnClickListener(view -> onPhoto2Click(view));
        photoView3.setOnClickListener(view -> onPhoto3Click(view));
        photoView4.setOnClickListener(view -> onPhoto4ClickAlt(view));
        photoView5.setOnClickListener(view -> onPhoto5ClickAlt(view));
    }

    private void onPhoto5ClickAlt(View view) {
        selectedImageIndex = 5;
        if (image5Bitmap == null ) {
            openImageSelection();
        }
    }

    private void onPhoto4ClickAlt(View view) {
        selectedImageIndex = 4;
        if (image4Bitmap == null) {
            openImageSelection();
        }
    }

    private void onPhoto3Click(View view) {
        selectedImageIndex = 3;
        if (image3Bitmap == null) {
            openImageSelection();
        }
    }

    private void onPhoto2Click(View view) {
        selectedImageIndex = 2;
        if (image2Bitmap == null) {
            openImageSelection();
        }
    }

    /**
     * The request code 10 is the one onActivityResult checks. The static brush size and theme are
     * set before launching, and the picker is told how many images may be chosen.
     */
    public final void openImageSelection() {
        AppUtils.brushSize = 5;
        AppUtils.selectedTheme = "InstaFrame";

        Intent intent = new Intent(InstaFrameEditorActivity.this, ImageSelectionActivity.class);
        intent.putExtra("isFrom", AppUtils.selectedTheme);
        intent.putExtra("NoOfImages", MyApplication.maxSelectableImages);
        startActivityForResult(intent, 10);
    }

    /**
     * Every touch handler below follows the same pattern: the first touch selects its slot and
     * hands later touches to a new zoom listener, returning false so the click listener still
     * runs.
     */
    private boolean onPhoto4TouchAlt(View view, MotionEvent event) {
        selectedImageIndex = 4;
        photoView4.setOnTouchListener(new ImageZoomTouchListener());
        return false;
    }

    private boolean onPhoto3Touch(View view, MotionEvent event) {
        selectedImageIndex = 3;
        photoView3.setOnTouchListener(new ImageZoomTouchListener());
        return false;
    }

    private void onPhoto5ClickAlt2(View view) {
        selectedImageIndex = 5;
        if (image5Bitmap == null) {
            openImageSelection();
        }
    }

    private boolean onPhoto5TouchAlt(View view, MotionEvent event) {
        selectedImageIndex = 5;
        photoView5.setOnTouchListener(new ImageZoomTouchListener());
        return false;
    }

    private void onPhoto4ClickAlt2(View view) {
        selectedImageIndex = 4;
        if (image4Bitmap == null ) {
            openImageSelection();
        }
    }

    private void onPhoto3ClickAlt(View view) {
        selectedImageIndex = 3 ;
        if (image3Bitmap == null) {
            openImageSelection();
        }
    }

    private void onPhoto3ClickAlt2(View view) {
        selectedImageIndex = 3;
        if (image3Bitmap == null) {
            openImageSelection();
        }
    }

    private void onPhoto2ClickAlt(View view) {
        selectedImageIndex = 2;
        if (image2Bitmap == null) {
            openImageSelection();
        }
    }

    private void onPhoto2ClickAlt2(View view) {
        selectedImageIndex = 2;
        if (image2Bitmap == null) {
            openImageSelection();
        }
    }

    private boolean onPhoto5Touch(View view, MotionEvent event) {
        selectedImageIndex = 5 ;
        photoView5.setOnTouchListener(new ImageZoomTouchListener());
        return false;
    }

    private boolean onPhoto4TouchAlt2(View view, MotionEvent event) {
        selectedImageIndex = 4;
        photoView4.setOnTouchListener(new ImageZoomTouchListener());
        return false;
    }

    private boolean onPhoto3TouchAlt(View view, MotionEvent event) {
        selectedImageIndex = 3;
        photoView3.setOnTouchListener(new ImageZoomTouchListener());
        return false;
    }

    private boolean onPhoto2TouchAlt(View view, MotionEvent event) {
        selectedImageIndex = 2;
        photoView2.setOnTouchListener(new ImageZoomTouchListener());
        return false;
    }

    private void onPhoto1ClickAlt(View view) {
        selectedImageIndex = 1;
        if (image1Bitmap == null) {
            openImageSelection();
        }
    }

    private boolean onPhoto1TouchAlt(View view, MotionEvent event) {
        selectedImageIndex = 1;
        photoView1.setOnTouchListener(new ImageZoomTouchListener());
        return false;
    }

    private void onPhoto1Click(View view) {
        selectedImageIndex = 1;
        if (image1Bitmap == null) {
            openImageSelection();
        }
    }

    private boolean onPhoto2Touch(View view, MotionEvent event) {
        selectedImageIndex = 2;
        photoView2.setOnTouchListener(new ImageZoomTouchListener());
        return false;
    }

    private boolean onPhoto1Touch(View view, MotionEvent event) {
        selectedImageIndex = 1;
        photoView1.setOnTouchListener(new ImageZoomTouchListener());
        return false;
    }

    /**
     * Everything comes from the static MyApplication.savedState bundle, not from this activity's
     * intent, except the type passed on when saving. Values stay as strings until
     * parseFrameCoordinates and setupFrameSize parse them.
     */
    public void readBundleExtras() {
        Bundle extras = MyApplication.savedState;
        mainImagePath = extras.getString("mainImage");
        imageSource = extras.getString("image");
        templateName = extras.getString("template");
        totalImageCount = extras.getString("total_image");
        frameWidthText = extras.getString("frameWidth");
        frameHeightText = extras.getString("frameHeight");

        x1Text = extras.getString("x1");
        y1Text = extras.getString("y1");
        width1Text = extras.getString("width1");
        height1Text = extras.getString("height1");

        x2Text = extras.getString("x2");
        y2Text = extras.getString("y2");
        width2Text = extras.getString("width2");
        height2Text = extras.getString("height2");

        x3Text = extras.getString("x3");
        y3Text = extras.getString("y3");
        width3Text = extras.getString("width3");
        height3Text = extras.getString("height3");


        x4Text = extras.getString("x4");
        y4Text = extras.getString("y4");
        width4Text = extras.getString("width4");
        height4Text = extras.getString("height4");

        x5Text = extras.getString("x5");
        y5Text = extras.getString("y5");
        width5Text = extras.getString("width5");
        height5Text = extras.getString("height5");


        frameType = getIntent().getStringExtra("type");
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, filling it with white first
     * when the view has no background so transparent areas come out white. The view must already
     * be laid out, because a zero width or height makes createBitmap throw.
     */
    public Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        v.draw(c);
        return b;
    }

    @Override
    public void onBackPressed() {
        // In text mode, back only closes the text overlay. Otherwise it counts the press and shows
        // the discard dialog, after an interstitial when ads are enabled.
        if (isAddingText) {
            exitAddTextMode();
            AppUtils.showViews(menuLayout);
        } else {
            MyApplication.backPressCount++;
            if (AdConfig.AdEnabledChecker.isEnabled() && interstitialAd != null){
                InstaFrameEditorActivity activity = this;
                interstitialAd.showAdThen(() -> activity.showDiscardDialog());
                interstitialAd.destroy();
            } else {
                showDiscardDialog();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_image_done, menu);
        // The save button is the menu item's action view and must be a Button. It is created here,
        // so the Glide callbacks that enable or disable it expect the menu to exist by then.
        MenuItem menuItem = menu.findItem(R.id.action_save_image);
        saveButton = (Button) MenuItemCompat.getActionView(menuItem);
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setOnClickListener(v -> onSaveClicked(v));
        return super.onCreateOptionsMenu(menu);
    }

    private void onSaveClicked(View v) {
        MyApplication.backPressCount++;
        // With ads enabled, the save happens through the listener set in setupInterstitial once
        // the ad closes or fails, so this returns without saving.
        if (AdConfig.AdEnabledChecker.isEnabled() && interstitialAd != null) {
            interstitialAd.showAdIfEnabled("remote_edit_screen_inter_ad_on_off", "edit_screen_inter_id");
            return;
        }
        saveFrame();
    }

    /**
     * Redraws the capture onto itself, makes a copy at the same size, and hands that copy with
     * frameType to ImageHelper.openEditor.
     */
    public void saveBitmap(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, new Matrix(), null);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);

        ImageHelper.openEditor(InstaFrameEditorActivity.this, scaledBitmap, frameType);
    }

    public final void showDiscardDialog(){
        DiscardChangesDialog discardDialog = DiscardChangesDialog.newInstance();
        discardDialog.setListener(this);
        discardDialog.show(getSupportFragmentManager(), "discardChanges");
    }

    @Override
    public void onDiscard() {

        // The chosen images and the stored effect position are reset before finishing, so the next
        // editor starts empty.
        app.clearImageData();

        // Put the new values into the SharedPreferences
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("posOfFrameEffect", 0);
        editor.commit();
        finish();


    }

    @Override
    public void onStayHere() {}

    /**
     * Each call posts a separate run of parseFrameCoordinates on a Handler for the calling
     * thread's looper, so several calls in a row position the slots several times.
     */
    public final void scheduleLayoutUpdate() {
        // Delay the parsing of frame coordinates by 1 second using Handler
        Handler updateLayoutHandler = new Handler();
        updateLayoutHandler.postDelayed(() -> parseFrameCoordinates(), 1000); // 1000 milliseconds = 1 second
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the picker, request code 10, are handled. The template geometry is
        // read again and positions are rescheduled before the slots are compared.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                readBundleExtras();
                scheduleLayoutUpdate();


                ArrayList<ImageData> listImages = MyApplication.imageList;
                if (listImages.size() > 0) {
                    // A slot is decoded again only when its path differs from the one recorded for
                    // it, so unchanged slots keep their flips and effects. For example, going from
                    // paths a, b to a, c reloads only slot 2. The blanks appended in onCreate keep
                    // indices 0 to 4 readable.
                    if (!previousImagePaths.get(0).equals(app.getImageList().get(0).imagePath)) {
                        scheduleLayoutUpdate();
                        setMatrixScale();
                        image1Bitmap = BitmapFactory.decodeFile(listImages.get(0).getImagePath());
                        image1Bitmap = AppUtils.compressBitmap(image1Bitmap);
                        image1Bitmap = AppUtils.rotateBitmapByExif(image1Bitmap, listImages.get(0).getImagePath());
                        originalBitmap1 = image1Bitmap;
                        AppUtils.lightBitmap = image1Bitmap;

                        Glide.with(this).load(image1Bitmap).into(photoView1);
                        // The new path is recorded so that picking the same image again later does
                        // not reload the slot.
                        previousImagePaths.set(0, listImages.get(0).getImagePath());
                        photoView1.setOnTouchListener((view, event) -> onPhoto1TouchAlt(view, event));
                        photoView1.setOnClickListener(view -> onPhoto1ClickAlt(view));
                    }

                }
                if (1 < listImages.size()) {
                    if (!previousImagePaths.get(1).equals(app.getImageList().get(1).imagePath)) {
                        scheduleLayoutUpdate();
                        setMatrixScale();
                        image2Bitmap = BitmapFactory.decodeFile(listImages.get(1).getImagePath());
                        image2Bitmap = AppUtils.compressBitmap(image2Bitmap);
                        image2Bitmap = AppUtils.rotateBitmapByExif(image2Bitmap, listImages.get(1).getImagePath());
                        originalBitmap2 = image2Bitmap;
                        AppUtils.dustBitmap = image2Bitmap;

                        Glide.with(this).load(image2Bitmap).into(photoView2);
                        previousImagePaths.set(1, listImages.get(1).getImagePath());
                        photoView2.setOnTouchListener((view, event) -> onPhoto2TouchAlt(view, event));
                        photoView2.setOnClickListener(view -> onPhoto2ClickAlt2(view));
                    }
                }
                if (2 < listImages.size()) {
                    if (!previousImagePaths.get(2).equals(app.getImageList().get(2).imagePath)) {
                        scheduleLayoutUpdate();
                        setMatrixScale();
                        image3Bitmap = BitmapFactory.decodeFile(listImages.get(2).getImagePath());
                        image3Bitmap = AppUtils.compressBitmap(image3Bitmap);
                        image3Bitmap = AppUtils.rotateBitmapByExif(image3Bitmap, listImages.get(2).getImagePath());
                        originalBitmap3 = image3Bitmap;
                        AppUtils.leakBitmap = image3Bitmap;

                        Glide.with(this).load(image3Bitmap).into(photoView3);
                        previousImagePaths.set(2, listImages.get(2).getImagePath());
                        photoView3.setOnTouchListener((view, event) -> onPhoto3TouchAlt(view, event));
                        photoView3.setOnClickListener(view -> onPhoto3ClickAlt2(view));
                    }
                }
                if (3 < listImages.size()) {
                    if (!previousImagePaths.get(3).equals(app.getImageList().get(3).imagePath)) {
                        scheduleLayoutUpdate();
                        setMatrixScale();
                        image4Bitmap = BitmapFactory.decodeFile(listImages.get(3).getImagePath());
                        image4Bitmap = AppUtils.compressBitmap(image4Bitmap);
                        image4Bitmap = AppUtils.rotateBitmapByExif(image4Bitmap, listImages.get(3).getImagePath());
                        AppUtils.vignetteBitmap = image4Bitmap;
                        originalBitmap4 = image4Bitmap;

                        Glide.with(this).load(image4Bitmap).into(photoView4);
                        previousImagePaths.set(3, listImages.get(3).getImagePath());
                        photoView4.setOnTouchListener((view, event) -> onPhoto4TouchAlt2(view, event));
                        photoView4.setOnClickListener(view -> onPhoto4Click(view));
                    }
                }
                if (4< listImages.size()) {
                    if (!previousImagePaths.get(4).equals(app.getImageList().get(4).imagePath)) {
                        scheduleLayoutUpdate();
                        setMatrixScale();
                        image5Bitmap = BitmapFactory.decodeFile(listImages.get(4).getImagePath());
                        image5Bitmap = AppUtils.compressBitmap(image5Bitmap);
                        image5Bitmap = AppUtils.rotateBitmapByExif(image5Bitmap, listImages.get(4).getImagePath());
                        originalBitmap5 = image5Bitmap;
                        AppUtils.textureBitmap = image5Bitmap;

                        Glide.with(this).load(image5Bitmap).into(photoView5);
                        previousImagePaths.set(4, listImages.get(4).getImagePath());
                        photoView5.setOnTouchListener((view, event) -> onPhoto5Touch(view, event));
                        photoView5.setOnClickListener(view -> onPhoto5Click(view));

                    }
                }
            }
        }
    }

    private void onPhoto5Click(View view) {
        selectedImageIndex = 5 ;
        if (image5Bitmap == null) {
            openImageSelection();
        }
    }

    private void onPhoto4Click(View view) {
        selectedImageIndex = 4;
        if (image4Bitmap == null) {
            openImageSelection();
        }
    }


}
