/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications and logs token
 * refreshes. onMessageReceived passes a message on to sendNotification only when it carries a
 * notification payload. sendNotification builds a notification that opens SplashActivity and posts
 * it on one fixed channel. Data-only messages are logged by sender and otherwise dropped.
 */
package com.ads;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.ads.Logger;

import com.vellavik.activity.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melbevio.dSLRcameraeffect.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public final void sendRegistrationToServer(String token) {}

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d("From: " + remoteMessage.getFrom());

        // Handle notification payload
        if (remoteMessage.getNotification() != null) {
            Logger.d("Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Title and body come from the notification payload; sendNotification turns a null
            // title into an empty string but passes the body as it is.
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Logger.d("Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    public final void sendNotification(String title, String body) {
        Intent intent = new Intent(this, SplashActivity.class);
        // If SplashActivity is already in the task, the activities above it are closed instead of
        // a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with the same target means every notification shares one PendingIntent.
        // From Android 12 (S) the flag must state mutability, so it is immutable there; older
        // versions use FLAG_UPDATE_CURRENT so the stored intent is refreshed.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        intent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = "default_channel";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(title != null ? title : "")
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Running this for every message is harmless, because creating a channel whose id
            // already exists does not reset the user's settings for it.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed notification id 0 makes each new message replace the previous notification
        // instead of adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
