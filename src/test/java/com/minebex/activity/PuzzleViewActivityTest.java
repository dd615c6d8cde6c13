/*
 * Robolectric tests of the photo collage. photo() writes single-colour PNGs to DCIM, and a media
 * store provider lists them for the picker. The collage is checked by sampling each piece's centre
 * in the collage bitmap. The first test builds a collage from three photos, replaces one piece by
 * tapping it and picking a photo, then presses done. The second checks that backing out of the
 * collage leaves the shared image list empty.
 */
package com.minebex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import app.gallery.FolderImageAdapter;
import app.util.AppUtils;

import com.common.TPView.activity.EditActivity;
import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.model.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.media.MediaStoreProvider;

/**
 * Native graphics mode gives the collage bitmap real pixels for pixelAt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleViewActivityTest {

    @Test
    public void threePhotosMakeOneCollageATappedPieceIsReplacedAndDoneOpensTheEditor() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Yellow is written but left out of the collage, so it can be picked as the replacement.
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        ArrayList<String> paths = new ArrayList<>();
        for (int colour : colours) {
            paths.add(photo(colour));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleViewActivity.class)
                .putStringArrayListExtra("KEY_DATA_RESULT", new ArrayList<>(paths.subList(0, 3)));
        PuzzleViewActivity activity = Robolectric.buildActivity(PuzzleViewActivity.class, intent).setup().get();

        // Two side by side over one across the whole width, each photo in its piece
        assertEquals(3, activity.pieces.size());
        for (int i = 0; i < 3; i++) {
            // Piece i shows photo i, so its centre is colours[i].
            assertEquals(colours[i], pixelAt(activity, i));
        }
        // Piece 2 runs from piece 0's left edge to piece 1's right edge, across the full width.
        assertEquals(activity.pieces.get(0).left, activity.pieces.get(2).left);
        assertEquals(activity.pieces.get(1).right, activity.pieces.get(2).right);

        // Tap the second piece, pick the yellow photo in the picker
        tap(activity, activity.pieces.get(1));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        // The picker's adapter appears later: up to 100 rounds of 20 ms sleep and a looper idle.
        for (int i = 0; i < 100 && picker.adapter == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        FolderImageAdapter adapter = picker.adapter;
        int position = 0;
        // Walks the adapter to the yellow photo's position; the loop has no bound, so the picker
        // must list that path.
        while (!adapter.getItem(position).getImagePath().equals(paths.get(3))) {
            position++;
        }
        // findViewHolderForAdapterPosition returns only laid-out holders, so the row is scrolled
        // in and laid out first.
        picker.imageRecyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        ((FolderImageAdapter.ImageViewHolder) picker.imageRecyclerView.findViewHolderForAdapterPosition(position)).image.performClick();
        // A pick finishes the picker and puts yellow in piece 1, while piece 0 keeps red.
        assertEquals(true, picker.isFinishing());
        assertEquals(Color.YELLOW, pixelAt(activity, 1));
        assertEquals(Color.RED, pixelAt(activity, 0));

        activity.doneButton.performClick();
        // Done's work is posted, so the looper runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Photo Collage", edit.getStringExtra("type"));
        // The editor gets the collage bitmap itself, not a copy, through AppUtils.blurBitmap.
        assertSame(activity.collage, AppUtils.blurBitmap);
    }

    @Test
    public void backFromTheCollageLeavesNoSelectionForAOnePhotoPicker() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ArrayList<String> paths = new ArrayList<>();
        // Each photo also goes into the shared image list, as though it had been picked.
        for (int colour : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            paths.add(photo(colour));
            ImageData picked = new ImageData();
            picked.setImagePath(paths.get(paths.size() - 1));
            MyApplication.imageList.add(picked);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleViewActivity.class)
                .putStringArrayListExtra("KEY_DATA_RESULT", paths);
        // Back is pressed at once on the collage built from all three photos.
        Robolectric.buildActivity(PuzzleViewActivity.class, intent).setup().get().onBackPressed();

        // Bg Changer's picker, one photo
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ImageSelectionActivity.class)
                .putExtra("NoOfImages", 1).putExtra("isFrom", "EldeRo");
        // A one-photo picker opened from Bg Changer must stay open and find the shared list empty,
        // so back cleared it.
        assertFalse(Robolectric.buildActivity(ImageSelectionActivity.class, pick).setup().get().isFinishing());
        assertEquals(0, MyApplication.imageList.size());
    }

    /**
     * The file name comes from the colour in hex, e.g. Color.RED gives IMG_ffff0000.png, so each
     * colour has its own file.
     */
    private static String photo(int colour) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_" + Integer.toHexString(colour) + ".png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * The piece rectangles are in collage bitmap coordinates, so the centre is read straight from
     * the bitmap.
     */
    private static int pixelAt(PuzzleViewActivity activity, int piece) {
        Rect rect = activity.pieces.get(piece);
        return activity.collage.getPixel(rect.centerX(), rect.centerY());
    }

    // A finger down and up on the piece, where the collage view shows it
    private static void tap(PuzzleViewActivity activity, Rect piece) {
        // The piece centre in bitmap coordinates is mapped in place through the view's image
        // matrix into view coordinates.
        float[] point = {piece.centerX(), piece.centerY()};
        activity.collageImage.getImageMatrix().mapPoints(point);
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time, with the up 50 ms later at the same point, which makes
        // a tap.
        activity.collageImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        activity.collageImage.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }
}
