package app.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melbevio.dSLRcameraeffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropperTest {

    /** Starts the crop screen as the Photo Edit path does (request 69) on a photo file. */
    ImageCropper.CropActivity startCrop(Activity host, File source, File destination) {
        ImageCropper.Options options = new ImageCropper.Options();
        options.setFreeStyleCropEnabled(true);
        ImageCropper.of(Uri.fromFile(source), Uri.fromFile(destination)).withOptions(options).start(host);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ImageCropper.REQUEST_CROP, started.requestCode);
        return Robolectric.buildActivity(ImageCropper.CropActivity.class, started.intent).setup().get();
    }

    @Test
    public void theChosenRatioIsCutFromThePhotoAndReturnedAsTheOutput() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File source = new File(host.getCacheDir(), "picked.jpg");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(source)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        File destination = new File(host.getCacheDir(), "destination.jpg");
        ImageCropper.CropActivity crop = startCrop(host, source, destination);

        View dialog = ((DialogFragment) crop.getSupportFragmentManager().findFragmentByTag("CropDialogFragment")).getView();
        RecyclerView ratios = dialog.findViewById(R.id.fixed_ratio_list);
        ratios.getChildAt(1).performClick();   // 1:1
        dialog.findViewById(R.id.imgSave).performClick();
        for (int i = 0; i < 300 && !crop.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri output = ImageCropper.getOutput(shadowOf(crop).getResultIntent());
        assertEquals(Uri.fromFile(destination), output);
        Bitmap cropped = BitmapFactory.decodeFile(destination.getPath());
        assertEquals(300, cropped.getHeight());
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }

    @Test
    public void aPhotoThatCannotBeReadEndsWithTheErrorResult() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCropper.CropActivity crop = startCrop(host, new File(host.getCacheDir(), "missing.jpg"),
                new File(host.getCacheDir(), "destination.jpg"));
        assertTrue(crop.isFinishing());
        assertEquals(ImageCropper.RESULT_ERROR, shadowOf(crop).getResultCode());
        assertNotNull(ImageCropper.getError(shadowOf(crop).getResultIntent()));
    }
}
