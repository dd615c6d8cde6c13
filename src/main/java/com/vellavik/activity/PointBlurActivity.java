package com.vellavik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import app.blur.BlurHelper;
import app.camera.effect.BlurCircleView;
import app.image.ImageHelper;
import app.util.AppUtils;

import com.melbevio.dSLRcameraeffect.R;

/**
 * Point blur: the photo stays sharp inside a circle the user places and sizes, and is blurred
 * outside it. The sharp photo lies under a blurred copy, and BlurCircleView cuts its circle out
 * of that copy. Done (in FragmentMainActivity) comes back to openEditor.
 */
public class PointBlurActivity extends FragmentMainActivity {

    public RelativeLayout imageArea;
    public RelativeLayout imageLayout;
    public ImageView originalImage;
    public ImageView blurImage;
    public SeekBar blurSeekBar;
    public BlurCircleView blurCircleView;
    /**
     * The photo scaled to fit imageArea; imageLayout takes its size, so the circle's view
     * coordinates are the bitmap's pixels.
     */
    public Bitmap photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateWithLayout(savedInstanceState, R.layout.activity_point_blur);
        MyApplication.pointBlurActivity = this;
        AppUtils.pointMode = "POINT";

        imageArea = findViewById(R.id.rlPointArea);
        imageLayout = findViewById(R.id.rlPointImage);
        originalImage = findViewById(R.id.ivPointOriginal);
        blurImage = findViewById(R.id.ivPointBlur);
        blurSeekBar = findViewById(R.id.sbPointBlur);

        blurCircleView = new BlurCircleView(this);
        blurCircleView.setTouchEnabled(true);
        imageLayout.addView(blurCircleView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setupBlurSeekBar(blurSeekBar, this::applyBlur);

        // The cropped photo (Home, My creations) or the last gallery pick of these screens.
        showPhoto(decodeBitmap(AppUtils.selectedEffect));
    }

    /**
     * The file's photo, turned upright by its EXIF orientation and scaled down to at most 1080 px.
     */
    public static Bitmap decodeBitmap(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return AppUtils.compressBitmap(AppUtils.rotateBitmapByExif(bitmap, path));
    }

    /**
     * The blur level bar of this screen and the focus screen: it starts at AppUtils.brushSize, and
     * letting go stores the new level there and runs apply.
     */
    static void setupBlurSeekBar(SeekBar blurSeekBar, final Runnable apply) {
        blurSeekBar.setProgress(AppUtils.brushSize);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AppUtils.brushSize = seekBar.getProgress();
                apply.run();
            }
        });
    }

    /**
     * The photo scaled to fit imageArea (laid out), with imageLayout sized to match.
     */
    static Bitmap fitPhoto(Bitmap bitmap, RelativeLayout imageArea, RelativeLayout imageLayout) {
        float scale = Math.min((float) imageArea.getWidth() / bitmap.getWidth(), (float) imageArea.getHeight() / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        imageLayout.getLayoutParams().width = width;
        imageLayout.getLayoutParams().height = height;
        imageLayout.requestLayout();
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap getBitmapFromPath(String path) {
        return decodeBitmap(path);
    }

    /**
     * The "ShapeBlur" picker hands the photo back in MyApplication.imageList; its intent carries
     * nothing.
     */
    public void loadImageFromIntent(Intent intent) {
        showPhoto(decodeBitmap(MyApplication.imageList.get(0).imagePath));
    }

    /**
     * Waits for imageArea's layout, then scales the photo to fit it and sizes imageLayout to match.
     */
    public final void showPhoto(final Bitmap bitmap) {
        imageArea.post(() -> {
            photo = fitPhoto(bitmap, imageArea, imageLayout);
            originalImage.setImageBitmap(photo);
            applyBlur();
        });
    }

    /**
     * The blurred copy goes to the circle view, which shows it in blurImage with the circle cut
     * out. The blur level (AppUtils.brushSize, 5 when a photo is picked) is 4 px of radius a step.
     */
    public final void applyBlur() {
        int radius = AppUtils.brushSize * 4;
        Bitmap blurred = BlurHelper.blur(photo, radius);
        blurCircleView.initialize(this, Math.min(photo.getWidth(), photo.getHeight()) / 4, blurred, blurImage, radius, photo.getWidth());
    }

    /**
     * Hands the photo as shown (sharp inside the circle, blurred outside) to the photo editor. The
     * mask is rebuilt first, since the circle's last draw may not have happened yet.
     */
    public void openEditor() {
        blurCircleView.hideHandles();
        blurCircleView.updateMaskImage(blurCircleView.centerX, blurCircleView.centerY);
        ImageHelper.captureAndEdit(this, imageLayout, "Blur Image");
    }
}
