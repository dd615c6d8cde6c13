/*
 * Runs a one-off media scan of a single file. The constructor connects to the scanner, the
 * connected callback scans the file's absolute path with a null MIME type so the type is inferred,
 * and completion disconnects.
 */
package app.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
	public MediaScannerConnection connection;
	public File file;


	public MediaScanClient(Context context, File file) {
		this.file = file;
		connection = new MediaScannerConnection(context, this);
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		connection.scanFile(file.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		connection.disconnect();
	}
}
