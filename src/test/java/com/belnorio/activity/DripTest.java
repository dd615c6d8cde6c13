/*
 * Runs the drip-effect flow against the local ContentServer started in each test. The category
 * screen's first DripCategoryDataFragment lists templates; a first tap downloads one and a second
 * sets AppUtils.overlayName and outputPath and opens ImageSelectionActivity. Another test
 * backdates the cached list and points the API elsewhere, expecting the cached rows to stay. The
 * last seeds the layer paths and a photo in shared statics, opens DripEffectActivity, and checks
 * the cut-out bitmap and that saving starts EditActivity exactly once. Background work is awaited
 * with waitFor, which idles the main looper between sleeps.
 */
package com.belnorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.BitmapHolder;
import app.drip.DripCategoryDataFragment;
import app.store.SelectedImage;
import app.util.AppUtils;

import com.common.TPView.activity.EditActivity;
import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.model.ImageData;
import com.vellavik.retrofit.APIClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DripTest {

    @Test
    public void aTemplateDownloadsThenItsLayersAreSetAndThePickerOpens() throws Exception {
        server.content.ContentServer.start(RuntimeEnvironment.getApplication());
        BelnoRioAllCategoryActivity activity = Robolectric.buildActivity(BelnoRioAllCategoryActivity.class).setup().get();
        // Both the page and its adapter must exist, because the fragment is created before its
        // list is filled.
        waitFor(() -> activity.getFragmentAt(0) != null
                && ((DripCategoryDataFragment) activity.getFragmentAt(0)).adapter != null);
        DripCategoryDataFragment fragment = (DripCategoryDataFragment) activity.getFragmentAt(0);
        RecyclerView.ViewHolder first = fragment.recyclerView.findViewHolderForAdapterPosition(0);

        // The first tap starts the download; isOfflineAvail turning true on the first model marks
        // it done, and the same row's second tap then uses the unpacked files.
        first.itemView.performClick();
        waitFor(() -> fragment.models.get(0).isOfflineAvail());
        first.itemView.performClick();

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is told where it was opened from through the isFrom extra.
        assertEquals("DripMain", picker.getStringExtra("isFrom"));
        // overlayName must point at the unpacked template's Bg.png, an existing file, not just a
        // name.
        assertTrue(AppUtils.overlayName.endsWith("Bg.png") && new File(AppUtils.overlayName).isFile());
        assertTrue(new File(AppUtils.outputPath).isFile());
    }

    @Test
    public void withAStaleCacheAndTheApiDownTheCachedTemplatesAreShown() throws Exception {
        server.content.ContentServer.start(RuntimeEnvironment.getApplication());
        BelnoRioAllCategoryActivity first = Robolectric.buildActivity(BelnoRioAllCategoryActivity.class).setup().get();
        waitFor(() -> first.getFragmentAt(0) != null && ((DripCategoryDataFragment) first.getFragmentAt(0)).adapter != null);
        DripCategoryDataFragment cached = (DripCategoryDataFragment) first.getFragmentAt(0);
        // Row count from the first, online load, compared later with the offline one.
        int rows = cached.adapter.getItemCount();
        // The templates were loaded four hours ago, and the content server is now out of reach
        cached.prefs.putString("LAST_LOAD_DRIP_CAT_" + cached.catName,
                String.valueOf(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(4)));
        // commit writes at once, so the new base URL is in place before the second activity reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences(APIClient.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(APIClient.PREF_BASE_URL, "http://127.0.0.1:1/api/").commit();

        BelnoRioAllCategoryActivity activity = Robolectric.buildActivity(BelnoRioAllCategoryActivity.class).setup().get();
        waitFor(() -> activity.getFragmentAt(0) != null && ((DripCategoryDataFragment) activity.getFragmentAt(0)).adapter != null);
        DripCategoryDataFragment fragment = (DripCategoryDataFragment) activity.getFragmentAt(0);
        // Requiring rows above zero keeps the equality below from passing when both loads are
        // empty.
        assertTrue(rows > 0);
        assertEquals(rows, fragment.adapter.getItemCount());
        // The progress view must be hidden even though the API request failed.
        assertEquals(View.GONE, fragment.progressView.getVisibility());
    }

    @Test
    public void thePickedPhotosPersonIsCutOutOverTheLayersAndSaveOpensTheEditorOnce() throws Exception {
        server.content.ContentServer.start(RuntimeEnvironment.getApplication());
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // All three layers are 90 by 120: a red background, and a transparent Neon layer and mask.
        AppUtils.overlayName = png(dir, "Bg.png", 90, 120, Color.RED, 0);
        AppUtils.stickerName = png(dir, "Neon.png", 90, 120, Color.TRANSPARENT, 0);
        AppUtils.outputPath = png(dir, "Zmask.png", 90, 120, Color.TRANSPARENT, 0);
        ImageData photo = new ImageData();
        // A white photo with a blue figure in the middle
        photo.imagePath = png(dir, "photo.png", 90, 120, Color.WHITE, Color.BLUE);
        // The photo reaches DripEffectActivity through MyApplication.imageList, not through the
        // intent.
        MyApplication.imageList.add(photo);
        // Cleared so the wait sees a cutout made by this activity, not one left by another test.
        SelectedImage.cutoutBitmap = null;

        DripEffectActivity activity = Robolectric.buildActivity(DripEffectActivity.class,
                new Intent().putExtra("isFromBackPress", false)).setup().get();
        waitFor(() -> SelectedImage.cutoutBitmap != null && activity.mainImage.getDrawable() != null
                && activity.bgImage.getDrawable() != null && activity.viewPager.getAdapter() != null);

        Bitmap cutout = SelectedImage.cutoutBitmap;
        // Alpha 0 at (3,3) shows the white background was removed, while the figure's centre keeps
        // its blue.
        assertEquals(0, Color.alpha(cutout.getPixel(3, 3)));
        assertEquals(Color.BLUE, cutout.getPixel(45, 60));
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        // Download events reach the pages under the tag with the pager's fixed id
        assertNotNull(activity.getCategoryFragment(0));
        // Nothing may start before save is pressed.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Save is the menu item's action view, so the click goes to that view rather than through
        // the menu.
        activity.toolbar.getMenu().findItem(R.id.action_save_image).getActionView().performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Twenty more idles let any further posted work run, so a second editor start would be
        // recorded before the final null check.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idle();

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Drip Art", editor.getStringExtra("type"));
        // The bitmap handed to the editor is captured at mainFrame's width.
        assertEquals(activity.mainFrame.getWidth(), BitmapHolder.bitmap.getWidth());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Writes a width by height PNG filled with background and returns its path; a non-zero figure
     * paints the middle third of columns and middle half of rows, e.g. for 90 by 120, x 30 to 59
     * and y 30 to 89. Color.TRANSPARENT is 0, so it cannot serve as a figure colour.
     */
    private static String png(File dir, String name, int width, int height, int background, int figure) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        for (int x = width / 3; x < 2 * width / 3 && figure != 0; x++) {
            for (int y = height / 4; y < 3 * height / 4; y++) bitmap.setPixel(x, y, figure);
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, running posted main-thread work after
     * each sleep; the final assert turns a timeout into a failure instead of letting later steps
     * run on missing state.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
