package com.minebex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.image.ImageHelper;
import app.util.AppUtils;

import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.activity.MyApplication;

import java.util.ArrayList;

/**
 * The collage: the photos picked in the gallery (extra KEY_DATA_RESULT, their paths) arranged in
 * one square picture, in rows of as even a length as their count allows. A tap on a piece opens
 * ImagePickerActivity, and the photo picked there takes that piece's place. Done hands the
 * collage to the photo editor.
 */
public class PuzzleViewActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String KEY_DATA_RESULT = "KEY_DATA_RESULT";
    // Side of the collage, and the gap around and between its pieces, in pixels.
    public static final int SIZE = 1080;
    public static final int SPACING = 12;

    /**
     * The screen on show; the pickers hand the photo they pick to it.
     */
    public static PuzzleViewActivity instance;

    public Toolbar toolbar;
    public ImageView collageImage;
    public ImageView doneButton;
    public ArrayList<String> imagePaths;
    /**
     * Where each photo's piece is in the collage, in the order of imagePaths.
     */
    public ArrayList<Rect> pieces = new ArrayList<>();
    public int selectedPiece = -1;
    public Bitmap collage;

    public static PuzzleViewActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_view);
        instance = this;

        bindViews();
        imagePaths = getIntent().getStringArrayListExtra(KEY_DATA_RESULT);
        // Nothing to arrange without the picked photos.
        if (imagePaths == null || imagePaths.isEmpty()) {
            finish();
            return;
        }
        layoutPieces();
        drawCollage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Leaving the collage clears the shared selection, as the other tool screens do, so the next
     * picker starts empty.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clearImageData();
        super.onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindViews() {
        toolbar = findViewById(R.id.tbPuzzle);
        collageImage = findViewById(R.id.ivCollage);
        doneButton = findViewById(R.id.ivDone);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        doneButton.setOnClickListener(this);
        collageImage.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onCollageTouched(event.getX(), event.getY());
            }
            return true;
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivDone && collage != null) {
            ImageHelper.openEditor(this, collage, "Photo Collage");
        }
    }

    /**
     * Finds the piece under a touch on the collage view and opens the picker for it.
     */
    public final void onCollageTouched(float x, float y) {
        Matrix inverse = new Matrix();
        collageImage.getImageMatrix().invert(inverse);
        float[] point = {x - collageImage.getPaddingLeft(), y - collageImage.getPaddingTop()};
        inverse.mapPoints(point);
        for (int i = 0; i < pieces.size(); i++) {
            if (pieces.get(i).contains((int) point[0], (int) point[1])) {
                selectedPiece = i;
                startActivity(new Intent(this, ImagePickerActivity.class));
                return;
            }
        }
    }

    /**
     * The photo picked in ImagePickerActivity for the piece last tapped.
     */
    public void onImagePicked(String path) {
        replaceImage(path);
    }

    public void replaceImage(String path) {
        if (path == null || selectedPiece < 0 || selectedPiece >= imagePaths.size()) {
            return;
        }
        imagePaths.set(selectedPiece, path);
        drawCollage();
    }

    /**
     * Splits the square into rows (about the square root of the count), the photos spread over
     * them so that the first rows hold at most one more than the last; each row shares the width
     * equally. Three photos give two side by side above one across the whole width.
     */
    public final void layoutPieces() {
        pieces.clear();
        int count = imagePaths.size();
        int rows = (int) Math.round(Math.sqrt(count));
        int rowHeight = (SIZE - SPACING) / rows;
        for (int row = 0; row < rows; row++) {
            int inRow = count / rows + (row < count % rows ? 1 : 0);
            int width = (SIZE - SPACING) / inRow;
            for (int i = 0; i < inRow; i++) {
                pieces.add(new Rect(SPACING + i * width, SPACING + row * rowHeight,
                        (i + 1) * width, (row + 1) * rowHeight));
            }
        }
    }

    /**
     * Draws each photo centre-cropped into its piece on a white ground. A photo that can't be
     * read leaves its piece white.
     */
    public final void drawCollage() {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < pieces.size(); i++) {
            Rect piece = pieces.get(i);
            Bitmap photo = loadPhoto(imagePaths.get(i), Math.max(piece.width(), piece.height()));
            if (photo == null) {
                continue;
            }
            // The largest part of the photo with the piece's shape, around its centre.
            float scale = Math.min((float) photo.getWidth() / piece.width(), (float) photo.getHeight() / piece.height());
            int cropWidth = Math.round(piece.width() * scale);
            int cropHeight = Math.round(piece.height() * scale);
            int left = (photo.getWidth() - cropWidth) / 2;
            int top = (photo.getHeight() - cropHeight) / 2;
            canvas.drawBitmap(photo, new Rect(left, top, left + cropWidth, top + cropHeight), piece, null);
        }
        collage = bitmap;
        collageImage.setImageBitmap(collage);
    }

    /**
     * Decodes the photo at no less than about maxSide on its longer side (halving while it stays
     * above twice that), upright by its EXIF orientation; null when it can't be read.
     */
    public static Bitmap loadPhoto(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : AppUtils.rotateBitmapByExif(bitmap, path);
    }
}
