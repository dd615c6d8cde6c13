/*
 * Requests media scans of one file in two ways. The constructor opens a MediaScannerConnection
 * with this object as its client, and it also starts a static scan through the application
 * context. When the connection reports that it is connected, the file's absolute path is scanned
 * over that connection, and the completion callback then disconnects.
 */
package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.vellavik.activity.MyApplication;

import java.io.File;

/**
 * Asks the system media scanner to scan the given file.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    /** Connection to the media scanner service */
    public MediaScannerConnection mediaScannerConnection;

    /** File to scan */
    public File file;

    public MediaScanner(final Context context, final File file) {
        this.file = file;
        mediaScannerConnection = new MediaScannerConnection(context, this);
        mediaScannerConnection.connect();

        scanPath(file.toString());
    }

    public final void scanPath(final String path) {
        MediaScannerConnection.scanFile(MyApplication.getContext(),
                new String[]{path},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        String message = "Finished scanning " + path;
                    }
                });

    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file's extension.
        mediaScannerConnection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Runs after the scan over the connection completes and releases the service connection
        // opened in the constructor.
        mediaScannerConnection.disconnect();
    }

}
