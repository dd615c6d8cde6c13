/*
 * Exercises the PIP camera flow against a content server started with ContentServer.start. In
 * MyPipCameraActivity's list of three templates, a first tap downloads one under its ring. A
 * second tap sets AppUtils.frameName and backgroundName to files under the PIP directory and
 * starts the picker. With a striped photo placed in MyApplication.imageList as the picker would
 * leave it, PipImageEditor swaps to the circle template from its strip. Its Done action then
 * starts EditActivity with the composed bitmap in BitmapHolder. redSpread tells sharp stripes from
 * blurred ones by the range of red along a column.
 */
package com.vellavik.pip_camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.BitmapHolder;
import app.image.ImageHelper;
import app.util.AppUtils;
import app.util.StorageHelper;

import com.common.TPView.activity.EditActivity;
import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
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

import pip.adapter.ChangePipAdapter;
import pip.adapter.PipListAdapter;
import server.content.ContentServer;

/**
 * J11: a PIP template downloaded from the stand-in under its progress ring is unzipped where the
 * editor reads it and opens the picker; the picked photo, blurred around mask.png's shape and sharp
 * inside it, in another template from the editor's strip, goes to the photo editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PipCameraTest {

    @Test
    public void templateDownloadedFramesThePickedPhotoForThePhotoEditor() throws Exception {
        MyPipCameraActivity list = pipList();
        // Position 1 is heart, between circle and star.
        PipListAdapter.PipViewHolder heart = (PipListAdapter.PipViewHolder) list.recyclerView.findViewHolderForAdapterPosition(1);

        heart.itemView.performClick();
        // Checked with no looper idle, so the click itself must show the ring.
        assertEquals(View.VISIBLE, heart.progressView.getVisibility());
        waitFor(() -> heart.useButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, heart.progressView.getVisibility());
        // a row bound while its template downloads keeps the ring
        RecyclerView.ViewHolder star = list.recyclerView.findViewHolderForAdapterPosition(2);
        // Star is not being downloaded. Setting the flag on its model and rebinding directly
        // checks that binding alone restores the ring.
        list.models.get(2).setDownloading(true);
        list.adapter.onBindViewHolder(star, 2);
        assertEquals(View.VISIBLE, ((PipListAdapter.PipViewHolder) star).progressView.getVisibility());

        // The second tap comes only after the thumbnail has loaded.
        waitFor(() -> ImageHelper.hasLoadedImage(heart.thumbnail));
        heart.itemView.performClick();
        String folder = StorageHelper.getExternalPipDir() + "/heart";
        assertEquals(folder + "/mask.png", AppUtils.frameName);
        // Both the mask and the background must exist as files on disk once the template is
        // chosen.
        assertTrue(new File(AppUtils.frameName).isFile() && new File(AppUtils.backgroundName).isFile());
        Intent picker = shadowOf(list).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("PIP", picker.getStringExtra("isFrom"));

        // The picker is not run; its result is put straight into the static imageList.
        MyApplication.imageList.clear();
        MyApplication.imageList.add(stripedPhoto(400, 600));
        PipImageEditor editor = Robolectric.buildActivity(PipImageEditor.class).setup().get();
        // The framed result and the frame layer both load asynchronously.
        waitFor(() -> editor.resultImageView.getDrawable() != null && editor.frameImageView.getDrawable() != null);
        // the template strip: circle downloads under its ring and replaces the heart
        editor.backgroundsLayout.performClick();
        waitFor(() -> editor.frameRecyclerView.findViewHolderForAdapterPosition(0) != null);
        ChangePipAdapter.ChangePipViewHolder circle = (ChangePipAdapter.ChangePipViewHolder) editor.frameRecyclerView.findViewHolderForAdapterPosition(0);
        waitFor(() -> ImageHelper.hasLoadedImage(circle.thumbnail));
        circle.itemView.performClick();
        assertEquals(View.VISIBLE, circle.progressView.getVisibility());
        waitFor(() -> circle.useButton.getVisibility() == View.VISIBLE);
        // Taken after circle has downloaded but before it is applied, so the wait below can tell
        // the new drawable from this one by identity.
        Drawable heartFramed = editor.resultImageView.getDrawable();
        waitFor(() -> ImageHelper.hasLoadedImage(circle.thumbnail));
        circle.itemView.performClick();
        assertEquals(StorageHelper.getExternalPipDir() + "/circle/mask.png", AppUtils.frameName);
        // A drawable other than heartFramed, compared by reference, shows the circle mask has been
        // applied.
        waitFor(() -> editor.resultImageView.getDrawable() != null && editor.resultImageView.getDrawable() != heartFramed);
        // Done is a menu item with an action view, so the click goes to that view, not through the
        // menu.
        editor.pipImageEditorToolbar.getMenu().findItem(R.id.doneEditImage).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Pip Camera", next.getStringExtra("type"));
        Bitmap composed = BitmapHolder.bitmap;
        // The width matching editRootLayout's shows that is the view captured.
        assertEquals(editor.editRootLayout.getWidth(), composed.getWidth());
        // inside the circle the sharp stripes, in the corner the blurred photo
        assertTrue(redSpread(composed, composed.getWidth() / 2, composed.getHeight() / 2) > 150);
        assertTrue(redSpread(composed, 20, 20) < 60);
    }

    @Test
    public void landscapePhotoFillsTheWholeFrame() throws Exception {
        MyPipCameraActivity list = pipList();
        PipListAdapter.PipViewHolder heart = (PipListAdapter.PipViewHolder) list.recyclerView.findViewHolderForAdapterPosition(1);
        heart.itemView.performClick();
        // Both waits share one condition, so the second tap comes only once the download is done
        // and the thumbnail is shown.
        waitFor(() -> heart.useButton.getVisibility() == View.VISIBLE && ImageHelper.hasLoadedImage(heart.thumbnail));
        heart.itemView.performClick();

        MyApplication.imageList.clear();
        MyApplication.imageList.add(stripedPhoto(600, 400));
        // A 600×400 photo, wider than it is tall.
        PipImageEditor editor = Robolectric.buildActivity(PipImageEditor.class).setup().get();
        // the blurred photo reaches down to the frame's bottom corner
        Bitmap framed = editor.resultBitmap;
        assertEquals(1080, framed.getHeight());
        // Full alpha near the bottom-left corner shows the photo reaches that corner rather than
        // leaving it transparent.
        assertEquals(255, Color.alpha(framed.getPixel(20, framed.getHeight() - 20)));
    }

    private static MyPipCameraActivity pipList() throws Exception {
        ContentServer.start(RuntimeEnvironment.getApplication());
        MyPipCameraActivity list = Robolectric.buildActivity(MyPipCameraActivity.class).setup().get();
        // circle, heart, star
        waitFor(() -> list.recyclerView.findViewHolderForAdapterPosition(2) != null);
        return list;
    }

    /**
     * Red and blue rows, 4 pixels each.
     */
    private static ImageData stripedPhoto(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // y / 4 % 2 switches colour every 4 rows. Example: y = 5 gives 1 % 2 = 1, blue; y
                // = 9 gives 2 % 2 = 0, red.
                bitmap.setPixel(x, y, y / 4 % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        // Each call overwrites the same stripes.png in the app's files directory.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stripes.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageData image = new ImageData();
        image.imagePath = file.getPath();
        return image;
    }

    private static int redSpread(Bitmap bitmap, int x, int y) {
        // min starts at 255 and max at 0, so the first pixel read sets both.
        int min = 255, max = 0;
        // 24 rows from (x, y) cover three full 8-row red and blue periods. The caller must keep y
        // + 23 inside the bitmap or getPixel throws.
        for (int i = 0; i < 24; i++) {
            int red = Color.red(bitmap.getPixel(x, y + i));
            min = Math.min(min, red);
            max = Math.max(max, red);
        }
        // Example: unblurred stripes give 255 - 0 = 255, while a blur that averages them gives a
        // value near 0.
        return max - min;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Same polling as in the category test: at most 400 rounds of an idle plus a 25 ms sleep,
        // then the assert fails the test if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
