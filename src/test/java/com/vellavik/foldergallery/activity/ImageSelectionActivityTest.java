/*
 * Runs the image picker the way a caller asking for two photos would. It registers
 * MediaStoreProvider under the media authority, writes three one-byte files into DCIM/Camera, and
 * opens ImageSelectionActivity with NoOfImages 2. It then waits for the grid to fill and taps the
 * first two cells and Done. The screen must finish with RESULT_OK, leaving the two picks in the
 * static MyApplication.imageList.
 */
package com.vellavik.foldergallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.activity.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.media.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectionActivityTest {

    @Test
    public void twoPickedImagesGoBackToTheCaller() throws Exception {
        // The provider registered under MediaStore.AUTHORITY answers the picker's media queries,
        // so the three files written below are what the grid lists.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(camera, name))) {
                // One byte per file is enough, as the test compares paths only and never decodes
                // the images.
                out.write(new byte[]{1});
            }
        }

        // As Home's Photo Edit tile asks for it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectionActivity.class)
                .putExtra("NoOfImages", 2).putExtra("isFrom", "ImageSelection");
        ImageSelectionActivity picker = Robolectric.buildActivity(ImageSelectionActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rvImageAlbum);
        // The grid fills asynchronously. The loop polls at most 100 times, each a 20 ms real sleep
        // plus 20 ms of looper time, and stops once any child is laid out.
        for (int i = 0; i < 100 && grid.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // All three files are listed even though only two may be picked.
        assertEquals(3, grid.getAdapter().getItemCount());

        // The first two cells are tapped in order; by the checks below they hold c.jpg and b.jpg.
        grid.getChildAt(0).findViewById(R.id.imageView1).performClick();
        grid.getChildAt(1).findViewById(R.id.imageView1).performClick();
        picker.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(2, MyApplication.imageList.size());
        // Cell 0 showed c.jpg and cell 1 b.jpg, so the grid lists the files in reverse of the
        // order they were written, and the result keeps the order of the taps.
        assertEquals(new File(camera, "c.jpg").getPath(), MyApplication.imageList.get(0).imagePath);
        assertEquals(new File(camera, "b.jpg").getPath(), MyApplication.imageList.get(1).imagePath);
    }
}
