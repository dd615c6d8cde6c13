package com.vellavik.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.blur.BlurHelper;
import app.camera.effect.EraserView;
import app.core.util.RecyclerItemClickSupport;
import app.image.ImageHelper;
import app.ui.adapter.FilterAdapter;
import app.ui.effect.EffectManager;
import app.util.AppUtils;

import com.melbevio.dSLRcameraeffect.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Focus blur: a band across the photo stays sharp and the rest is blurred. The sharp photo lies
 * under a blurred copy, and EraserView cuts its band (moved, sized and turned by touch) out of
 * that copy. The options are Focus (edit the band), Blur (the blur level), Preview (band fixed,
 * handles hidden) and Effect (a filter over the photo). Done (in FragmentMainActivity) comes back
 * to saveImage.
 */
public class FocusBlurActivity extends FragmentMainActivity {

    /**
     * A small copy of the photo; the effect list (FilterAdapter) previews its filters on it.
     */
    public static Bitmap smallImage;

    public RelativeLayout imageArea;
    public RelativeLayout imageLayout;
    public ImageView originalImage;
    public ImageView blurImage;
    public SeekBar blurSeekBar;
    public RecyclerView effectList;
    /**
     * The effect panel, shown by optionViews[3].
     */
    public View effectHandle;
    /**
     * Focus, Blur, Preview, Effect; the chosen one is drawn full, the others at 0.4 alpha.
     */
    public View[] optionViews;
    public EraserView eraserView;
    public FilterAdapter filterAdapter;
    public String[] filterNames;
    /**
     * The photo scaled to fit imageArea (imageLayout takes its size), and the same with the chosen
     * effect.
     */
    public Bitmap photo;
    public Bitmap effectPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateWithLayout(savedInstanceState, R.layout.activity_focus_blur);
        MyApplication.focusBlurActivity = this;
        AppUtils.pointMode = "FOCUS";

        imageArea = findViewById(R.id.rlFocusArea);
        imageLayout = findViewById(R.id.rlFocusImage);
        originalImage = findViewById(R.id.ivFocusOriginal);
        blurImage = findViewById(R.id.ivFocusBlur);
        blurSeekBar = findViewById(R.id.sbFocusBlur);
        effectHandle = findViewById(R.id.rlFocusEffect);
        effectList = findViewById(R.id.rvFocusEffect);
        optionViews = new View[]{findViewById(R.id.tvFocusBand), findViewById(R.id.tvFocusStrength),
                findViewById(R.id.tvFocusPreview), findViewById(R.id.tvFocusEffect)};

        eraserView = new EraserView(this);
        eraserView.setTouchEnabled(true);
        // A touch on the band closes the effect panel (EraserView hides it), so its option goes dim.
        eraserView.setActionListener(action -> optionViews[3].setAlpha(0.4f));
        imageLayout.addView(eraserView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        PointBlurActivity.setupBlurSeekBar(blurSeekBar, () -> eraserView.setValuesOnCanvas1(BlurHelper.blur(effectPhoto, AppUtils.brushSize * 4)));

        for (int i = 0; i < optionViews.length; i++) {
            final int option = i;
            optionViews[i].setOnClickListener(view -> selectOption(option));
        }

        // The photo the point screen showed, or the last gallery pick of these screens.
        showPhoto(PointBlurActivity.decodeBitmap(AppUtils.selectedEffect));
    }

    /**
     * The "ShapeBlur" picker hands the photo back in MyApplication.imageList.
     */
    public void loadImageFromGallery() {
        showPhoto(PointBlurActivity.decodeBitmap(MyApplication.imageList.get(0).imagePath));
    }

    /**
     * Waits for imageArea's layout, then scales the photo to fit it and sizes imageLayout to match.
     */
    public final void showPhoto(final Bitmap bitmap) {
        imageArea.post(() -> {
            photo = PointBlurActivity.fitPhoto(bitmap, imageArea, imageLayout);
            smallImage = Bitmap.createScaledBitmap(photo, 120, Math.max(1, 120 * photo.getHeight() / photo.getWidth()), true);
            if (filterAdapter != null) {
                filterAdapter.selectFilter(filterNames[0], 0);
            }
            showEffectPhoto(photo);
        });
    }

    /**
     * The sharp layer shows the photo; its blurred copy goes to the band view.
     */
    public final void showEffectPhoto(Bitmap bitmap) {
        effectPhoto = bitmap;
        originalImage.setImageBitmap(bitmap);
        eraserView.setup(this, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8, BlurHelper.blur(bitmap, AppUtils.brushSize * 4),
                blurImage, AppUtils.brushSize * 4, bitmap.getWidth(), (RelativeLayout) effectHandle);
    }

    public final void selectOption(int option) {
        for (View view : optionViews) {
            view.setAlpha(0.4f);
        }
        optionViews[option].setAlpha(1f);
        blurSeekBar.setVisibility(option == 1 ? View.VISIBLE : View.GONE);
        effectHandle.setVisibility(option == 3 ? View.VISIBLE : View.GONE);
        if (option == 0) {
            eraserView.setMODE(2);
        } else if (option == 2) {
            eraserView.setMODE(0);
        } else if (option == 3 && filterAdapter == null) {
            openEffectList();
        }
    }

    /**
     * Entry 0 is the photo without effect; the others are EffectManager's effects.
     */
    public final void openEffectList() {
        EffectManager.EffectType[] types = EffectManager.EffectType.values();
        filterNames = new String[types.length + 1];
        filterNames[0] = "NONE";
        for (int i = 0; i < types.length; i++) {
            filterNames[i + 1] = types[i].name();
        }
        filterAdapter = new FilterAdapter(this, filterNames);
        effectList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        effectList.setAdapter(filterAdapter);
        RecyclerItemClickSupport.attachTo(effectList).setOnItemClickListener((recyclerView, position, view) -> applyEffect(position));
    }

    public final void applyEffect(int position) {
        filterAdapter.selectFilter(filterNames[position], position);
        if (position == 0) {
            showEffectPhoto(photo);
            return;
        }
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setFilter(EffectManager.createEffect(this, EffectManager.EffectType.valueOf(filterNames[position])));
        showEffectPhoto(gpuImage.getBitmapWithFilterApplied(photo));
    }

    /**
     * Hands the photo as shown (sharp in the band, blurred outside) to the photo editor. The mask
     * is rebuilt first, since the band's last draw may not have happened yet.
     */
    public void saveImage() {
        eraserView.hideHandles();
        eraserView.buildMask((int) eraserView.rotation);
        ImageHelper.captureAndEdit(this, imageLayout, "Blur Image");
    }
}
