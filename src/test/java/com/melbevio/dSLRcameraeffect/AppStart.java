package com.melbevio.dSLRcameraeffect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;

import server.media.MediaStoreProvider;

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=AppStart).
 * Launches the manifest's launcher activity under Robolectric as the host would, runs the main
 * looper so the app goes on by itself, follows each activity the app starts and writes a PNG of
 * each screen under target/screens/. The content API stand-in serves the templates, the media
 * store stand-in indexes a few photos put in the emulated external storage (DCIM/Camera,
 * Pictures).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The host starts the manifest's providers before the first activity: FirebaseApp comes up
        // from the google_app_id etc. string resources.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melbevio.dSLRcameraeffect.firebaseinitprovider");
        server.content.ContentServer.start(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // WhatsApp's status folder with a few statuses, readable through the documents stand-in
        WhatsAppStatuses.setUp();
        int[] colours = {Color.rgb(230, 126, 34), Color.rgb(41, 128, 185), Color.rgb(39, 174, 96), Color.rgb(142, 68, 173)};
        for (int i = 0; i < colours.length; i++) {
            File photo = new File(Environment.getExternalStoragePublicDirectory(i < 3 ? Environment.DIRECTORY_DCIM + "/Camera" : Environment.DIRECTORY_PICTURES), "IMG_" + (i + 1) + ".jpg");
            photo.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The host's OpenGL ES 2 (GPUImage, behind the editors' stickers and filters, asks for it)
        ConfigurationInfo openGl = new ConfigurationInfo();
        openGl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(openGl);
        // The user allows what Home asks for (storage, camera)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.util.PermissionHelper.storagePermissions);
        // View animations (the splash fades loop until it leaves) advance with the clock
        ShadowChoreographer.setPaused(true);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(40);
            }
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/screens/" + screen + "-" + type.getSimpleName() + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + screen + ": " + type.getName() + " -> " + png);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
