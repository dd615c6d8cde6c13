/*
 * Static helpers for Android screens: converting dp to pixels, mapping values to and from a 0–100
 * percent scale, decoding and downscaling bitmaps, and showing error alert dialogs. Both
 * error-dialog helpers pass their message into showErrorDialogWithAction, which builds the one
 * dialog used by all of them.
 */
package app.files.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;

import com.melbevio.dSLRcameraeffect.R;

public class UiHelper {

    public static int dpToPx(Context context, float dp) {
        // Rounds half up, and a positive dp that rounds to 0 yields 1 so it never vanishes: 0.3 dp
        // at density 1 gives 0.8, then 0, so 1 is returned.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        int rounded = (int) (((double) px) + 0.5d);
        return (rounded != 0 || px <= 0.0f) ? rounded : 1;
    }

    public static String getFontDirectory(Activity activity) {
        // The path is only built here; nothing checks that the directory exists or creates it.
        return activity.getFilesDir().getAbsolutePath() + "/font";
    }

    public static Bitmap loadBitmapFromIntent(Context context, Intent data) {
        // The intent's data Uri is resolved to a file path by FileHelper, and
        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(FileHelper.getPathFromUri(context, data.getData()));
    }

    public static float toPercent(float value, float min, float max) {
        // Maps value linearly from min..max onto 0..100, so value 5 with range 0..10 gives 50;
        // equal min and max give a float infinity or NaN, not an exception.
        return ((value - min) * 100.0f) / (max - min);
    }

    public static float fromPercent(int percent, float min, float max) {
        // Inverse of toPercent: percent 50 over 0..10 gives 5.
        return (((max - min) * ((float) percent)) / 100.0f) + min;
    }

    public static void showProcessingErrorDialog(Activity activity) {
        showErrorDialogWithAction(activity, "There was an error while processing image, please check the image format and try again, \nIf it was still occurred please report to us", null);
    }

    public static void showErrorDialog(Context context, String message) {
        showErrorDialogWithAction(context, message, null);
    }

    public static void showErrorDialogWithAction(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("An error occurred");
            builder.setMessage(message);
            // A null listener is replaced by a no-op one so the Accept button still shows and
            // dismisses the dialog.
            if (onClickListener == null) {
                builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
            } else {
                builder.setPositiveButton("Accept", onClickListener);
            }
            // Any exception while building or showing the dialog is swallowed, so the caller gets
            // no dialog and no signal.
            builder.show();
        } catch (Exception e) {
        }
    }

    public static void makeDialogBackgroundRounded(Dialog dialog) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The resource drawable set here replaces the transparent one set just before.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_background);
    }

    public static Bitmap scaleBitmapToMax(Bitmap bitmap, int maxSize) throws OutOfMemoryError {
        // Width is checked first and the aspect ratio is kept. For example, 2000x1000 with maxSize
        // 1000 gives 1000x500. The same instance is returned when nothing is scaled.
        if (bitmap.getWidth() > maxSize) {
            return Bitmap.createScaledBitmap(bitmap, maxSize, (int) (((float) maxSize) / (((float) bitmap.getWidth()) / ((float) bitmap.getHeight()))), false);
        } else if (bitmap.getHeight() <= maxSize) {
            return bitmap;
        } else {
            // Taller-than-wide case: 1000x3000 with maxSize 1500 gives width 1500 * (1000/3000) =
            // 500, truncated by the int cast.
            return Bitmap.createScaledBitmap(bitmap, (int) (((float) maxSize) * (((float) bitmap.getWidth()) / ((float) bitmap.getHeight()))), maxSize, false);
        }
    }
}
