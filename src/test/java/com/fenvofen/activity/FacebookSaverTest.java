/*
 * Robolectric tests of the Facebook video saver. open() starts the local Facebook server,
 * registers the media store provider, builds the main activity, grants storage and waits until the
 * search input and the shared web view exist. download() then types a link and presses download.
 * The tests check that a post's video is saved and listed, that pages without a usable video
 * switch to the browser tab, and that deleting a listed video removes its file. State is read from
 * static fields of LinkSearchFragment and SavedLinksStore.
 */
package com.fenvofen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.facebook.ui.LinkSearchFragment;
import app.facebook.ui.SavedLinksStore;

import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.activity.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.facebook.FacebookServer;
import server.media.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class FacebookSaverTest {

    /**
     * Downloads/<appName>/<facebookDownloaderName> in public external storage, where saved videos
     * must land.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            MyApplication.appName + "/" + MyApplication.facebookDownloaderName);
    private FBMainActivity activity;

    /**
     * Returns the server's base URL, to which each test appends a page path.
     */
    private String open() throws Exception {
        String base = FacebookServer.start(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(FBMainActivity.class).setup().get();
        // The user allows storage (request 200)
        activity.onRequestPermissionsResult(200, activity.permissions, new int[]{0, 0});
        waitFor(() -> LinkSearchFragment.searchInput != null && SavedLinksStore.instance.webView != null);
        return base;
    }

    private void download(String link) {
        LinkSearchFragment.searchInput.setText(link);
        LinkSearchFragment.getInstance().downloadButton.performClick();
    }

    @Test
    public void aPostLinkDownloadsItsVideoIntoTheFolderAndListsIt() throws Exception {
        // The sunset page carries a public video.
        download(open() + "watch/sunset");

        // Both the stored list and the shown rows must reach one entry.
        waitFor(() -> LinkSearchFragment.savedVideos.size() == 1 && LinkSearchFragment.videoList.getChildCount() == 1);
        File saved = new File(LinkSearchFragment.savedVideos.get(0).getPath());
        assertEquals(folder.getAbsolutePath(), saved.getParentFile().getAbsolutePath());
        // Names follow Facebook_ plus date and time digits, e.g. Facebook_20240101_120000.mp4.
        assertTrue(saved.getName().matches("Facebook_\\d{8}_\\d{6}\\.mp4"));
        // The saved file must be byte for byte the server's video.
        assertArrayEquals(Files.readAllBytes(new File(FacebookServer.DATA, "videos/sunset.mp4").toPath()), Files.readAllBytes(saved.toPath()));
        // The row shows the clip length, 0:03.
        assertEquals("0:03", ((TextView) LinkSearchFragment.videoList.getChildAt(0).findViewById(R.id.time)).getText().toString());
        // The search box is cleared after a download.
        assertEquals("", LinkSearchFragment.searchInput.getText().toString());

        // A tap opens the preview with the file (past the ad gate)
        LinkSearchFragment.videoList.getChildAt(0).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(FBPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The "pos" extra carries the saved file's absolute path.
        assertEquals(saved.getAbsolutePath(), preview.getStringExtra("pos"));
    }

    @Test
    public void aPageWithNoPublicVideoOpensInTheFacebookTab() throws Exception {
        String link = open() + "watch/private";
        download(link);

        // Page 1 of the pager is the browser tab, and it must load the exact link that was typed.
        waitFor(() -> FBMainActivity.viewPager.getCurrentItem() == 1);
        assertEquals(link, shadowOf(SavedLinksStore.instance.webView).getLastLoadedUrl());
        assertEquals("", LinkSearchFragment.searchInput.getText().toString());
        // Nothing is saved: the folder is missing or empty.
        assertFalse(folder.exists() && folder.list().length > 0);
    }

    @Test
    public void aPageWhoseVideoTagIsInSingleQuotesOpensInTheFacebookTab() throws Exception {
        String link = open() + "reel/sunset";
        download(link);

        waitFor(() -> FBMainActivity.viewPager.getCurrentItem() == 1);
        assertEquals(link, shadowOf(SavedLinksStore.instance.webView).getLastLoadedUrl());
        // The single-quoted video tag is not picked up, so the page goes to the browser tab with
        // the login toast.
        assertEquals("Private Post Please Login First..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoDeletedFromTheListLeavesTheFolder() throws Exception {
        // A video with a saver-style name is placed before open(), so the list starts with one
        // row.
        folder.mkdirs();
        File video = new File(folder, "Facebook_20240101_120000.mp4");
        Files.copy(new File(FacebookServer.DATA, "videos/party.mp4").toPath(), video.toPath());
        open();
        waitFor(() -> LinkSearchFragment.videoList.getChildCount() == 1);

        LinkSearchFragment.videoList.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the tasks posted by the confirm button run before the file is checked.
        idle();

        assertFalse(video.exists());
        // After the delete the saver restarts FBMainActivity.
        assertEquals(FBMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Advances the main looper clock 100 ms, running due tasks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Up to 200 rounds of idle then a 20 ms sleep, about 4 s of real time, before the final
     * assert.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
