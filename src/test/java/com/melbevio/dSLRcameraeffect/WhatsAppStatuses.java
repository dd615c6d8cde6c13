package com.melbevio.dSLRcameraeffect;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.documents.ExternalStorageDocumentsProvider;

/**
 * Host part for runs and tests: WhatsApp's status folder as the status saver finds it on a device,
 * Android/media/com.whatsapp/WhatsApp/Media/.Statuses in the emulated external storage, holding
 * three photo statuses (JPEGs of distinct colours) and two video statuses (placeholder .mp4 files:
 * the host has no video encoder), and the documents provider stand-in through which the app reads
 * the folder on API 29+ once the user grants it (TREE is the tree uri the system picker returns).
 */
public class WhatsAppStatuses {

    public static final Uri TREE = Uri.parse("content://com.android.externalstorage.documents/tree/"
            + "primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses");

    public static File setUp() throws IOException {
        Robolectric.setupContentProvider(ExternalStorageDocumentsProvider.class, ExternalStorageDocumentsProvider.AUTHORITY);
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        folder.mkdirs();
        new File(folder, ".nomedia").createNewFile();
        int[] colours = {Color.rgb(231, 76, 60), Color.rgb(46, 204, 113), Color.rgb(52, 152, 219)};
        for (int i = 0; i < colours.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "photo_status_" + (i + 1) + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        for (int i = 1; i <= 2; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, "video_status_" + i + ".mp4"))) {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'});
            }
        }
        return folder;
    }
}
