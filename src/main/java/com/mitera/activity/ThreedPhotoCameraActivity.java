/*
 * Shows a live camera preview through a render thread that draws the camera image onto a
 * TextureView with an effect whose shift and two colours come from the on-screen controls, and
 * captures the result for editing. onCreate binds the views, adds a camera fragment and fills the
 * colour list. Once a surface exists, startRendering builds an EffectRenderThread, and its ready
 * callback hands the camera texture to the fragment and starts the camera. Pausing shuts the
 * thread down, and the thread's finished callback restarts rendering only when restartOnSurface is
 * set. Every control change ends in updateEffect, which passes the shift and colours to the latest
 * renderer.
 */
package com.mitera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.image.ImageHelper;
import app.threed.adapter.ColorPairAdapter;
import app.threed.camera.CameraFragment;
import app.threed.listener.RecyclerItemClickListener;
import app.holder.ItemPair;
import app.threed.model.RgbColor;
import app.threed.render.EffectRenderThread;
import app.threed.render.RenderThread;
import app.util.AppUtils;
import app.animation.AnimationFactory;

import com.vellavik.activity.HomeActivity;
import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.utils.CircleImageView;
import com.melbevio.dSLRcameraeffect.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import java.util.ArrayList;

/**
 * Acts as its own listener for render-thread, seek bar, surface and click callbacks, so all of
 * them read and write this one instance's fields.
 */
public class ThreedPhotoCameraActivity extends AppCompatActivity implements RenderThread.Callback,
        SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener, View.OnClickListener {

    public SeekBar distanceSeekBar;
    /**
     * Same object as renderThread when createRenderer makes it, but stopRendering clears only
     * renderThread, so this keeps the last renderer made and is the one updateEffect talks to.
     */
    public EffectRenderThread cameraRenderer;
    public CircleImageView galleryThumb;
    public ImageView filterButton;
    public ProgressBar progressBar;
    public ImageView switchCameraButton;
    public LinearLayout filterPanel;
    /**
     * Shift direction chosen in onClick: 0 left-right, 1 diagonal, 2 up-down; updateEffect gives
     * no shift for any other value.
     */
    public int orientation = 0;
    public Animation hideAnimation;
    public Animation showAnimation;
    public ImageView captureButton;
    public RecyclerView filterList;
    /**
     * Filled once by initColorPairs; positions tapped in the filter list index straight into it.
     */
    public ArrayList<ItemPair> colorPairs = new ArrayList<>();
    /**
     * These defaults equal the second preset pair, so the effect has colours before any list tap.
     */
    public RgbColor startColor = new RgbColor(1.0f, 0.0f, 0.0f);
    public RgbColor endColor = new RgbColor(0.0f, 1.0f, 1.0f);
    /**
     * Set at the start of updateEffect and cleared only once parameters reach a renderer; while
     * set, seek bar moves and list taps skip updateEffect, though onStopTrackingTouch and
     * direction clicks still call it.
     */
    public boolean isUpdating = false;
    public CameraFragment cameraFragment;
    /**
     * Current render thread, or null after stopRendering; attachRenderer takes the camera texture
     * only from this one.
     */
    public RenderThread renderThread;
    public LinearLayout leftRightOption;
    public LinearLayout diagonalOption;
    public LinearLayout upDownOption;
    public FrameLayout drawContainer;
    public TextureView textureView;
    /**
     * Set by stopRendering, or by onResume while a stopped thread is still starting, and read once
     * by resumeRendering after the render thread finishes.
     */
    public boolean restartOnSurface = false;
    /**
     * A render thread stopped before it had a handler. attachRenderer shuts it down once it is ready.
     */
    private RenderThread pendingShutdown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindowManager().getDefaultDisplay().getSize(new Point());

        setContentView(R.layout.activity_threed_photo_camera);

        loadInterstitialAd();
        // Order matters: setupAnimations hides progressBar and gives textureView to the camera
        // fragment, and setListeners and initColorPairs use the bound views, so bindViews must
        // come first.
        bindViews();
        setupAnimations();
        setListeners();
        initColorPairs();
    }

    /**
     * Called on the UI thread from onSurfaceTextureAvailable, onResume or resumeRendering; the
     * camera itself starts only later, when the thread reports ready and attachRenderer runs.
     */
    public void startRendering(final SurfaceTexture surface, final int width, final int height) {
        renderThread = createRenderer(surface, width, height);
        renderThread.setCameraFragment(cameraFragment);
        // Fragment and callback are set before start() so the ready and finished callbacks reach
        // this activity.
        renderThread.setCallback(this);
        renderThread.start();
        cameraFragment.setSurfaceSize(width, height);
        // A new renderer starts from its own defaults: hand it the controls' current effect.
        updateEffect();
    }

    /**
     * Runs on the UI thread after a render thread finishes; it restarts on the view's current
     * surface and size only when restartOnSurface is set, then clears the flag so a later finish
     * cannot start a second thread.
     */
    private void resumeRendering() {
        if (restartOnSurface) {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            int width = textureView.getWidth();
            int height = textureView.getHeight();
            startRendering(texture, width, height);
            restartOnSurface = false;
        }
    }

    // Converts the seek bar position into a horizontal and/or vertical shift for the selected direction.
    public void updateEffect() {
        isUpdating = true;
        float dx = 0;
        float dy = 0;
        // Example: progress 50 gives dx = 50 × 0.20 / 100 = 0.1 for left-right, dx = dy = 50 ×
        // 0.16 / 100 = 0.08 on the diagonal, and dy = 0.1 for up-down.
        if (orientation == 0) {
            dx = (distanceSeekBar.getProgress() * 0.20f) / 100;
        } else if (orientation == 1) {
            dx = (distanceSeekBar.getProgress() * 0.16f) / 100;
            dy = (distanceSeekBar.getProgress() * 0.16f) / 100;
        } else if (orientation == 2) {
            dy = (distanceSeekBar.getProgress() * 0.20f) / 100;
        }
        if (cameraRenderer != null) {
            if (startColor != null && endColor != null) {
                // Argument order: the vertical shift dy comes first, then dx, then the start
                // colour's and the end colour's red, green and blue.
                this.cameraRenderer.setEffectParams(dy, dx, startColor.getRed(), startColor.getGreen(), startColor.getBlue(), endColor.getRed(), endColor.getGreen(), endColor.getBlue());
                isUpdating = false;
            }
        }
    }

    /**
     * Snapshots a view at its current size by laying it out again at its own bounds and drawing it
     * into a new ARGB_8888 bitmap; a view with zero width or height makes createBitmap throw.
     */
    public static Bitmap viewToBitmap(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return bmp;
    }

    /**
     * Stores the new thread in cameraRenderer as well as returning it, so updateEffect can reach
     * its effect setter.
     */
    public RenderThread createRenderer(SurfaceTexture texture, int width, int height) {
        cameraRenderer = new EffectRenderThread(this, texture, width, height);
        return cameraRenderer;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Only the camera fragment is told the new size; the running render thread keeps the size
        // it was built with.
        cameraFragment.setSurfaceSize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself; no rendering is
        // stopped here, that is left to stopRendering.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onRenderThreadReady() {
        // Called from the render thread, so the camera hookup is posted to the UI thread.
        runOnUiThread(this::attachRenderer);
    }

    private void attachRenderer() {
        // A thread stopped before it had a handler can now take the shutdown message; once it
        // ends, onRenderThreadFinished may restart rendering if restartOnSurface was set.
        if (pendingShutdown != null && pendingShutdown.getHandler() != null) {
            pendingShutdown.getHandler().shutdown();
            pendingShutdown = null;
        }
        // The ready callback may come from that old thread, so the camera is attached only to the
        // current renderThread and only once its camera texture exists.
        if (renderThread != null && renderThread.getCameraTexture() != null) {
            cameraFragment.setCameraTexture(renderThread.getCameraTexture());
            cameraFragment.startCamera();
        }
    }

    @Override
    public void onRenderThreadFinished() {
        // Also posted to the UI thread, since resumeRendering touches textureView and starts a new
        // thread.
        runOnUiThread(this::resumeRendering);
    }

    /**
     * A surface that is already available gets no new onSurfaceTextureAvailable call, so rendering
     * starts directly, or once a stopped thread that is still starting has finished. Otherwise it
     * starts from the listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.hideSystemUi(getWindow());
        // The listener is set only here, and only when no surface exists yet;
        // onSurfaceTextureAvailable then starts rendering.
        if (!textureView.isAvailable()) {
            textureView.setSurfaceTextureListener(this);
        } else if (pendingShutdown != null && pendingShutdown.isAlive()) {
            restartOnSurface = true;
        } else {
            startRendering(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRendering(false);
        // Clearing the listener keeps a surface that appears while paused from starting a
        // renderer; onResume sets it again when needed.
        textureView.setSurfaceTextureListener(null);
    }

    @Override
    public void onDestroy() {
        releaseMemory();
        super.onDestroy();
    }

    private void setupAnimations() {
        progressBar.setVisibility(View.GONE);
        showAnimation = AnimationFactory.loadSlideUpAnimation(this);
        hideAnimation = AnimationFactory.loadSlideDownAnimation(this);
        showCameraFragment();
    }

    /**
     * Visibility is switched before the animation starts, so the slide-down plays on a panel
     * already marked GONE.
     */
    public final void toggleFilterPanel() {
        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            filterPanel.startAnimation(hideAnimation);
        } else {
            filterPanel.setVisibility(View.VISIBLE);
            filterPanel.startAnimation(showAnimation);
        }
    }

    /**
     * Builds 22 presets in 11 couples, each entry followed by the same two colours swapped, first
     * as 0–1 floats and then from hex strings; it ends by building the filter list, so calling it
     * again would duplicate entries and attach a second touch listener.
     */
    public final void initColorPairs() {
        ItemPair pair;

        pair = new ItemPair();
        pair.setFirst(new RgbColor(0.0f, 1.0f, 1.0f));
        pair.setSecond(new RgbColor(1.0f, 0.0f, 0.0f));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(new RgbColor(1.0f, 0.0f, 0.0f));
        pair.setSecond(new RgbColor(0.0f, 1.0f, 1.0f));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(new RgbColor(1.0f, 1.0f, 0.0f));
        pair.setSecond(new RgbColor(0.0f, 0.0f, 1.0f));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(new RgbColor(0.0f, 0.0f, 1.0f));
        pair.setSecond(new RgbColor(1.0f, 1.0f, 0.0f));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(new RgbColor(1.0f, 0.0f, 1.0f));
        pair.setSecond(new RgbColor(0.0f, 1.0f, 0.0f));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(new RgbColor(0.0f, 1.0f, 0.0f));
        pair.setSecond(new RgbColor(1.0f, 0.0f, 1.0f));
        colorPairs.add(pair);

        pair = new ItemPair();
        // Example: hexToColor("#ff000f") gives red 255 / 255 = 1.0, green 0, blue 15 / 255 ≈
        // 0.059.
        pair.setFirst(hexToColor("#000fff"));
        pair.setSecond(hexToColor("#fff000"));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(hexToColor("#fff000"));
        pair.setSecond(hexToColor("#000fff"));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(hexToColor("#ff000f"));
        pair.setSecond(hexToColor("#00fff0"));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(hexToColor("#00fff0"));
        pair.setSecond(hexToColor("#ff000f"));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(hexToColor("#f000ff"));
        pair.setSecond(hexToColor("#0fff00"));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(hexToColor("#0fff00"));
        pair.setSecond(hexToColor("#f000ff"));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(hexToColor("#f0f000"));
        pair.setSecond(hexToColor("#0f0fff"));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(hexToColor("#0f0fff"));
        pair.setSecond(hexToColor("#f0f000"));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(hexToColor("#00f0f0"));
        pair.setSecond(hexToColor("#ff0f0f"));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(hexToColor("#ff0f0f"));
        pair.setSecond(hexToColor("#00f0f0"));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(hexToColor("#000ff0"));
        pair.setSecond(hexToColor("#fff00f"));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(hexToColor("#fff00f"));
        pair.setSecond(hexToColor("#000ff0"));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(hexToColor("#0ff000"));
        pair.setSecond(hexToColor("#f00fff"));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(hexToColor("#f00fff"));
        pair.setSecond(hexToColor("#0ff000"));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(hexToColor("#f0000f"));
        pair.setSecond(hexToColor("#0ffff0"));
        colorPairs.add(pair);

        pair = new ItemPair();
        pair.setFirst(hexToColor("#0ffff0"));
        pair.setSecond(hexToColor("#f0000f"));
        colorPairs.add(pair);
        setupFilterList();
    }

    /**
     * Shows colorPairs in a horizontal list; a tap copies that pair's first and second colours
     * into startColor and endColor and refreshes the effect.
     */
    public final void setupFilterList() {
        ColorPairAdapter adapter = new ColorPairAdapter(this, colorPairs);
        filterList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        filterList.setItemAnimator(new DefaultItemAnimator());
        filterList.setAdapter(adapter);
        filterList.addOnItemTouchListener(new RecyclerItemClickListener(this, filterList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Negative or past-the-end positions are ignored, so a stray touch cannot index
                // outside colorPairs.
                if (pos >= 0) {
                    if (pos < colorPairs.size()) {
                        startColor = colorPairs.get(pos).getFirst();
                        endColor = colorPairs.get(pos).getSecond();
                        if (!isUpdating) {
                            updateEffect();
                        }
                    }
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    /**
     * All eight controls share this activity's onClick, which switches on the view id.
     */
    public final void setListeners() {
        distanceSeekBar.setOnSeekBarChangeListener(this);
        filterButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        galleryThumb.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        leftRightOption.setOnClickListener(this);
        diagonalOption.setOnClickListener(this);
        upDownOption.setOnClickListener(this);
    }

    public final void bindViews() {
        distanceSeekBar = findViewById(R.id.sbDistance);
        filterList = findViewById(R.id.relCameraFilter);
        textureView = findViewById(R.id.texture_view);
        filterButton = findViewById(R.id.ivFilter);
        captureButton = findViewById(R.id.ivCaptureCamera);
        galleryThumb = findViewById(R.id.ivGallery);
        filterPanel = findViewById(R.id.linFilter);
        switchCameraButton = findViewById(R.id.ivSwitchCamera);
        drawContainer = findViewById(R.id.cf_draw);
        progressBar = findViewById(R.id.progress);
        leftRightOption = findViewById(R.id.linLr);
        diagonalOption = findViewById(R.id.linDiagonal);
        upDownOption = findViewById(R.id.linUd);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for progress set from code too, since fromUser is not checked.
        if (!isUpdating) {
            updateEffect();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Called without the isUpdating check, so a final update is attempted when the drag ends.
        updateEffect();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startRendering(surface, width, height);
    }

    /**
     * Does nothing unless a camera fragment and a render thread exist. A thread without a handler
     * yet is kept in pendingShutdown and shut down once ready. Otherwise the camera
     * is stopped before the thread shuts down, and restartOnSurface is set first so
     * onRenderThreadFinished sees the request.
     */
    public final void stopRendering(boolean restart) {
        if (cameraFragment == null || renderThread == null) {
            // With no current thread, only a thread waiting for shutdown can still finish and read
            // the flag, so the flag is changed only in that case.
            if (pendingShutdown != null)
                restartOnSurface = restart;
            return;
        }
        if (renderThread.getHandler() == null) {
            // No handler means no shutdown message can be posted yet; the camera is not stopped
            // here because attachRenderer never started it for this thread.
            pendingShutdown = renderThread;
            restartOnSurface = restart;
            renderThread = null;
            return;
        }

        cameraFragment.stopCamera();
        restartOnSurface = restart;
        renderThread.getHandler().shutdown();
        renderThread = null;
    }

    @Override
    public void onClick(View view) {
        // Direction choices set orientation and redraw at once; capture shows the progress bar,
        // which captureImage hides when it is done.
        switch (view.getId()) {
            case R.id.linDiagonal:
                orientation = 1;
                updateEffect();
                break;

            case R.id.linLr:
                orientation = 0;
                updateEffect();
                break;
            case R.id.linUd:
                orientation = 2;
                updateEffect();
                break;
            case R.id.ivSwitchCamera:
                cameraFragment.switchCamera();
                break;
            case R.id.ivCaptureCamera:
                progressBar.setVisibility(View.VISIBLE);
                captureImage();
                break;
            case R.id.ivFilter:
                toggleFilterPanel();
                break;
            case R.id.ivGallery:
                openImageSelection();
                break;
        }
    }

    /**
     * A new fragment is created and added under "tag_camera_frag" unless the current one passes
     * isAdded(). It starts on the back camera and draws into textureView.
     */
    public final void showCameraFragment() {
        if (cameraFragment == null || !cameraFragment.isAdded()) {
            cameraFragment = CameraFragment.newInstance();
            cameraFragment.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
            cameraFragment.setTextureView(textureView);
            // add(fragment, tag) attaches the fragment without a container view, and commit() is
            // carried out later rather than at once.
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
            fragmentManager.add(cameraFragment, "tag_camera_frag");
            fragmentManager.commit();
        }
    }

    public final void openImageSelection() {
        // Shared static settings in AppUtils are set before the picker starts; it is asked for one
        // image with request code 1000.
        AppUtils.brushSize = 5;
        AppUtils.selectedTheme = "PhotoOverlay";
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", 1);
        intent.putExtra("isFrom", "3DPhotoEditor");
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results, including request 1000, are only passed to the superclass here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Blends the overlay drawing onto the camera frame and opens the result.
    public final void captureImage() {
        // The screen blend uses the camera frame read from textureView as the base image and the
        // drawContainer snapshot as its second input; all of it runs on the UI thread.
        Bitmap bitmap = viewToBitmap(drawContainer);
        Bitmap frame = textureView.getBitmap();
        GPUImage photoFilter = new GPUImage(this);
        GPUImageTwoInputFilter filter = new GPUImageScreenBlendFilter();
        filter.setBitmap(bitmap);
        photoFilter.setFilter(filter);
        Bitmap result = photoFilter.getBitmapWithFilterApplied(frame);
        ((MyApplication) getApplication()).setCurrentBitmap(result);
        progressBar.setVisibility(View.GONE);
        ImageHelper.openEditor(this, MyApplication.getInstance().getCurrentBitmap(), "3D Photo Editor");
    }

    /**
     * Parses the string with Color.parseColor, which throws IllegalArgumentException on input it
     * cannot read, and scales each 0–255 channel into 0–1.
     */
    public static RgbColor hexToColor(String hex) {
        int colorInt = Color.parseColor(hex);
        return new RgbColor(Color.red(colorInt) / 255.0f, Color.green(colorInt) / 255.0f, Color.blue(colorInt) / 255.0f);
    }

    public InterstitialAdManager interstitialAd;

    /**
     * Created in onCreate so the ad can finish loading before onBackPressed tries to show it.
     */
    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAdManager(this);
        interstitialAd.load("remote_threed_inter_ad_on_off", "remote_threed_inter_id");
    }

    /**
     * Finishes this activity after starting the home screen, so pressing back there does not
     * return here.
     */
    public final void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The counter rises on every back press; when ads are enabled, leaving waits until the ad
        // is dismissed, otherwise home opens at once.
        MyApplication.backPressCount++;
        if (AdConfig.AdEnabledChecker.isEnabled() && interstitialAd != null) {
            interstitialAd.setOnAdDismissedListener(this::openHome);
            interstitialAd.show();
        } else {
            openHome();
        }
    }

    // Asks the runtime to reclaim memory before the activity goes away.
    public void releaseMemory() {
        // Runs from onDestroy before the superclass call.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

}
