/*
 * Static image helpers for capturing, editing, saving, rotating, scaling, sharing and deleting
 * images, and for showing a shared progress dialog. captureAndEdit draws a view into a bitmap, and
 * openEditor passes it through BitmapHolder and AppUtils.blurBitmap to EditActivity along with the
 * folder as "type". saveBitmapAsync stores the EditActivity context and folder name in static
 * fields before it starts SaveBitmapTask. The task reads those fields to write a PNG under
 * Downloads, register it with MediaStore, scan it and open the share screen. showProgress and
 * dismissProgress work on a single static dialog, so one dialog at most is tracked at a time.
 */
package app.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.util.AppUtils;
import app.util.MediaScanClient;
import app.bitmap.BitmapHolder;
import app.listener.ActionCallback;
import app.ads.Logger;

import com.vellavik.activity.MyApplication;
import com.common.TPView.activity.EditActivity;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ImageHelper {
    /**
     * Set by openEditor and saveBitmapAsync; SaveBitmapTask reads it and expects an EditActivity.
     */
    public static Context appContext;
    /**
     * Last folder passed to openEditor or saveBitmapAsync; SaveBitmapTask uses it for both the
     * subfolder and the file name prefix.
     */
    public static String folderName;
    public static ProgressDialog progressDialog;
    public static EditActivity editActivity;

    /**
     * This method will rotate the bitmap by the given number of degrees.
     *
     * @param bitmap           Bitmap to rotate.
     * @param filePath         Path where this Image is saved.
     * @param defaultExifValue Rotation to apply, in degrees.
     * @return Rotated bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String filePath, int defaultExifValue) {
        // The rotation comes only from defaultExifValue. For example, 90 degrees turns a 400x300
        // bitmap into a new 300x400 one, with filtering on.
        Matrix matrix = new Matrix();

        final int exifOrientation = defaultExifValue;
        matrix.postRotate(exifOrientation);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);

    }

    public static void confirmDelete(final Context context, final String path, ActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.delete));
        builder.setMessage(context.getResources().getString(R.string.delete_msg));
        // After the user says yes, the file is deleted and the path is scanned, so the media index
        // catches up; the scan runs whether or not the delete succeeded.
        builder.setPositiveButton(context.getResources().getString(R.string.yes), (dialog, which) -> {
            dialog.dismiss();
            deleteFile(context, path, callback);
            scanMediaFile(context, path);

        });
        builder.setNegativeButton(context.getResources().getString(R.string.no), (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    public static void deleteFile(Context context, String path, ActionCallback callback) {

        File file = new File(path);
        // The callback fires only when the file existed and was deleted.
        if (file.exists()) {
            if (file.delete()) {
                // Notify success
                callback.onAction();
            }
        }
    }

    public static void clearTempImages(Context context) {


        // Temporary camera images live in the app's cache folder, where the camera paths write them.
        String tempFolder = context.getCacheDir()
                + File.separator + "tempCameraImage"
                + File.separator;

        File imageF = new File(tempFolder);
        // listFiles returns null when the folder does not exist, so that case, like an empty
        // folder, does nothing.
        File[] imageFiles = imageF.listFiles();
        if (imageFiles != null && imageFiles.length > 0) {
            for (File file : imageFiles) {
                file.delete();
                // Each deleted file is handed to a MediaScanClient for its path.
                new MediaScanClient(context, file.getAbsoluteFile());
            }
        }
    }

    /**
     * Reads the EXIF orientation of an image and returns the matching rotation in degrees.
     */
    public static int getExifRotation(String imagePath) {
        int rotate = 0;
        try {
            androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(imagePath);
            int exifOrientation = exif
                    .getAttributeInt("Orientation", 0);

            switch (exifOrientation) {
                case 6:
                    rotate = 90;
                    break;
                case 3:
                    rotate = 180;
                    break;
                case 8:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotate;
    }

    public static String getCreationFolder(Context context, String folder) {
        // The layout is Downloads/<app_folder>/MyCreation/<folder>, the same one SaveBitmapTask
        // writes into; missing folders are created.
        File myDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator + context.getString(R.string.app_folder)
                + File.separator + "MyCreation" + File.separator + folder);
        if (!myDir.exists())
            myDir.mkdirs();

        return myDir.getAbsolutePath();
    }


    public static ColorDrawable randomColor() {
        ColorDrawable colors[] = new ColorDrawable[]{
                new ColorDrawable(Color.parseColor("#9ACCCD")),
                new ColorDrawable(Color.parseColor("#8FD8A0")),
                new ColorDrawable(Color.parseColor("#CBD890")),
                new ColorDrawable(Color.parseColor("#DACC8F")),
                new ColorDrawable(Color.parseColor("#D9A790")),
                new ColorDrawable(Color.parseColor("#D18FD9")),
                new ColorDrawable(Color.parseColor("#FF6772")),
                new ColorDrawable(Color.parseColor("#DDFB5C"))
        };
        // nextInt(8) returns 0 to 7, so each of the eight colours is equally likely.
        int n = new Random().nextInt(8);

        return colors[n];
    }

    /**
     * True once the view shows its loaded image, not nothing or the randomColor placeholder.
     */
    public static boolean hasLoadedImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        // This relies on placeholders being ColorDrawables, as randomColor returns, so any other
        // drawable counts as a loaded image.
        return drawable != null && !(drawable instanceof ColorDrawable);
    }

    /**
     * This Method will returns hours between 2 timestamps
     *
     * @param current Timestamp the most recent time.
     * @param last    Time before current.
     * @return long number of hours.
     */
    public static long hoursBetween(long current, long last) {
        long timeDiff = current - last;
        // The result is truncated toward zero. For example, 5,400,000 ms gives 1 hour; if last is
        // later than current, the result is negative.
        return TimeUnit.MILLISECONDS.toHours(timeDiff);
    }

    public static void dismissProgress(final Context context) {
        ((Activity) context).runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        });
    }

    public static Bitmap captureAndEdit(final Context context, View view, final String folderName) {
        // Crop Here and open Editor
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        view.draw(c);
        openEditor(context, bitmap, folderName);
        return bitmap;
    }

    public static void openEditor(final Context context, Bitmap bitmap, String folder) {
        // Any dialog from showProgress is closed before the editor opens.
        dismissProgress(context);
        appContext = context;
        ImageHelper.folderName = folder;

        // The bitmap is stored in two shared places for EditActivity to pick up; the intent
        // carries only the folder name.
        BitmapHolder.bitmap = bitmap;
        AppUtils.blurBitmap = bitmap;

        final Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("type", folder);
        context.startActivity(intent);
    }

    public static File rotateAndScaleFile(String path, String fileName, int rotationDegree) {
        String GALLERY_LOCATION = path + File.separator;

        File imageFile = new File(fileName);
        File exists = imageFile;
        if (exists.exists()) {
            exists.delete();

            exists = new File(GALLERY_LOCATION, fileName);
        }
        try {
            Bitmap b = BitmapFactory.decodeFile(path
                    + File.separator + fileName);

            Bitmap out = rotateBitmap(b, path
                    + File.separator + fileName, rotationDegree);

            // Both sides are scaled to 80% and truncated, so 1000x800 becomes 800x640. The result
            // overwrites path/fileName as a JPEG at quality 100.
            Bitmap out2 = Bitmap.createScaledBitmap(out,
                    (int) ((float) out.getWidth() * 0.8),
                    (int) ((float) out.getHeight() * 0.8), false);

            FileOutputStream fOut = new FileOutputStream(path
                    + File.separator + fileName);

            out2.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {

            // Decode, rotate and write errors are only printed, and the File chosen above is still
            // returned.
            e.printStackTrace();
        }
        return exists;
    }

    public static void saveBitmapAsync(Context mContext,
                                       Bitmap bitmap,
                                       String folderName) {
        appContext = mContext;
        // The context must be an EditActivity, or this cast throws. The static fields are set
        // before the task starts because the background work reads them.
        editActivity = (EditActivity) mContext;
        ImageHelper.folderName = folderName;
        new SaveBitmapTask().execute(bitmap);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int outputWidth, int outputHeight) {
        Bitmap outputBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        Matrix m = new Matrix();
        // Each axis is scaled on its own, so the image is stretched to fill and aspect ratio is
        // not kept. A 200x100 bitmap drawn to 100x100 scales x by 0.5 and y by 1.
        m.setScale((float) outputWidth / bitmap.getWidth(), (float) outputHeight / bitmap.getHeight());
        canvas.drawBitmap(bitmap, m, new Paint());
        return outputBitmap;
    }
    public static void scanMediaFile(Context context, String path) {
        // The scan runs asynchronously; its callback only logs.
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Logger.d("Helper Media Scan Completed");
                    }
                });
    }

    public static void shareImage(Context context, String path) {
        String shareBody = context.getResources().getString(R.string.app_name);
        Intent exImageShareIntent = new Intent(
                Intent.ACTION_SEND);
        exImageShareIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
        // The extra text is the app name followed by a store listing link built from the package
        // name.
        exImageShareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " Try it NOW! " + "https://play.google.com/store/apps/details?id=" + context.getPackageName());

        Uri imageUri;
        // API 19 and below share a file Uri; newer versions go through a FileProvider whose
        // authority is the package name plus ".provider".
        if (Build.VERSION.SDK_INT <= 19)
            imageUri = Uri.fromFile(new File(path));
        else
            imageUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider", new File(path));

        exImageShareIntent.setType("image/jpg");
        exImageShareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        context.startActivity(Intent.createChooser(exImageShareIntent,
                "Share Image"));
    }

    public static Bitmap captureView(View view) {
        // Same capture as captureAndEdit but without opening the editor; the view must already be
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    public static void showDownloadWaitToast(Context context) {
        Toast.makeText(context, context.getResources().getString(R.string.please_wait_while_download_complete), Toast.LENGTH_SHORT).show();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void showNoInternetToast(Context context){
        Toast.makeText(context,context.getResources().getString(R.string.internet_not), Toast.LENGTH_SHORT).show();
    }

    public static void showProgress(final Context context) {
        ((Activity) context).runOnUiThread(() -> {
            // The dialog is created once with the first context passed in and reused until
            // dismissProgress clears it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
            }

            if (!progressDialog.isShowing())
                progressDialog.show();
        });
    }

    /**
     * Writes the bitmap to a timestamped PNG off the main thread, then opens the share screen on
     * the EditActivity held in appContext.
     */
    public static class SaveBitmapTask extends AsyncTask<Bitmap, Void, String> {
        /**
         * This instance field hides the outer static progressDialog, so the task's dialog is
         * separate from the one showProgress manages.
         */
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(Bitmap... params) {
            File location = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + File.separator + getAppContext().getString(R.string.app_folder)
                    + File.separator + "MyCreation" + File.separator + folderName);


            if (!location.exists())
                location.mkdirs();

            Bitmap bitmap = params[0];

            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyyMMddHHmmss", Locale.getDefault());
            Date now = Calendar.getInstance().getTime();
            final String timeStamp = formatter.format(now);
            // The name is <folderName>_<yyyyMMddHHmmss>.png, so two saves in the same second
            // produce the same file, and the earlier one is deleted below.
            final String fileName = folderName + "_" + timeStamp;

            File mediaFile = new File(location, fileName + ".png");

            if (mediaFile.exists()) {
                mediaFile.delete();
            }

            try {
                FileOutputStream out = new FileOutputStream(mediaFile);
                try {
                    // PNG is lossless, so the quality value of 90 has no effect. A false return is
                    // turned into an IOException, so the caller gets null.
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, out))
                        throw new IOException("PNG write failed");
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            try {
                ContentValues va = new ContentValues();
                va.put(MediaStore.Images.Media.DATA, mediaFile.getPath());
                va.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                // A failed MediaStore insert is only printed; the saved path is still returned.
                getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, va);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only when writing succeeded; a failed write returned null above.
            return mediaFile.getAbsolutePath();
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // The dialog was created in onPreExecute, which runs before this.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (result != null) {
                    // Only after a successful save are the app's image data cleared, the file
                    // scanned and the share screen opened with the path.
                    MyApplication.getInstance().clearImageData();
                    scanMediaFile(getAppContext(), result);
                    ((EditActivity) getAppContext()).openShareScreen(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ((Activity) getAppContext()).finish();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(getAppContext());
            // Not cancelable, so the user can't dismiss it while the file is being written.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getAppContext().getResources().getString(R.string.please_wait));
            if (!progressDialog.isShowing())
                progressDialog.show();
            super.onPreExecute();
        }
    }
}
