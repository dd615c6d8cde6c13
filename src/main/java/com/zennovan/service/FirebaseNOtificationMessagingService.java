/*
 * Handles Firebase Cloud Messaging callbacks: new tokens are saved to private preferences and
 * announced by local broadcast, and incoming messages become in-app broadcasts, stored update
 * details or system notifications. onMessageReceived returns early when the data carries a
 * songly_image key; otherwise it passes a notification body to showPlainNotification and the data
 * map to handleDataPayload. That method branches on whether the app is in the background and on
 * the title "Update Msg". Update messages go to checkVersionAndNotify, which uses compareVersions
 * and posts a store-link notification through showUpdateNotification.
 */
package com.zennovan.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.PrefsHelper;
import app.notification.utils.NotificationSender;
import com.google.firebase.messaging.RemoteMessage;

import com.vellavik.activity.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.melbevio.dSLRcameraeffect.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseNOtificationMessagingService extends FirebaseMessagingService {
   /**
    * Reassigned on every showNotification and showImageNotification call, so it holds the sender
    * from the latest one.
    */
   public NotificationSender notifier;
   /**
    * Posts a notification that opens the app's store listing; returns at once when
    * NotificationSender.isEnabled reports notifications are off.
    */
   public static void showUpdateNotification(Context context, int icon,String title, String body) {
        if (!NotificationSender.isEnabled(context)) {
            return;
        }
        NotificationCompat.Builder builder;
        NotificationManager notifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "com.photo.slideshow.birthdaywishes.appupdate_id";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = notifyManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            // The channel is created only on the first call and reused afterwards, so editing
            // these settings has no effect on devices where it already exists.
            if (mChannel == null)
            {
                mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "com.photo.slideshow.birthdaywishes.appupdate", NotificationManager.IMPORTANCE_HIGH);// The user-visible name of the channel.
                mChannel.setDescription("com.photo.slideshow.birthdaywishes_appupdate_channel"); // The user-visible description of the channel.
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{0});
                mChannel.setSound(null, null);
                notifyManager.createNotificationChannel(mChannel);
            }

            builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            Intent editIntent;
            try {
                editIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                // An unresolvable market: link is turned into ActivityNotFoundException so both
                // failure paths reach the web-URL fallback in the catch.
                if (editIntent.resolveActivity(context.getPackageManager()) == null) throw new android.content.ActivityNotFoundException();
            } catch (android.content.ActivityNotFoundException anfe) {
                editIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }

            editIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent
            // and overwrites its intent; FLAG_IMMUTABLE is added from Android M on.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, editIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
            // On Android O and later the channel's importance, sound and vibration take precedence
            // over these builder settings.
            builder
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(icon)
                    .setDefaults(-1)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setSound(null)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                    .setVibrate(new long[]{0});
        } else {
            // Before Android O the channel ID is ignored, so sound, vibration and priority come
            // only from the builder below.
            builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            Intent editIntent;
            try {
                editIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                if (editIntent.resolveActivity(context.getPackageManager()) == null) throw new android.content.ActivityNotFoundException();
            } catch (android.content.ActivityNotFoundException anfe) {
                editIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }

            editIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, editIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
            // Defaults keep lights and vibration but drop sound; priority 1 is
            // NotificationCompat.PRIORITY_HIGH.
            builder
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(icon)
                    .setDefaults(NotificationCompat.DEFAULT_ALL & ~NotificationCompat.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setSound(null)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                    .setVibrate(new long[]{0}).setPriority(1);
        }
        // The fixed ID 1003 makes each new update notification replace the previous one rather
        // than stack.
        notifyManager.notify(1003, builder.build());
    }
   /**
    * Versions are compared by their dot-separated numeric parts, so "1.10" ranks above "1.9". A
    * part that is not a number throws NumberFormatException, which is not caught here.
    */
   public static void checkVersionAndNotify(String appVersion, Context context,String desc)
    {
        String newerVersion = appVersion;
        String latestFeature = "Update Songly";
        String sendDestMainFeature= "Update App and Enjoy new video theme!";
        // "title?description" overrides the default notification texts
        if (desc.contains("?")) {
            String[] des= desc.split("\\?");
            // Only an exact two-part split overrides the texts. "New look?Try it" sets both.
            // "a?b?c" gives three parts, and "a?" gives one because trailing empty parts are
            // dropped, so both keep the defaults. "?b" gives an empty title.
            if (des.length==2)
            {

                try {
                    latestFeature = des[0];
                    sendDestMainFeature = des[1];
                }catch (Exception exception)
                {
                    exception.printStackTrace();
                }

            }


        }

        try {
            String currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // The advertised version is stored before the comparison, so it is saved even when it
            // is not newer than the installed one.
            PrefsHelper.getInstance(context).putString("pref_key_latest_app_version",appVersion);
            // Notifies only for a strictly newer version; "2.1" against "2.1.0" compares as 0, so
            // no notification.
            if (compareVersions(newerVersion, currentVersion) > 0){
                showUpdateNotification(context, R.drawable.icon, latestFeature,sendDestMainFeature);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
   /**
    * Walks to the length of the longer array, treating missing parts as 0: "1.10" against "1.9"
    * returns 1 at index 1 because 10 > 9. An empty input splits into one empty part, which makes
    * parseInt throw NumberFormatException.
    */
   private static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }
    /**
     * Empty hook that onNewToken calls after the token is saved.
     */
    public final void onTokenChanged(String refreshedToken) {
    }
   /**
    * setFlags replaces any flags already on the intent with NEW_TASK and CLEAR_TASK, so tapping
    * the notification starts a fresh task.
    */
   public final void showNotification(Context context, String heading,String mesg, String timeStamp, Intent intent) {
        notifier = new NotificationSender(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notifier.showMessage(heading,mesg,intent);
    }
   /**
    * Same as showNotification, but also hands imgUrl to NotificationSender.showMessageWithImage.
    */
   public final void showImageNotification(Context context, String heading,String mesg, String timeStamp, Intent intent,String imgUrl) {
        notifier = new NotificationSender(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notifier.showMessageWithImage(heading,mesg,intent,imgUrl);
    }
   public final void saveRegId(String regId) {
        // commit writes synchronously on the calling thread, so the token is stored before this
        // method returns.
        SharedPreferences.Editor pref = this.getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE).edit();
        pref.putString("regId", regId);
        pref.commit();
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null)
            return;
        try {
            // Returns before any notification or data handling when the data carries a
            // songly_image key; an exception during this check is printed and processing
            // continues.
            if (remoteMessage.getData().size() > 0) {
                Map<String,String> payloadData = remoteMessage.getData();
                JSONObject data = new JSONObject(payloadData);
                if (data.has("songly_image")) { return; }

            } }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // The notification body is handled first, so a message with both parts can broadcast twice
        // while the app is in the foreground.
        if (remoteMessage.getNotification()!= null) {
            showPlainNotification(remoteMessage.getNotification().getBody());
        }
        if (remoteMessage.getData().size() > 0) {
            try {
                // The data map's toString form is parsed as JSON, and handleDataPayload needs a
                // nested "data" object in it; any failure here is swallowed.
                JSONObject jsonObject = new JSONObject(remoteMessage.getData().toString());
                handleDataPayload(jsonObject);
            }
            catch (Exception e){
                e.getMessage();
            }
        }
    }
    @Override
    public void onNewToken(String token) {
        // The token is saved before the "registrationComplete" broadcast, so a receiver reading
        // "regId" from "ah_firebase" already sees the new value.
        super.onNewToken(token);
        saveRegId(token);
        onTokenChanged(token);
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
    /**
     * All four fields must be present; a missing key throws JSONException and the method silently
     * does nothing. For "Update Msg" messages, ImgUrl carries the version string and TimeStamp
     * carries the "title?description" text.
     */
    public final void handleDataPayload(JSONObject payload) {
        try {
            JSONObject object = payload.getJSONObject("data");
            final String title = object.getString("AppName");
            final String message = object.getString("AppDes");
            final String imageUrl = object.getString("ImgUrl");
            final String timestamp = object.getString("TimeStamp");
            // In the foreground it broadcasts "pushNotification" and alerts the user; for update
            // messages it only stores the version and feature, without a notification.
            if (!NotificationSender.isAppInBackground(getApplicationContext())) {
                // app is in foreground, broadcast the message
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                new NotificationSender(getApplicationContext()).alertUser();

                if(title.equals("Update Msg")){
                    saveLatestVersion(imageUrl);
                    saveLatestFeature(message);
                }
            }
            else {
                // In the background, update messages go to the version check; others get a
                // notification that opens SplashActivity, with an image when ImgUrl is non-empty.
                Intent resultIntent = new Intent(getApplicationContext(), SplashActivity.class);
                // check for image attachment
                if(title.equals("Update Msg")) {
                    PrefsHelper.getInstance(this).setString("pref_key_latest_app_version",imageUrl);
                    PrefsHelper.getInstance(this).setString("pref_key_description",message);
                    saveLatestVersion(imageUrl);
                    saveLatestFeature(message);
                    // A version string with a non-numeric part throws here and is not caught by
                    // the JSONException handler.
                    checkVersionAndNotify(imageUrl, getApplicationContext(),timestamp);
                }
                else if (TextUtils.isEmpty(imageUrl)){
                    showNotification(getApplicationContext(), title, message, timestamp, resultIntent);
                }
                else {
                    showImageNotification(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
                }
            }
        } catch (JSONException ignored) {
        }
    }

   /**
    * Acts only while the app is in the foreground; in the background this method shows nothing.
    */
   public final void showPlainNotification(String message) {
        if (!NotificationSender.isAppInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            new NotificationSender(getApplicationContext()).alertUser();
        }
    }
   /**
    * Stored under pref_key_latest_app_feature; the version goes to pref_key_latest_app_version,
    * which checkVersionAndNotify also writes.
    */
   public final void saveLatestFeature(String desc){
        PrefsHelper.getInstance(getApplicationContext()).putString("pref_key_latest_app_feature",desc);
    }
   public final void saveLatestVersion(String appVersion)
    {
        PrefsHelper.getInstance(getApplicationContext()).putString("pref_key_latest_app_version",appVersion);
    }
}
