package com.mitera.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.holder.ItemPair;
import app.image.ImageHelper;
import app.threed.adapter.ColorPairAdapter;
import app.threed.listener.RecyclerItemClickListener;
import app.threed.model.RgbColor;

import com.vellavik.activity.MyApplication;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;

/**
 * The 3D effect on a photo picked in the gallery (extra "STRING_I_NEED", its path): the same
 * two-colour shift as ThreedPhotoCameraActivity's preview, worked out on the photo's pixels, with
 * the same distance, direction and colour controls. Done hands the result to the photo editor.
 */
public class EditThreeDPhotoActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {

    // Longer side the picked photo is decoded to, so each change is worked out quickly.
    public static final int MAX_SIZE = 1280;

    public SeekBar distanceSeekBar;
    public ImageView photoImage;
    public ImageView doneButton;
    public RecyclerView filterList;
    public LinearLayout leftRightOption;
    public LinearLayout diagonalOption;
    public LinearLayout upDownOption;
    /**
     * 0 is left-right, 1 diagonal and 2 up-down, as on the camera screen.
     */
    public int orientation = 0;
    public ArrayList<ItemPair> colorPairs = new ArrayList<>();
    public RgbColor startColor = new RgbColor(1.0f, 0.0f, 0.0f);
    public RgbColor endColor = new RgbColor(0.0f, 1.0f, 1.0f);
    public Bitmap photo;
    public Bitmap result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_three_d_photo);

        bindViews();
        setListeners();
        initColorPairs();

        photo = loadPhoto(getIntent().getStringExtra("STRING_I_NEED"));
        // Nothing to work on when the path is missing or not a picture.
        if (photo == null) {
            finish();
            return;
        }
        updateEffect();
    }

    public final void bindViews() {
        photoImage = findViewById(R.id.ivPhoto);
        doneButton = findViewById(R.id.ivDone);
        distanceSeekBar = findViewById(R.id.sbDistance);
        filterList = findViewById(R.id.relCameraFilter);
        leftRightOption = findViewById(R.id.linLr);
        diagonalOption = findViewById(R.id.linDiagonal);
        upDownOption = findViewById(R.id.linUd);
    }

    public final void setListeners() {
        distanceSeekBar.setOnSeekBarChangeListener(this);
        doneButton.setOnClickListener(this);
        leftRightOption.setOnClickListener(this);
        diagonalOption.setOnClickListener(this);
        upDownOption.setOnClickListener(this);
    }

    /**
     * The camera screen's pairs, in its order, from R.array.threed_color_pairs ("first,second").
     */
    public final void initColorPairs() {
        for (String item : getResources().getStringArray(R.array.threed_color_pairs)) {
            String[] colors = item.split(",");
            ItemPair pair = new ItemPair();
            pair.setFirst(ThreedPhotoCameraActivity.hexToColor(colors[0]));
            pair.setSecond(ThreedPhotoCameraActivity.hexToColor(colors[1]));
            colorPairs.add(pair);
        }
        filterList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        filterList.setAdapter(new ColorPairAdapter(this, colorPairs));
        filterList.addOnItemTouchListener(new RecyclerItemClickListener(this, filterList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (pos >= 0 && pos < colorPairs.size()) {
                    startColor = colorPairs.get(pos).getFirst();
                    endColor = colorPairs.get(pos).getSecond();
                    updateEffect();
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }

    /**
     * Decodes the photo no larger than MAX_SIZE on its longer side, turned upright by its EXIF
     * orientation; null when it can't be read.
     */
    public static Bitmap loadPhoto(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int rotation = ImageHelper.getExifRotation(path);
        if (rotation != 0) {
            bitmap = ImageHelper.rotateBitmap(bitmap, path, rotation);
        }
        return bitmap;
    }

    // The camera screen's distances: at progress 50, left-right moves 0.1 of the width and
    // diagonal 0.08 of each side.
    public void updateEffect() {
        float dx = 0;
        float dy = 0;
        if (orientation == 0) {
            dx = (distanceSeekBar.getProgress() * 0.20f) / 100;
        } else if (orientation == 1) {
            dx = (distanceSeekBar.getProgress() * 0.16f) / 100;
            dy = (distanceSeekBar.getProgress() * 0.16f) / 100;
        } else if (orientation == 2) {
            dy = (distanceSeekBar.getProgress() * 0.20f) / 100;
        }
        result = shiftColors(photo, dy, dx, startColor, endColor);
        photoImage.setImageBitmap(result);
    }

    /**
     * What EffectRenderThread's shader does, on the photo's pixels: the photo in the first colour,
     * moved dx of its width right and dy of its height down (edge pixels repeat into the gap),
     * added to the photo in the second colour where it is. The photo's alpha is kept.
     */
    public static Bitmap shiftColors(Bitmap source, float dy, float dx, RgbColor first, RgbColor second) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int shiftX = Math.round(dx * width);
        int shiftY = Math.round(dy * height);
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            int fromY = Math.min(Math.max(y - shiftY, 0), height - 1);
            for (int x = 0; x < width; x++) {
                int fromX = Math.min(Math.max(x - shiftX, 0), width - 1);
                int moved = pixels[fromY * width + fromX];
                int still = pixels[y * width + x];
                out[y * width + x] = Color.argb(Color.alpha(still),
                        mix(first.getRed(), Color.red(moved), second.getRed(), Color.red(still)),
                        mix(first.getGreen(), Color.green(moved), second.getGreen(), Color.green(still)),
                        mix(first.getBlue(), Color.blue(moved), second.getBlue(), Color.blue(still)));
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    public static int mix(float firstWeight, int moved, float secondWeight, int still) {
        return Math.min(255, Math.round(firstWeight * moved + secondWeight * still));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linLr:
                orientation = 0;
                updateEffect();
                break;
            case R.id.linDiagonal:
                orientation = 1;
                updateEffect();
                break;
            case R.id.linUd:
                orientation = 2;
                updateEffect();
                break;
            case R.id.ivDone:
                openEditor();
                break;
        }
    }

    // As the camera screen's capture does: the result becomes the app's current bitmap and goes
    // to the photo editor.
    public final void openEditor() {
        ((MyApplication) getApplication()).setCurrentBitmap(result);
        ImageHelper.openEditor(this, MyApplication.getInstance().getCurrentBitmap(), "3D Photo Editor");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateEffect();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
