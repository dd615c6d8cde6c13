/*
 * Exercises the Story Art and Insta Post category screens against a content server started with
 * ContentServer.start. downloadAndOpen waits for the grid's second cell and its thumbnail, then
 * taps it to download the template under a progress ring. It waits for the Use button, taps again
 * and returns the intent that starts ImageSelectionActivity. The callers check that intent's
 * extras and the template state left in the static fields of MyApplication and AppUtils. A third
 * test points the API's base URL preference at an unreachable address and expects the no-internet
 * view. It then starts the server and expects Retry to load three tabs.
 */
package com.vellavik.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageHelper;
import app.util.AppUtils;

import com.google.android.material.tabs.TabLayout;
import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.activity.MyApplication;
import com.vellavik.foldergallery.activity.ImageSelectionActivity;
import com.vellavik.retrofit.APIClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.content.ContentServer;

/**
 * J5/J6: a category screen's first tab lists the stand-in's first category, newest first; tapping a
 * template downloads it under a progress ring, tapping it again opens the picker for its photos.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateCategoryTest {

    @Test
    public void storyArtTemplateIsDownloadedAndOpensThePicker() throws Exception {
        // Category 1 "Birthday": balloons (2 photos) and party, shown as party, balloons
        Intent picker = downloadAndOpen(StoryArtCategoryActivity.class);
        // isFrom names the screen asking for photos, and NoOfImages the count the template takes.
        assertEquals("StoryArt", picker.getStringExtra("isFrom"));
        assertEquals(2, picker.getIntExtra("NoOfImages", 0));
        assertTrue(MyApplication.lastFilePath.endsWith("balloons.png"));
        // total_image is one of the template's slot values, stored in savedState as a string.
        assertEquals("2", MyApplication.savedState.getString("total_image"));
        // currentPath is left set to the category that made the download.
        assertEquals("StoryArt", AppUtils.currentPath);
    }

    @Test
    public void instaPostTemplateIsDownloadedAndOpensThePicker() throws Exception {
        // Category 11 "Friends": duo (2 photos) and together
        Intent picker = downloadAndOpen(InstaPostCategoryActivity.class);
        assertEquals("InstaPost", picker.getStringExtra("isFrom"));
        assertEquals(2, picker.getIntExtra("NoOfImages", 0));
        assertTrue(MyApplication.lastFilePath.endsWith("duo.png"));
        assertEquals("InstaPost", AppUtils.currentPath);
    }

    @Test
    public void withTheApiDownAndNothingCachedRetryLoadsTheTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Port 1 on the loopback address refuses connections, so requests fail quickly. commit
        // writes synchronously, before the activity reads the preference.
        context.getSharedPreferences(APIClient.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(APIClient.PREF_BASE_URL, "http://127.0.0.1:1/api/").commit();
        StoryArtCategoryActivity activity = Robolectric.buildActivity(StoryArtCategoryActivity.class).setup().get();
        waitFor(() -> activity.noInternetView.getVisibility() == View.VISIBLE);
        // The loading view must be hidden once the error view shows.
        assertEquals(View.GONE, activity.progressView.getVisibility());

        ContentServer.start(context);
        // The tabs are expected only after Retry; the screen is not rebuilt.
        activity.retryButton.performClick();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(View.GONE, activity.noInternetView.getVisibility());
    }

    private Intent downloadAndOpen(Class<? extends Activity> screen) throws Exception {
        ContentServer.start(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // A one-element array lets the lambda store the grid, since locals captured by a lambda
        // must be effectively final.
        RecyclerView[] grid = new RecyclerView[1];
        waitFor(() -> {
            grid[0] = activity.findViewById(R.id.rvImages);
            // Position 1 is the second cell. The grid is null until the tab's page has been laid
            // out.
            return grid[0] != null && grid[0].findViewHolderForAdapterPosition(1) != null;
        });
        ImageView thumbnail = grid[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivHorizontalFrame);
        waitFor(() -> ImageHelper.hasLoadedImage(thumbnail));
        View cell = grid[0].findViewHolderForAdapterPosition(1).itemView;
        View ring = cell.findViewById(R.id.downloadProgress);
        View use = cell.findViewById(R.id.btnDownloadedUse);

        // The ring is checked straight after the click, with no looper idle, so the click itself
        // must show it.
        cell.performClick();
        assertEquals(View.VISIBLE, ring.getVisibility());
        // The download finishing swaps the ring for the Use button.
        waitFor(() -> use.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ring.getVisibility());

        // A second tap on a downloaded template opens the picker instead of downloading again.
        cell.performClick();
        // By now lastFilePath names the downloaded template image on disk.
        assertTrue(new File(MyApplication.lastFilePath).isFile());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of an idle plus a 25 ms sleep, about 10 s of wall time. The final
        // assert fails the test if the condition never came true, instead of carrying on.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
