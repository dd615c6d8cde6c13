/*
 * Exercises the 3D photo screens: EditThreeDPhotoActivity on a still photo, and
 * ThreedPhotoCameraActivity on a shadow camera. The still test passes a picked file in the
 * STRING_I_NEED extra and shifts colour layers with the distance seek bar. It checks exact pixels
 * after Done and again after changing direction and filter. The camera test hands the texture view
 * a surface by hand and waits for the camera fragment to open the camera. It then checks that
 * pausing releases the camera and ends the render thread, and that resuming restores the shift.
 */
package com.mitera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.common.TPView.activity.EditActivity;
import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.activity.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThreeDPhotoTest {

    // A 10x10 photo, black on the left half, white on the right. Distance 50 left-right moves the
    // red layer 0.1 of the width (1 px) right: the first white column loses its red (cyan).
    @Test
    public void stillPhotoShiftsColoursByDistanceAndGoesToEditor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        // Columns 5 to 9 are white and 0 to 4 stay black, so the edge between x = 4 and x = 5
        // shows any sideways shift.
        for (int y = 0; y < 10; y++) for (int x = 5; x < 10; x++) photo.setPixel(x, y, Color.WHITE);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo reaches the screen only as a file path in this extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditThreeDPhotoActivity.class)
                .putExtra("STRING_I_NEED", file.getPath());
        EditThreeDPhotoActivity activity = Robolectric.buildActivity(EditThreeDPhotoActivity.class, intent).setup().get();

        activity.distanceSeekBar.setProgress(50);
        activity.findViewById(R.id.ivDone).performClick();
        // Idling runs the posted work of Done before the started intent and the result are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3D Photo Editor", next.getStringExtra("type"));
        // The edited image is read back from the application object, not from the intent.
        Bitmap result = MyApplication.getInstance().getCurrentBitmap();
        // With a 1 px right shift of red, x = 4 takes red from black x = 3 and stays black. x = 5
        // takes red from black x = 4, so cyan. x = 6 takes red from white x = 5, so white.
        assertEquals(Color.BLACK, result.getPixel(4, 5));
        assertEquals(Color.CYAN, result.getPixel(5, 5));
        assertEquals(Color.WHITE, result.getPixel(6, 5));

        // Up-down moves nothing sideways; a swapped pair puts the missing red on the other side.
        activity.findViewById(R.id.linUd).performClick();
        // The result is recomputed on the tap itself, because it is read with no idle.
        assertEquals(Color.WHITE, activity.result.getPixel(5, 5));
        activity.findViewById(R.id.linLr).performClick();
        // The first filter row is tapped at its centre through the list's own touch dispatch, as a
        // finger would.
        View row = activity.filterList.getChildAt(0);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.filterList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.filterList.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Red at (5, 5) means its red stays from the white column while green and blue now come
        // from the black column to its left.
        assertEquals(Color.RED, activity.result.getPixel(5, 5));
    }

    // The host draws no TextureView, so the test hands it a surface as drawing would. Capture
    // reaches GPUImage's blend, whose off-screen EGL has no library on the host.
    @Test
    public void cameraScreenStartsCameraThroughRenderThreadAndCapturesThroughBlend() throws Exception {
        // Camera 0 is registered as back-facing at 90 degrees so the fragment has a camera to
        // open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ActivityController<ThreedPhotoCameraActivity> controller = Robolectric.buildActivity(ThreedPhotoCameraActivity.class).setup();
        ThreedPhotoCameraActivity activity = controller.get();
        // Idling lets the camera fragment be committed before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity.cameraFragment, activity.getSupportFragmentManager().findFragmentByTag("tag_camera_frag"));

        SurfaceTexture surface = new SurfaceTexture(0);
        activity.textureView.setSurfaceTexture(surface);
        // The listener is called directly with the view's size, as the first draw would.
        activity.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(surface,
                activity.textureView.getWidth(), activity.textureView.getHeight());
        // The camera opens on the render thread, so this polls up to 200 × 10 ms (about 2 s).
        for (int i = 0; i < 200 && activity.cameraFragment.camera == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Camera camera = activity.cameraFragment.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        // The display orientation equals the 90 registered for camera 0 above.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        activity.distanceSeekBar.setProgress(50);
        // The same distance mapping as the still screen: 50 gives a shift of 0.1 of the width.
        assertEquals(0.1f, activity.cameraRenderer.shiftX, 1e-6f);

        // 0x20000 encodes GL ES 2.0 (major version in the upper 16 bits), so an ES 2.0 requirement
        // does not stop capture before the blend.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        try {
            activity.findViewById(R.id.ivCaptureCamera).performClick();
            // fail() throws an AssertionError, not a LinkageError, so it escapes the catch if the
            // click returns normally.
            fail();
        } catch (LinkageError expected) {
            // The stack trace names the filter step, so the error comes from the blend and not
            // from earlier in capture.
            assertTrue(android.util.Log.getStackTraceString(expected).contains("getBitmapWithFilterApplied"));
        }

        // The thread is read before pause, so the one joined is the thread that held the camera.
        Thread renderThread = activity.renderThread;
        controller.pause();
        // join waits at most 2 s, and the isAlive check below fails if the thread is still
        // running.
        renderThread.join(2000);
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(!renderThread.isAlive());

        // Back on the screen, the new renderer gets the controls' effect.
        controller.resume();
        // Resuming builds a new renderer, which must get the 0.1 shift without the seek bar being
        // touched again.
        assertEquals(0.1f, activity.cameraRenderer.shiftX, 1e-6f);
        // Pausing again stops the render thread that resume started, as the first pause did.
        controller.pause();
    }
}
