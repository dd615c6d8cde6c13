/*
 * Builds a crop request from two URIs and reads the result back. CropActivity decodes the source,
 * passes the bitmap to CropDialogFragment and writes whatever bitmap comes back through onCropped.
 * The resultSet flag is shared by the save path, the error path and the fragment-destroyed
 * callback, so a finished save or error is not overwritten by the cancel.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.image.ImageHelper;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a photo on its own screen: of(source, destination) names the files, start() opens
 * CropActivity for a result. The screen shows the photo in CropDialogFragment; its save writes the
 * cropped JPEG to the destination and returns RESULT_OK with getOutput(), a failure returns
 * RESULT_ERROR with getError(), and closing the crop returns RESULT_CANCELED.
 */
public class ImageCropper {
    public static final int REQUEST_CROP = 69;
    /**
     * Differs from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so callers can tell an error
     * apart from both platform codes.
     */
    public static final int RESULT_ERROR = 96;

    public static final String EXTRA_INPUT_URI = "app.crop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "app.crop.OutputUri";
    public static final String EXTRA_ERROR = "app.crop.Error";

    public Uri source;
    public Uri destination;
    public Options options = new Options();

    public static ImageCropper of(Uri source, Uri destination) {
        ImageCropper cropper = new ImageCropper();
        cropper.source = source;
        cropper.destination = destination;
        return cropper;
    }

    public ImageCropper withOptions(Options options) {
        this.options = options;
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
        return intent;
    }

    public void start(Activity activity) {
        // The result returns to the activity's onActivityResult with REQUEST_CROP.
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        // Started through the fragment, the result returns to that fragment with requestCode; the
        // context only builds the intent.
        fragment.startActivityForResult(getIntent(context), requestCode);
    }

    public static Uri getOutput(Intent result) {
        // Null for an error result, which carries only EXTRA_ERROR.
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        // Reads the Throwable that finishWithError put into the result as a Serializable.
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /**
     * The crop screen always opens in free-style mode (the first entry of its ratio list), which
     * is what the callers ask for.
     */
    public static class Options {
        public boolean freeStyleCropEnabled;

        public void setFreeStyleCropEnabled(boolean enabled) {
            freeStyleCropEnabled = enabled;
        }
    }

    public static class CropActivity extends AppCompatActivity implements CropDialogFragment.OnCropListener {
        public Uri outputUri;
        public boolean resultSet = false;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            outputUri = getIntent().getParcelableExtra(EXTRA_OUTPUT_URI);
            // Closing the crop dismisses the fragment: without a result that ends this screen.
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    // The false below limits the callback to fragments of this activity's own
                    // manager, not nested ones. isChangingConfigurations skips a destroy caused by
                    // recreation, such as a rotation, and resultSet skips the destroy that follows
                    // a save or an error.
                    if (f instanceof CropDialogFragment && !resultSet && !isChangingConfigurations()) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            }, false);
            // After recreation the fragment manager restores the existing fragments, so no new
            // crop is started and the source is not decoded again.
            if (savedInstanceState != null) return;
            try {
                CropDialogFragment.newInstance(this, this, decodeSource(getIntent().getParcelableExtra(EXTRA_INPUT_URI)));
            } catch (Exception e) {
                // A source that cannot be opened or decoded ends the screen with RESULT_ERROR.
                finishWithError(e);
            }
        }

        /**
         * Decodes the photo at most 2048 px on its long side, turned upright by its EXIF
         * orientation when it is a file.
         */
        public Bitmap decodeSource(Uri uri) throws Exception {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // This first pass reads only the size. The stream is consumed by it, so the second
            // pass opens a new one.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
            // The sample size doubles until the long side fits: 6000x4000 goes 6000, 3000, 1500,
            // so the sample is 4 and the bitmap about 1500x1000. If the bounds pass fails, the
            // size reads -1, the loop does not run, and the null check below handles a failed
            // decode.
            while (Math.max(bounds.outWidth, bounds.outHeight) / decode.inSampleSize > 2048) {
                decode.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, decode);
            }
            if (bitmap == null) throw new IllegalArgumentException("Cannot decode " + uri);
            // EXIF is read from a file path, so content URIs keep the orientation they decoded
            // with.
            if ("file".equals(uri.getScheme())) {
                int rotation = ImageHelper.getExifRotation(uri.getPath());
                if (rotation != 0) bitmap = ImageHelper.rotateBitmap(bitmap, uri.getPath(), rotation);
            }
            return bitmap;
        }

        @Override
        public void onCropped(Bitmap bitmap) {
            try (OutputStream out = getContentResolver().openOutputStream(outputUri)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                // Set only after compress returns, so a failed write goes to finishWithError. It
                // is also set before finish, so the fragment destroyed while finishing does not
                // replace this result with RESULT_CANCELED.
                resultSet = true;
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_URI, outputUri));
                finish();
            } catch (Exception e) {
                finishWithError(e);
            }
        }

        public void finishWithError(Exception e) {
            // Marked first for the same reason as in onCropped: the fragment destroyed during
            // finish must not replace this result with RESULT_CANCELED.
            resultSet = true;
            setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, e));
            finish();
        }
    }
}
