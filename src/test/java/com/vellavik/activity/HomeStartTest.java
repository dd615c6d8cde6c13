package com.vellavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.provider.FirebaseInitProvider;
import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.retrofit.APIClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import server.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void theStartReachesHomeWithBothStripsFilledFromTheContentApi() throws Exception {
        // The splash fades loop until it leaves: frames follow the clock, not each idle
        ShadowChoreographer.setPaused(true);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melbevio.dSLRcameraeffect.firebaseinitprovider");
        ContentServer.start(RuntimeEnvironment.getApplication());

        // Splash: the remote-config fetch fails (no server), both splash ads are off, Home opens
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        waitForStrips(home);
        assertTrue(home.binding.rvStoryArtHome.getAdapter().getItemCount() > 0);
        assertTrue(home.binding.rvInstaPostHome.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, home.binding.constraintSeeAllHeader.getVisibility());
        assertEquals(View.GONE, home.binding.noInternetView.getVisibility());
        assertEquals(View.GONE, home.binding.progressBarView.getVisibility());
    }

    @Test
    public void withTheApiDownHomeOffersRetryWhichFillsTheStripsOnceItIsUp() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        RuntimeEnvironment.getApplication().getSharedPreferences(APIClient.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(APIClient.PREF_BASE_URL, "http://127.0.0.1:" + closedPort + "/api/").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int i = 0; i < 100 && home.binding.noInternetView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(View.VISIBLE, home.binding.noInternetView.getVisibility());

        ContentServer.start(RuntimeEnvironment.getApplication());
        home.findViewById(R.id.btnRetry).performClick();
        waitForStrips(home);
        assertEquals(View.GONE, home.binding.noInternetView.getVisibility());
        assertTrue(home.binding.rvStoryArtHome.getAdapter().getItemCount() > 0);
    }

    private static void waitForStrips(HomeActivity home) throws InterruptedException {
        for (int i = 0; i < 200 && (home.binding.rvStoryArtHome.getAdapter() == null || home.binding.rvInstaPostHome.getAdapter() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
