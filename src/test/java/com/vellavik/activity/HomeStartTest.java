/*
 * Follows the app from the splash screen to HomeActivity, and Home's handling of the content API,
 * a camera capture and a frame download. Tests that need content start ContentServer before
 * building Home. They then poll with waitForStrips or waitFor, which sleep so background network
 * threads can run and advance the main looper's clock so posted and delayed work is delivered. The
 * offline test points APIClient at a port with no listener through shared preferences. The capture
 * test recreates Home with the static capture file cleared.
 */
package com.vellavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import app.frame.MainFrameAdapter;
import app.image.ImageHelper;
import app.util.PermissionHelper;

import com.common.TPView.activity.EditActivity;
import com.google.firebase.provider.FirebaseInitProvider;
import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.retrofit.APIClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void theStartReachesHomeWithBothStripsFilledFromTheContentApi() throws Exception {
        // The splash fades loop until it leaves: frames follow the clock, not each idle
        ShadowChoreographer.setPaused(true);
        // Registered under the app's authority so Firebase is initialised before SplashActivity,
        // as the manifest does at a real process start.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melbevio.dSLRcameraeffect.firebaseinitprovider");
        ContentServer.start(RuntimeEnvironment.getApplication());

        // Splash: the remote-config fetch fails (no server), both splash ads are off, Home opens
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of looper time is enough here for the splash to give up on remote config and
        // start Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is built from the splash's own intent, so it gets whatever extras the splash
        // passed.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // waitForStrips asserts nothing itself, so the checks below fail if the adapters never
        // arrive.
        waitForStrips(home);
        assertTrue(home.binding.rvStoryArtHome.getAdapter().getItemCount() > 0);
        assertTrue(home.binding.rvInstaPostHome.getAdapter().getItemCount() > 0);
        // With content loaded, the header shows and both the no-internet and progress views are
        // hidden.
        assertEquals(View.VISIBLE, home.binding.constraintSeeAllHeader.getVisibility());
        assertEquals(View.GONE, home.binding.noInternetView.getVisibility());
        assertEquals(View.GONE, home.binding.progressBarView.getVisibility());
    }

    @Test
    public void withTheApiDownHomeOffersRetryWhichFillsTheStripsOnceItIsUp() throws Exception {
        int closedPort;
        // Port 0 gets a free loopback port. Closing the socket leaves nothing listening there, so
        // the calls are refused rather than left to time out.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // commit() writes synchronously, so the bad base URL is stored before Home reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(APIClient.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(APIClient.PREF_BASE_URL, "http://127.0.0.1:" + closedPort + "/api/").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Polls up to 100 × 20 ms for the failure to show the no-internet view.
        for (int i = 0; i < 100 && home.binding.noInternetView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(View.VISIBLE, home.binding.noInternetView.getVisibility());

        // The server comes up only after the failure, so only the retry can fill the strips.
        ContentServer.start(RuntimeEnvironment.getApplication());
        home.findViewById(R.id.btnRetry).performClick();
        waitForStrips(home);
        assertEquals(View.GONE, home.binding.noInternetView.getVisibility());
        assertTrue(home.binding.rvStoryArtHome.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aCaptureBackOnARecreatedHomeOpensTheEditorAndLeavesNoDialog() throws Exception {
        // Storage permissions are granted up front so handling the capture does not stop to ask
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The camera app writes to Home's fixed capture path; meanwhile the process was recreated,
        // so the path kept in the static field is gone
        File shot = new File(controller.get().getCacheDir(), "tempCameraImage/imageCapture.jpg");
        // Creates the fixed capture directory so the JPEG can be written where Home looks for it.
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // With the static field null, Home can find the shot only through its fixed path under the
        // cache directory.
        HomeActivity.cameraImageFile = null;
        // recreate() destroys the activity and builds a new instance, and get() returns that new
        // one.
        HomeActivity home = controller.recreate().get();

        // The data intent is null, so the image reaches Home only through the file written above.
        home.onActivityResult(105, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(EditActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The progress dialog shown while the capture is handled must be dismissed by the time the
        // editor starts.
        assertFalse(home.progressDialog.isShowing());
    }

    @Test
    public void aSecondTapOnAnInstaPostFrameStillDownloadingOnlySaysItIsDownloading() throws Exception {
        ContentServer.start(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForStrips(home);
        // A one-element array lets the polling lambda store the holder it finds.
        MainFrameAdapter.MainFrameViewHolder[] cell = {null};
        // Waits until position 0 is bound and its thumbnail has loaded, so the taps hit a ready
        // cell.
        waitFor(() -> (cell[0] = (MainFrameAdapter.MainFrameViewHolder) home.binding.rvInstaPostHome.findViewHolderForAdapterPosition(0)) != null
                && ImageHelper.hasLoadedImage(cell[0].frameImage));

        // Two taps before the download's first answer reaches the main looper
        cell[0].itemView.performClick();
        // Both taps run before the looper is idled, so the second comes while the first download
        // is still pending.
        cell[0].itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Neither tap opens a screen; the second only raises the downloading toast.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.downloading_msg), ShadowToast.getTextOfLatestToast());
        // The download still completes, and the cell then shows its downloaded label.
        waitFor(() -> cell[0].downloadedUseText.getVisibility() == View.VISIBLE);
    }

    /**
     * Polls up to 200 × 20 ms (about 4 s). idleFor also moves the looper clock, so delayed posts
     * fire.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Polls up to 200 × 50 ms (about 10 s) for both strip adapters and returns without asserting.
     */
    private static void waitForStrips(HomeActivity home) throws InterruptedException {
        for (int i = 0; i < 200 && (home.binding.rvStoryArtHome.getAdapter() == null || home.binding.rvInstaPostHome.getAdapter() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
