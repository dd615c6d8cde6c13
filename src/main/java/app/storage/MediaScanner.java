/*
 * Asks the system media scanner to index one file as soon as it is constructed, in two ways. The
 * static MediaScannerConnection.scanFile call uses the application context and has a completion
 * listener that does nothing. The object's own connection scans the file once connected, then
 * disconnects after that scan completes.
 */
package app.storage;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.vellavik.activity.MyApplication;

import java.io.File;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    public MediaScannerConnection scanner;
    public File file;

    public MediaScanner(Context context, File file) {
        this.file = file;

        scanner = new MediaScannerConnection(context, this);
        // connect() returns before the connection is ready; the scan through this connection is
        // issued later, in onMediaScannerConnected.
        scanner.connect();
        scanFile(file.toString());
    }

    public final void scanFile(String path) {
        MediaScannerConnection.scanFile(MyApplication.getContext(),
                new String[] { path }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    @Override
    public void onMediaScannerConnected() {
        scanner.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String s, Uri uri) {
        scanner.disconnect();
    }
}
