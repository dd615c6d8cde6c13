package com.belnorio.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.camera.effect.CircleOverlayView;
import app.camera.effect.PhotoPaintView;
import app.files.util.UiHelper;
import app.store.SelectedImage;
import app.util.AppUtils;

import com.belnorio.utils.BrushView;
import com.melbevio.dSLRcameraeffect.R;

/**
 * The eraser screen of the drip screen and the background changer. The cutout is edited at full
 * size in a PhotoPaintView scaled to fit: the brush erases it, or paints the cutout as it came in
 * back where it was erased; undo takes the last stroke back. Done hands the result back with
 * RESULT_OK. The background changer sets AppUtils.overlayAlpha to 1 before it opens this screen:
 * then the cutout is AppUtils.gridBitmap, or the file it saved last (AppUtils.lastFrameName), and
 * the result goes to AppUtils.gridBitmap. Otherwise it is SelectedImage.cutoutBitmap, for the drip
 * screen. The flag is reset when the screen closes.
 */
public class EditImage extends AppCompatActivity {

    public Toolbar toolbar;
    public FrameLayout paintContainer;
    public PhotoPaintView paintView;
    public CircleOverlayView magnifier;
    public BrushView brushView;
    public SeekBar brushSizeBar;
    public LinearLayout eraseLayout, restoreLayout, undoLayout;
    public boolean fromBackgroundChanger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        toolbar = findViewById(R.id.toolbarEditImage);
        paintContainer = findViewById(R.id.flPaintContainer);
        brushView = findViewById(R.id.brushView);
        brushSizeBar = findViewById(R.id.sbBrushSize);
        eraseLayout = findViewById(R.id.linErase);
        restoreLayout = findViewById(R.id.linRestore);
        undoLayout = findViewById(R.id.linUndo);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        fromBackgroundChanger = AppUtils.overlayAlpha == 1;
        Bitmap source = fromBackgroundChanger
                ? (AppUtils.gridBitmap != null ? AppUtils.gridBitmap : BitmapFactory.decodeFile(AppUtils.lastFrameName))
                : SelectedImage.cutoutBitmap;
        if (source == null || source.isRecycled()) {
            Toast.makeText(this, R.string.please_select_picture, Toast.LENGTH_SHORT).show();
            AppUtils.overlayAlpha = 0;
            finish();
            return;
        }

        paintView = new PhotoPaintView(this);
        paintView.setMODE(paintView.modeEraseCircle);
        paintView.setImageBitmap(source.copy(Bitmap.Config.ARGB_8888, false));
        paintContainer.addView(paintView, 0, new FrameLayout.LayoutParams(source.getWidth(), source.getHeight(), Gravity.CENTER));
        magnifier = new CircleOverlayView(this);
        paintContainer.addView(magnifier, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        paintView.setShaderView(magnifier);
        paintContainer.post(this::fitToContainer);

        eraseLayout.setSelected(true);
        eraseLayout.setOnClickListener(view -> selectMode(paintView.modeEraseCircle));
        restoreLayout.setOnClickListener(view -> selectMode(paintView.modeRestore));
        undoLayout.setOnClickListener(view -> paintView.undo());
        brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                paintView.setRadius(progress);
                // The ring previews the brush at its size on screen, in the middle of the image.
                brushView.offset = 0;
                brushView.ringRadius = UiHelper.dpToPx(EditImage.this, progress) / 2f;
                brushView.centerX = brushView.getWidth() / 2f;
                brushView.centerY = brushView.getHeight() / 2f;
                brushView.setMode(brushView.ringMode);
                brushView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                brushView.setMode(brushView.idleMode);
                brushView.invalidate();
            }
        });
    }

    /**
     * Scales the full-size image down to fit the free area; PhotoPaintView.scale makes the brush
     * and its offset keep their size on screen.
     */
    public void fitToContainer() {
        float fit = Math.min(paintContainer.getWidth() / (float) paintView.imageWidth,
                paintContainer.getHeight() / (float) paintView.imageHeight);
        if (fit <= 0) return;
        paintView.setScaleX(fit);
        paintView.setScaleY(fit);
        PhotoPaintView.scale = fit;
        paintView.setRadius(brushSizeBar.getProgress());
        // The brush works this far above the finger, as high as BrushView raises its ring.
        paintView.setOffset(100);
    }

    public void selectMode(int mode) {
        paintView.setMODE(mode);
        eraseLayout.setSelected(mode == paintView.modeEraseCircle);
        restoreLayout.setSelected(mode == paintView.modeRestore);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        ((Button) menu.findItem(R.id.doneEditImage).getActionView()).setOnClickListener(this::onDoneClick);
        return true;
    }

    public void onDoneClick(View view) {
        Bitmap result = paintView.getFinalBitmap();
        if (fromBackgroundChanger) {
            AppUtils.gridBitmap = result;
        } else {
            SelectedImage.cutoutBitmap = result;
        }
        AppUtils.overlayAlpha = 0;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        AppUtils.overlayAlpha = 0;
        super.onBackPressed();
    }
}
