/*
 * Robolectric tests of the background-changer editor. Before each test a white 90 x 120 photo with
 * a two-colour figure is written to the cache dir and added to the shared image list, and the test
 * waits until the editor has processed it. The tests cover the saved cutout and the flip, erase
 * and done controls, a background downloaded from the category list, the retry view when the API
 * fails with nothing cached, and the load stamp after a malformed background list. Waiting always
 * goes through waitFor, which mixes real sleeps with advancing the main looper clock, so work on
 * other threads and tasks posted to the main thread can both finish.
 */
package com.eldeRo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.BitmapHolder;
import app.image.ImageHelper;
import app.util.AppUtils;
import app.util.StorageHelper;
import bg.select.fragment.SelectBGFragment;

import com.common.TPView.activity.EditActivity;
import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.activity.MyApplication;
import com.vellavik.model.ImageData;
import com.sun.net.httpserver.HttpServer;
import com.vellavik.retrofit.APIClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServers;

/**
 * Native graphics mode gives bitmaps real pixels, which every getPixel check below relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BgChangerTest {

    /**
     * Reassigned in the last test, so page() looks at the activity built there.
     */
    EldeRoEditorActivity activity;

    @Before
    public void openWithAPhoto() throws Exception {
        // Started before the activity is built so its launch-time requests get answers; the last
        // two tests point the API base URL elsewhere to change that.
        server.content.ContentServer.start(RuntimeEnvironment.getApplication());
        // A white photo with a figure (30 x 60 pixels) in the middle: blue, its left side red
        Bitmap photo = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // Columns 30..59 and rows 30..89 make the 30 x 60 figure; columns 30..39 are red and
        // 40..59 are blue.
        for (int x = 30; x < 60; x++) {
            for (int y = 30; y < 90; y++) photo.setPixel(x, y, x < 40 ? Color.RED : Color.BLUE);
        }
        // PNG is lossless, so the exact RED and BLUE values survive the round trip through the
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageData image = new ImageData();
        image.imagePath = file.getPath();
        // The photo goes into the shared list before the activity is built, because the activity
        // is opened with no intent extras naming it.
        MyApplication.imageList.add(image);
        activity = Robolectric.buildActivity(EldeRoEditorActivity.class).setup().get();
        // backImage is static, so it is read on the class. Both the flag and the drawable are
        // checked before any test reads the cutout or the composition.
        waitFor(() -> activity.imageEdited && EldeRoEditorActivity.backImage.getDrawable() != null);
    }

    @Test
    public void theCutoutIsSavedAndShownFlippedAndDoneHandsTheCompositionToTheEditor() throws Exception {
        // The saved cutout matches the figure's bounds: pixel (0,0) is photo (30,30), red, and
        // (29,59) is photo (59,89), blue.
        Bitmap saved = BitmapFactory.decodeFile(AppUtils.lastFrameName);
        assertTrue(AppUtils.lastFrameName.endsWith(".png"));
        assertEquals(30, saved.getWidth());
        assertEquals(60, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(0, 0));
        assertEquals(Color.BLUE, saved.getPixel(29, 59));

        // Flip mirrors the shown cutout left to right, so blue is now on the left and red on the
        // right, sampled one pixel in from each edge at half height.
        activity.findViewById(R.id.flip).performClick();
        Bitmap flipped = ((BitmapDrawable) EldeRoEditorActivity.backImage.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, flipped.getPixel(1, flipped.getHeight() / 2));
        assertEquals(Color.RED, flipped.getPixel(flipped.getWidth() - 2, flipped.getHeight() / 2));
        // Erase opens EditImage and sets the overlay alpha to 1.
        activity.findViewById(R.id.erase).performClick();
        Intent eraser = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.belnorio.activity.EditImage.class.getName(), eraser.getComponent().getClassName());
        assertEquals(1, AppUtils.overlayAlpha);

        ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.tbManSuitEditor)).getMenu()
                .findItem(R.id.doneEditImage).getActionView().performClick();
        // Done finishes its work later, so peek waits without taking the intent, and get then
        // takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Bg Changer", editor.getStringExtra("type"));
        // The composition bitmap handed to the editor is as wide as firstPanel.
        assertEquals(activity.firstPanel.getWidth(), BitmapHolder.bitmap.getWidth());
        // The cutout sits in the middle of the composition
        assertEquals(Color.BLUE, BitmapHolder.bitmap.getPixel(BitmapHolder.bitmap.getWidth() / 2, BitmapHolder.bitmap.getHeight() / 2));
    }

    @Test
    public void aBackgroundIsDownloadedFromTheApiAndSetBehindTheCutout() throws Exception {
        // page() returns null until a SelectBGFragment has a view, so all three conditions are
        // waited for before the pager is read.
        waitFor(() -> activity.categoryPager.getAdapter() != null && page() != null && page().adapter != null);
        assertEquals(2, activity.categoryPager.getAdapter().getCount());
        SelectBGFragment page = page();
        String name = page.frameList.get(0).getImg_name();
        // Removes any cached copy of the first background, so the first tap has to download it.
        new File(StorageHelper.getExternalBgImageDir(), name + ".png").delete();
        RecyclerView.ViewHolder row = page.recyclerView.findViewHolderForAdapterPosition(0);
        ImageView thumbnail = row.itemView.findViewById(R.id.ivHorizontalFrame);
        // The list takes a tap only once the thumbnail has replaced its placeholder colour
        waitFor(() -> ImageHelper.hasLoadedImage(thumbnail));

        // The first tap on an item that is not yet offline downloads it; isAvailableOffline
        // turning true marks the download as done.
        row.itemView.performClick();
        waitFor(() -> page.frameList.get(0).isAvailableOffline());
        File background = new File(StorageHelper.getExternalBgImageDir(), name + ".png");
        assertTrue(background.isFile());
        // The thumbnail is waited for again before the second tap, which selects the downloaded
        // file as the background.
        waitFor(() -> ImageHelper.hasLoadedImage(thumbnail));
        row.itemView.performClick();
        waitFor(() -> EldeRoEditorActivity.effectImage.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) EldeRoEditorActivity.effectImage.getDrawable()).getBitmap();
        Bitmap file = BitmapFactory.decodeFile(background.getPath());
        // The centre pixel shown must equal the centre pixel of the file on disk.
        assertEquals(file.getPixel(file.getWidth() / 2, file.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // The selection key ends in "_0", the adapter position that was tapped.
        assertTrue(SelectBGFragment.selectedItemKey.endsWith("_0"));
    }

    @Test
    public void withTheApiDownAndNoCachedCategoriesTheRetryViewIsShown() throws Exception {
        // The first launch must have written the category cache, which assertTrue checks by
        // requiring that the delete succeeds.
        waitFor(() -> activity.categoryPager.getAdapter() != null);
        assertTrue(new File(StorageHelper.getJsonDir(activity), "BGCategoryName.json").delete());
        RuntimeEnvironment.getApplication().getSharedPreferences(APIClient.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(APIClient.PREF_BASE_URL, "http://127.0.0.1:1/api/").commit();
        // A second activity reads the changed base URL; port 1 on loopback makes its requests
        // fail, and it has no cached categories to fall back on.
        EldeRoEditorActivity offline = Robolectric.buildActivity(EldeRoEditorActivity.class).setup().get();
        View progress = offline.findViewById(R.id.progressBarView);
        View noInternet = offline.findViewById(R.id.noInternetView);

        // The failure must end with the retry view shown and the progress bar gone.
        waitFor(() -> noInternet.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void anIncompleteBackgroundListFromTheApiLeavesTheCachedListCountedAsOld() throws Exception {
        waitFor(() -> page() != null && page().adapter != null);
        // The key is the category name plus a fixed suffix; storing "0" makes the cached list
        // count as old, so the next launch tries a refresh.
        String loadedAt = page().categoryName + "pref_last_load_bg_changer";
        page().prefs.putString(loadedAt, "0");
        // An API whose background entries lack their other fields
        HttpServer incomplete = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StandInServers.serve(incomplete, exchange -> StandInServers.answer(exchange, "application/json",
                "{\"status\":true,\"data\":[{\"Img_name\":\"sunset\"}]}".getBytes(StandardCharsets.UTF_8)), "incomplete-api");
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences(APIClient.PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(APIClient.PREF_BASE_URL, "http://127.0.0.1:" + incomplete.getAddress().getPort() + "/api/").commit();
            // A fresh activity reads the new base URL and gets a list whose one entry has only
            // Img_name.
            activity = Robolectric.buildActivity(EldeRoEditorActivity.class).setup().get();
            // The cached list is shown after the failed refresh
            waitFor(() -> page() != null && page().adapter != null);
            // The stamp is still "0", so the malformed answer was not recorded as a load.
            assertEquals("0", page().prefs.getString(loadedAt, null));
        } finally {
            // Stopped in finally, with no delay, so the port is released even when an assertion
            // fails.
            incomplete.stop(0);
        }
    }

    /**
     * Fragments without a view are skipped, because the tests read views and adapters from the
     * page; null means no page has been created yet.
     */
    private SelectBGFragment page() {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelectBGFragment && f.getView() != null) return (SelectBGFragment) f;
        }
        return null;
    }

    /**
     * The condition is checked before each round, so a true condition returns at once; at most 250
     * rounds of 20 ms sleep plus 100 ms of looper time, about 5 s real, before the final assert
     * fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
