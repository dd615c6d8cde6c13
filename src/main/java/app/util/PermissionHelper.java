/*
 * Checks and requests runtime permissions and shows the dialogs that lead users to grant them.
 * Requests are asynchronous: the outcome reaches the activity through its permission-result
 * callback with the request code passed here, and the settings screen returns through its
 * activity-result callback. The dialogs and request helpers cast the Context to Activity, so
 * callers must pass an Activity. Every dialog is not cancelable, so the user must choose one of
 * its buttons.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melbevio.dSLRcameraeffect.R;

public class PermissionHelper {

    /**
     * The storage request asks for this whole group, including camera and audio.
     * requestStoragePermission skips the request once WRITE_EXTERNAL_STORAGE alone is granted.
     */
    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    public static String[] cameraPermissions = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Does nothing when write storage is already granted. Otherwise it requests the storage group
     * with code 10000.
     */
    public static void requestStoragePermission(Context context) {
        if (!hasStoragePermission(context)) {
            ActivityCompat.requestPermissions((Activity) context, storagePermissions, 10000);
        }
    }

    public static void requestCameraPermission(Context context) {
        if (!hasCameraPermission(context)) {
            ActivityCompat.requestPermissions((Activity) context, cameraPermissions, 10002);
        }
    }

    /**
     * Returns false at the first camera-group permission not granted, and true only when both are
     * granted.
     */
    public static boolean hasCameraPermission(Context context) {
        for (String permission : cameraPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasStoragePermission(Context context) {
        int writeStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (writeStorage == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns the state at call time. When write storage is missing, it starts a request with code
     * 3 and returns false, so the user's answer arrives later in the activity's result callback,
     * not in this return value.
     */
    public static boolean checkStoragePermission(final Activity context) {
        boolean granted = ContextCompat.checkSelfPermission(context.getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!granted) {
            ActivityCompat.requestPermissions(context, storagePermissions, 3);
        }
        return granted;
    }

    /**
     * "Yes" opens the app's settings page with request code 10003. "Cancel" only closes the
     * dialog.
     */
    public static void showStoragePermissionDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(context.getResources().getString(R.string.permission));
        builder.setMessage(context.getResources().getString(R.string.grant_permission_from_setting));
        builder.setPositiveButton(context.getResources().getString(R.string.yes), (dialog, id) -> {
            dialog.dismiss();
            PermissionHelper.openAppSettings((Activity) context, 10003);
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), (dialog, id) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Same message as showStoragePermissionDialog, but settings use code 10001. "Exit" calls
     * finishAffinity, which finishes this activity and the activities below it in the task.
     */
    public static void showStorageDeniedDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(context.getResources().getString(R.string.permission));
        builder.setMessage(context.getResources().getString(R.string.grant_permission_from_setting));
        builder.setPositiveButton(context.getResources().getString(R.string.yes), (dialog, id) -> {
            dialog.dismiss();
            openAppSettings((Activity) context, 10001);
        });
        builder.setNegativeButton(context.getResources().getString(R.string.exit), (dialog, id) -> {
            dialog.dismiss();
            ((Activity) context).finishAffinity();
        });
        builder.show();
    }

    /**
     * "Yes" calls requestCameraPermission, which does nothing if both camera permissions are
     * already granted.
     */
    public static void showCameraPermissionDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(context.getResources().getString(R.string.permission));
        builder.setMessage(context.getResources().getString(R.string.permission_req_msg));
        builder.setPositiveButton(context.getResources().getString(R.string.yes), (dialog, id) -> {
            dialog.dismiss();
            requestCameraPermission(context);
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), (dialog, id) -> dialog.dismiss());
        builder.show();
    }

    /**
     * "Yes" starts the storage group request (code 10000) if write storage is still missing.
     * "Exit" finishes the activity task.
     */
    public static void showNecessaryPermissionDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(context.getResources().getString(R.string.permission));
        builder.setMessage(context.getResources().getString(R.string.necessary_permission_msg));
        builder.setPositiveButton(context.getResources().getString(R.string.yes), (dialog, id) -> {
            dialog.dismiss();
            requestStoragePermission(context);
        });
        builder.setNegativeButton(context.getResources().getString(R.string.exit), (dialog, id) -> {
            dialog.dismiss();
            ((Activity) context).finishAffinity();
        });
        builder.show();
    }

    /**
     * Opens this app's details page in system Settings through a "package" URI. It starts for a
     * result so the caller can check permissions again on return. Any exception from building or
     * starting the intent is printed and swallowed.
     */
    public static void openAppSettings(final Activity context, int requestCode) {
        try {
            Intent myAppSettings = new Intent();
            myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            myAppSettings.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivityForResult(myAppSettings, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
