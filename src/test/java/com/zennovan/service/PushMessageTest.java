/*
 * Feeds data messages to the Firebase messaging service while the app's process is reported as
 * being in the background, then checks what NotificationManager holds. A plain message opens the
 * splash screen. An update message gets its own notification and saves the offered version. A
 * stored notification switch of 0 stops both. deliver builds a new service for each message.
 */
package com.zennovan.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import app.util.PrefsHelper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.vellavik.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Data messages, handed to the service as the push server would, while the app is not on screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushMessageTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void deliver(String data) {
        // The app's process is in the background
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        // IMPORTANCE_CACHED is the value the shadow ActivityManager then reports for the app's own
        // process.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Sets up Firebase's init provider, which initialises the default Firebase app in this
        // process, before the service is built.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melbevio.dSLRcameraeffect.firebaseinitprovider");
        Bundle push = new Bundle();
        push.putString("from", "000000000000");
        // The JSON payload travels as the single data entry, which the service reads back through
        // RemoteMessage.getData().
        push.putString("data", data);
        Robolectric.buildService(FirebaseNOtificationMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(push));
    }

    @Test
    public void aDataMessageShowsANotificationThatOpensTheSplashScreen() {
        deliver("{\"AppName\":\"New frames\",\"AppDes\":\"Story art templates added\",\"ImgUrl\":\"\",\"TimeStamp\":\"2024-01-01 10:00:00\"}");

        // The plain message has an empty ImgUrl. The first posted notification takes AppName as
        // its title and AppDes as its text, and its tap intent names SplashActivity.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New frames", shadowOf(shown).getContentTitle().toString());
        assertEquals("Story art templates added", shadowOf(shown).getContentText().toString());
        assertEquals(SplashActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anUpdateMessageWithANewerVersionShowsTheUpdateNotification() {
        // An AppName of Update Msg picks the update case. ImgUrl carries the version 2.5, and
        // TimeStamp carries the title and text split at the question mark, so Update ready?New
        // frames and filters gives Update ready and New frames and filters.
        deliver("{\"AppName\":\"Update Msg\",\"AppDes\":\"New look\",\"ImgUrl\":\"2.5\",\"TimeStamp\":\"Update ready?New frames and filters\"}");

        // The update notification is looked up by its own id, 1003.
        Notification shown = shadowOf(manager).getNotification(1003);
        assertEquals("Update ready", shadowOf(shown).getContentTitle().toString());
        assertEquals("New frames and filters", shadowOf(shown).getContentText().toString());
        // No store app is installed here, so the tap opens the store's web page
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), shadowOf(shown.contentIntent).getSavedIntent().getDataString());
        // The offered version is kept in preferences as the string 2.5.
        assertEquals("2.5", PrefsHelper.getInstance(app).getString("pref_key_latest_app_version", null));
    }

    @Test
    public void withSettingsNotificationSwitchOffNoMessageIsPosted() {
        // As Settings stores the switch turned off
        PrefsHelper.getInstance(app).putString("PREF_IS_NOTIFICATION_ACTIVE", "0");
        deliver("{\"AppName\":\"New frames\",\"AppDes\":\"Story art templates added\",\"ImgUrl\":\"\",\"TimeStamp\":\"2024-01-01 10:00:00\"}");
        deliver("{\"AppName\":\"Update Msg\",\"AppDes\":\"New look\",\"ImgUrl\":\"2.5\",\"TimeStamp\":\"Update ready?New frames and filters\"}");

        // Neither the plain message nor the update message posts anything.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
