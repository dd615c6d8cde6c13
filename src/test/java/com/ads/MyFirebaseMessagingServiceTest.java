/*
 * Hands MyFirebaseMessagingService.onMessageReceived a RemoteMessage built from a Bundle, then
 * reads what was posted through Robolectric's NotificationManager shadow. The bundle's title and
 * body keys must come out as the notification's content title and text, and tapping the
 * notification must start SplashActivity.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.vellavik.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push message, handed to the service as the push server would, becomes a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void aNotificationMessageIsShownAndOpensTheSplashScreen() {
        // Registering FirebaseInitProvider under the app's authority initialises the default
        // FirebaseApp, and it has to happen before buildService creates the service.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melbevio.dSLRcameraeffect.firebaseinitprovider");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle push = new Bundle();
        push.putString("from", "000000000000");
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "New frames");
        push.putString("gcm.n.body", "Story art templates added");

        service.onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is the first notification the shadow recorded, so the service must post it
        // before onMessageReceived returns.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("New frames", shadowOf(shown).getContentTitle().toString());
        assertEquals("Story art templates added", shadowOf(shown).getContentText().toString());
        // The PendingIntent shadow keeps the Intent it wraps, which exposes the component the
        // notification opens.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
