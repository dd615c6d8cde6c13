package app.status.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import app.status.model.MediaItem;
import app.util.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The status screens' storage access and WhatsApp's status folder. init keeps the application
 * context the list reads use.
 */
public class StatusUtils {
    public static Context context;

    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void init(Context context) {
        StatusUtils.context = context.getApplicationContext();
    }

    public static boolean hasStoragePermission(Activity activity) {
        for (String permission : storagePermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, storagePermissions, requestCode);
    }

    public static boolean shouldShowPermissionRationale(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, storagePermissions[0]);
    }

    /**
     * The statuses in WhatsApp's status folder, newest first: the videos (.mp4) or the photos
     * (.jpg, .jpeg, .png). On API 29+ the folder is the document tree granted on the main screen
     * (pref_key_whatsapp_storage_permission), and an item's path and uri are its document uri;
     * before that it is the folder's file path and the item's uri comes from the app's
     * FileProvider. Each item is marked downloaded when its saved copy exists.
     */
    public static ArrayList<MediaItem> getStatuses(boolean videos) {
        ArrayList<MediaItem> items = new ArrayList<>();
        final Map<MediaItem, Long> dates = new HashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String tree = PrefsHelper.getInstance(context).getString("pref_key_whatsapp_storage_permission", "");
            DocumentFile folder = TextUtils.isEmpty(tree) ? null : DocumentFile.fromTreeUri(context, Uri.parse(tree));
            if (folder == null) {
                return items;
            }
            for (DocumentFile file : folder.listFiles()) {
                if (file.isFile() && isWanted(file.getName(), videos)) {
                    MediaItem item = newItem(file.getUri().toString(), file.getName(), file.getUri(), videos);
                    items.add(item);
                    dates.put(item, file.lastModified());
                }
            }
        } else {
            File[] files = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").listFiles();
            if (files == null) {
                return items;
            }
            for (File file : files) {
                if (file.isFile() && isWanted(file.getName(), videos)) {
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                    MediaItem item = newItem(file.getAbsolutePath(), file.getName(), uri, videos);
                    items.add(item);
                    dates.put(item, file.lastModified());
                }
            }
        }
        Collections.sort(items, (a, b) -> Long.compare(dates.get(b), dates.get(a)));
        return items;
    }

    private static boolean isWanted(String name, boolean videos) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase();
        if (videos) {
            return lower.endsWith(".mp4");
        }
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }

    private static MediaItem newItem(String path, String name, Uri uri, boolean video) {
        MediaItem item = new MediaItem(path);
        item.setName(name);
        item.setUri(uri);
        item.setVideo(video);
        item.setDownloaded(new File(item.getSavedPath()).exists());
        return item;
    }
}
