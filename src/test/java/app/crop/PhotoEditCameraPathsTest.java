/*
 * Drives the home screen's photo-edit and camera paths, and the crop screen, end to end. The
 * photo-edit test writes a JPEG, answers the picker through MyApplication's image list, crops it
 * 1:1 in CropActivity and checks that the editor shows a square bitmap. Two tests cover the crop
 * screen alone: an unreadable input ends with RESULT_ERROR, and a back press while a crop runs
 * leaves the screen cancelled. The camera test registers a capture handler, writes an EXIF-rotated
 * JPEG where the capture intent asked for it, and checks that the editor's bitmap is upright and
 * scaled.
 */
package app.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.PermissionHelper;

import com.common.TPView.activity.EditActivity;
import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.activity.HomeActivity;
import com.vellavik.activity.MyApplication;
import com.vellavik.model.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode makes Bitmap compress, decode and sizes real, which the width and height
 * checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditCameraPathsTest {

    @Test
    public void homePhotoEditCropsThePickedPhotoAndOpensTheCropInTheEditor() throws Exception {
        // A file in the public DCIM folder stands in the role of the user's pick; being 400x300,
        // it is not square, so the 1:1 crop shows up in the final width-equals-height check.
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.jpg");
        picked.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.binding.llPhotoEdit.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(106, picker.requestCode);
        // The picker hands the chosen photo back in MyApplication.imageList.
        ImageData image = new ImageData();
        image.imagePath = picked.getPath();
        // The image is added before the result is delivered, so it is already in the list when the
        // home screen handles the picker result.
        MyApplication.getInstance().addImage(image);
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, null);

        // The home screen answers the picker result by starting the crop screen for a result with
        // ImageCropper.REQUEST_CROP.
        ShadowActivity.IntentForResult cropStart = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ImageCropper.REQUEST_CROP, cropStart.requestCode);
        ImageCropper.CropActivity crop = Robolectric.buildActivity(ImageCropper.CropActivity.class, cropStart.intent).setup().get();
        // The crop UI is a DialogFragment tagged CropDialogFragment inside CropActivity, so its
        // views are found through the fragment's view and not through the activity.
        View dialog = ((DialogFragment) crop.getSupportFragmentManager().findFragmentByTag("CropDialogFragment")).getView();
        RecyclerView ratios = dialog.findViewById(R.id.fixed_ratio_list);
        ratios.getChildAt(1).performClick();   // 1:1
        dialog.findViewById(R.id.imgSave).performClick();
        // Saving finishes asynchronously, so the loop alternates draining the main looper with 10
        // ms sleeps, up to 300 rounds (about 3 s), until the activity finishes.
        for (int i = 0; i < 300 && !crop.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri output = ImageCropper.getOutput(shadowOf(crop).getResultIntent());
        // The output the crop reports is destination.jpg in the home screen's cache directory.
        assertEquals(new File(home.getCacheDir(), "destination.jpg").getPath(), output.getPath());

        // Handing the crop's own result intent back to the home screen lets it go on to the
        // editor.
        shadowOf(home).receiveResult(cropStart.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The type extra names the path that opened the editor; the camera test expects "Camera"
        // here.
        assertEquals("Photo Edit", edit.getStringExtra("type"));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivEditImage)).getDrawable()).getBitmap();
        // A 1:1 crop of the 400x300 photo must reach the editor as a square bitmap; the exact size
        // is not checked.
        assertEquals(shown.getWidth(), shown.getHeight());
    }

    @Test
    public void aPhotoThatCannotBeReadEndsWithTheErrorResult() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The input Uri points at a file that is never written, so the crop screen has nothing to
        // decode.
        ImageCropper.of(Uri.fromFile(new File(host.getCacheDir(), "missing.jpg")),
                Uri.fromFile(new File(host.getCacheDir(), "destination.jpg"))).start(host);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        ImageCropper.CropActivity crop = Robolectric.buildActivity(ImageCropper.CropActivity.class, started).setup().get();
        // The failure already happens during setup, so the activity is finishing without any
        // click.
        assertTrue(crop.isFinishing());
        assertEquals(ImageCropper.RESULT_ERROR, shadowOf(crop).getResultCode());
        assertNotNull(ImageCropper.getError(shadowOf(crop).getResultIntent()));
    }

    @Test
    public void aRunningCropBlocksTheDialogAndAfterACloseDeliversNothing() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(host.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageCropper.of(Uri.fromFile(photo), Uri.fromFile(new File(host.getCacheDir(), "destination.jpg"))).start(host);
        ImageCropper.CropActivity crop = Robolectric.buildActivity(ImageCropper.CropActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        DialogFragment fragment = (DialogFragment) crop.getSupportFragmentManager().findFragmentByTag("CropDialogFragment");
        // Background AsyncTask work is queued into this list instead of running, so the crop stays
        // in progress while the dialog is checked and closed.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        fragment.getView().findViewById(R.id.imgSave).performClick();
        // While the crop runs, the dialog window carries FLAG_NOT_TOUCHABLE, so further taps are
        // blocked.
        assertTrue((fragment.getDialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        fragment.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The queued crop runs only after the dialog was closed; its late result must not replace
        // the cancel.
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void homeCameraTurnsTheCaptureUprightAndOpensItInTheEditor() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Camera permissions are granted up front, so the click can go straight to the capture
        // intent.
        shadowOf(home.getApplication()).grantPermissions(PermissionHelper.cameraPermissions);
        // A camera app takes the capture intent.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        // This ResolveInfo makes the package manager report an activity for the capture intent.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(capture, camera);

        home.binding.linCamera.performClick();   // hidden at start-up; its handler stays
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(105, started.requestCode);
        // The camera app writes a 400x300 photo tagged "turn 90 degrees" to the intent's output.
        File shot = new File(home.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(shot.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // The photo is copied to the Uri that the home screen put in EXTRA_OUTPUT, where a camera
        // app would write it.
        try (OutputStream out = home.getContentResolver().openOutputStream(started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(shot.toPath(), out);
        }

        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        Intent edit = null;
        // Reading and rotating the capture finish asynchronously, so the loop polls up to 300
        // times at 10 ms for an explicitly addressed started activity.
        for (int i = 0; i < 300 && edit == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            edit = shadowOf(home).getNextStartedActivity();
            if (edit != null && edit.getComponent() == null) edit = null;   // the capture intent itself
        }
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Camera", edit.getStringExtra("type"));
        // Upright (90 degrees) and scaled to 80%: 300x400 -> 240x320.
        assertEquals(240, AppUtils.blurBitmap.getWidth());
        assertEquals(320, AppUtils.blurBitmap.getHeight());
    }
}
