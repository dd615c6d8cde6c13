/*
 * Drives the photo overlay editor end to end, drawing with real native graphics. A green photo
 * goes into MyApplication.imageList and the editor loads frame categories once ContentServer is
 * running. A frame is tapped once to download it and again to lay it over the photo, and then the
 * opacity seek bar is moved. Done must start EditActivity and leave the composed bitmap in
 * BitmapHolder. Categories and downloads finish on other threads and reach the views only when the
 * main looper runs, so each step waits through waitFor.
 */
package com.mireDor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.bitmap.BitmapHolder;
import app.overlay.adapter.FrameOverlayAdapter;
import app.overlay.fragment.FrameSelectionFragment;
import app.util.StorageHelper;

import com.common.TPView.activity.EditActivity;
import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.activity.MyApplication;
import com.vellavik.model.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import server.content.ContentServer;

/**
 * J14: the overlay categories and their frames come from the stand-in; a frame downloaded under its
 * progress ring lies over the photo at the seek bar's opacity, and Done hands the composition to
 * the photo editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoOverlayTest {

    @Test
    public void downloadedFrameLiesOverThePhotoAtTheChosenOpacityAndReachesThePhotoEditor() throws Exception {
        ContentServer.start(RuntimeEnvironment.getApplication());
        // imageList is static and outlives one activity, so it is cleared first and the green
        // photo is its only entry when the editor starts.
        MyApplication.imageList.clear();
        MyApplication.imageList.add(greenPhoto());
        MireDorMainEditorActivity activity = Robolectric.buildActivity(MireDorMainEditorActivity.class).setup().get();
        // The categories arrive asynchronously, and the tab count reaches 2 only once both are
        // bound.
        waitFor(() -> activity.categoryTabLayout.getTabCount() == 2);
        assertEquals("Light", activity.frameCategories.get(0).getCat_Name());

        activity.frameButton.performClick();
        assertEquals(View.VISIBLE, activity.overlayFrameLayout.getVisibility());
        // A one-element array lets the polling lambda hand the found fragment back out.
        FrameSelectionFragment[] light = new FrameSelectionFragment[1];
        waitFor(() -> {
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                // The page must have a bound holder at position 1, so both frames are on screen
                // before the list is read.
                if (page instanceof FrameSelectionFragment && "Light".equals(((FrameSelectionFragment) page).categoryName)
                        && ((FrameSelectionFragment) page).rvFrames.findViewHolderForAdapterPosition(1) != null) {
                    light[0] = (FrameSelectionFragment) page;
                }
            }
            return light[0] != null;
        });
        // bokeh and flare, newest first
        assertEquals("flare", light[0].frameList.get(0).getImg_name());
        // Position 0 is the flare, because the list is newest first.
        FrameOverlayAdapter.FrameViewHolder flare = (FrameOverlayAdapter.FrameViewHolder) light[0].rvFrames.findViewHolderForAdapterPosition(0);

        // The first tap on a frame not yet on disk starts its download, and the progress ring
        // shows at once.
        flare.itemView.performClick();
        assertEquals(View.VISIBLE, flare.getProgressView().getVisibility());
        // The download lands under the overlay directory, named after the frame.
        File file = new File(StorageHelper.getExternalPhotoOverlayDir(), "flare.jpg");
        waitFor(() -> flare.getProgressView().getVisibility() == View.GONE);
        assertTrue(file.isFile());
        // The current drawable is kept so the wait below can tell when the second tap has replaced
        // it.
        Drawable before = activity.overlayImage.getDrawable();
        // Once the file exists, a second tap applies the frame instead of downloading it again.
        flare.itemView.performClick();
        waitFor(() -> activity.overlayImage.getDrawable() != null && activity.overlayImage.getDrawable() != before);
        // A newly applied frame starts at 0.4 alpha before the seek bar is touched.
        assertEquals(0.4f, activity.overlayImage.getAlpha(), 0.001f);
        // Progress 75 must give alpha 0.75, read at once with no idle in between.
        activity.opacitySeekBar.setProgress(75);
        assertEquals(0.75f, activity.overlayImage.getAlpha(), 0.001f);

        // Done is an action view in the toolbar menu, so its view is clicked rather than the menu
        // item.
        activity.toolbar.getMenu().findItem(R.id.doneEditImage).getActionView().performClick();
        // Idling runs the posted work that composes the bitmap and starts the next activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Photo Overlay", next.getStringExtra("type"));
        Bitmap composed = BitmapHolder.bitmap;
        // The composition is as wide as the on-screen layout, not the 600 px source photo.
        assertEquals(activity.photoOverlayLayout.getWidth(), composed.getWidth());
        // the flare's white middle at three quarters over the green photo
        int middle = composed.getPixel(composed.getWidth() / 2, composed.getHeight() / 2);
        // White at 0.75 over green gives red 255 × 0.75 + 0 × 0.25 = 191.25, so about 191, and
        // green stays 255; a tolerance of 4 allows for rounding.
        assertEquals(191, Color.red(middle), 4);
        assertEquals(255, Color.green(middle), 4);
    }

    /**
     * Writes a 600 × 600 all-green PNG to the app's files directory and returns an ImageData whose
     * imagePath points at it.
     */
    private static ImageData greenPhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "green.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageData image = new ImageData();
        image.imagePath = file.getPath();
        return image;
    }

    /**
     * Polls up to 400 times, sleeping 25 ms each time (about 10 s), so background threads can run
     * while the main looper delivers their results. It fails the test if the condition never
     * holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
