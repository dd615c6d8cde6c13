/*
 * Checks that Activity_CutImage lists the cutouts saved in the Downloads cut folder, and that
 * tapping one loads it into SelectedImage.cutoutBitmap, sets RESULT_OK and finishes. A zero-length
 * file is still listed, but tapping it must leave cutoutBitmap null and the screen open. Both
 * tests go through openAndTapTheOnlyCutout, which clears the shared bitmap, waits for the list's
 * adapter, lays the list out and taps row 0.
 */
package com.belnorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import app.store.SelectedImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_CutImageTest {

    @Test
    public void listsTheBackgroundChangersSavedCutoutsAndATapHandsOneBack() throws Exception {
        File folder = cutFolder();
        // 30 wide and 40 high, so the height of 40 checked later tells the loaded bitmap from a
        // rotated or resized one.
        Bitmap cut = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "1.png"))) {
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity_CutImage activity = openAndTapTheOnlyCutout();

        assertNotNull(SelectedImage.cutoutBitmap);
        assertEquals(40, SelectedImage.cutoutBitmap.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHalfWrittenCutoutIsIgnoredWhenTapped() throws Exception {
        // The background changer is still writing this cutout: the file exists but is empty
        new FileOutputStream(new File(cutFolder(), "1.png")).close();
        Activity_CutImage activity = openAndTapTheOnlyCutout();

        assertNull(SelectedImage.cutoutBitmap);
        assertFalse(activity.isFinishing());
    }

    // The folder the background changer saves into (Downloads + address_file + address_file_cut).
    private static File cutFolder() {
        // mkdirs is safe to repeat, so both tests can call this whether or not the folder already
        // exists.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DSLR Camera Effect/Cut Image");
        folder.mkdirs();
        return folder;
    }

    private static Activity_CutImage openAndTapTheOnlyCutout() throws InterruptedException {
        // Cleared first so a bitmap left by another test cannot pass the checks.
        SelectedImage.cutoutBitmap = null;
        Activity_CutImage activity = Robolectric.buildActivity(Activity_CutImage.class).setup().get();
        // The adapter arrives after setup returns, so this polls up to 100 times at 20 ms, about
        // two seconds, running posted main-thread work after each sleep.
        for (int i = 0; i < 100 && activity.recyclerView.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one path is expected, so row 0 is the file this test wrote.
        assertEquals(1, activity.imagePaths.size());
        // The adapter came after the first layout pass, so an explicit measure and layout at 320
        // by 400 binds row 0 before its holder is looked up.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 320, 400);
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.melbevio.dSLRcameraeffect.R.id.gallery_image_preview_item).performClick();
        return activity;
    }
}
