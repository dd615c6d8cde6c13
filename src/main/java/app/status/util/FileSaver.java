package app.status.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.vellavik.activity.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a status: copies it into the saver folder, DCIM/<MyApplication.whatsAppSaverName> (the
 * folder the Saved tab lists), and enters the copy in the media store.
 */
public class FileSaver {
    public Context context;

    public FileSaver(Context context) {
        this.context = context;
    }

    public static File getSaveFolder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + File.separator + MyApplication.whatsAppSaverName);
    }

    /**
     * Reads the status from file when that is a file on disk, otherwise from uri (a document of
     * the granted status folder), writes it to the saver folder as name and returns the copy's
     * media store Uri; null when the copy fails.
     */
    public Uri save(File file, boolean isVideo, Uri uri, String name) {
        File folder = getSaveFolder();
        folder.mkdirs();
        File target = new File(folder, name);
        try (InputStream in = file.isFile() ? new FileInputStream(file) : context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            target.delete();
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        return context.getContentResolver().insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public Uri saveFile(File file, boolean isVideo, Uri uri, String name) {
        return save(file, isVideo, uri, name);
    }
}
