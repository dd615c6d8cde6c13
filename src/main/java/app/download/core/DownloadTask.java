/*
 * Runs one TaskRequest on a pool thread. It announces the start, then opens a connection with the
 * request's timeouts, user agent, extra headers and, when resuming, a Range header. It streams the
 * body into the temp file, posting each chunk's progress to the main thread. It then swaps the
 * temp file in under the real name and ends with complete, or with fail on any exception,
 * disconnecting in every case.
 */
package app.download.core;

import app.download.CallbackListener;
import app.download.DownloadError;
import app.download.DownloadProgress;
import app.download.State;
import app.download.executor.AppExecutors;
import app.task.request.TaskRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Fetches one request over HTTP on a download thread. The bytes go to "<name>.temp" and the file
 * takes its real name only when complete, so a screen that checks for the file never sees half of
 * it. An HTTP status of 400 or more, or any failure on the way, reaches the error listener.
 */
public class DownloadTask implements Runnable {

    /**
     * Each read moves at most 8192 bytes, so progress is posted once per chunk of up to that size.
     */
    private static final int BUFFER_SIZE = 8192;

    private final TaskRequest request;

    public DownloadTask(TaskRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.notifyStart();
        File temp = null;
        HttpURLConnection connection = null;
        try {
            File dir = new File(request.getSavePath());
            File file = new File(dir, request.getFileName());
            temp = new File(dir, request.getFileName() + ".temp");
            // The result is not checked: if the folder cannot be made, opening the temp file below
            // throws and the catch reports it.
            dir.mkdirs();
            // A part left by an earlier attempt is resumed only when the settings keep parts.
            request.setStartOffset(DefaultSettings.getInstance().isDatabaseEnabled() && temp.exists() ? temp.length() : 0);

            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setRequestProperty("User-Agent", request.getUserAgent());
            if (request.getHeaders() != null) {
                for (Map.Entry<String, List<String>> header : request.getHeaders().entrySet()) {
                    for (String value : header.getValue()) {
                        connection.addRequestProperty(header.getKey(), value);
                    }
                }
            }
            // Asks for everything from the kept length onward; 1000 bytes on disk gives
            // "bytes=1000-".
            if (request.getStartOffset() > 0) {
                connection.setRequestProperty("Range", "bytes=" + request.getStartOffset() + "-");
            }

            int code = connection.getResponseCode();
            // Statuses of 400 and up are thrown so they leave through the same catch as I/O
            // failures and reach fail.
            if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new IOException("HTTP " + code + " for " + request.getUrl());
            }
            // A server that ignores the range sends the whole file again.
            boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
            // Only a 206 answer counts the kept bytes; a 200 restarts the count at zero.
            long done = resumed ? request.getStartOffset() : 0;
            long length = connection.getContentLengthLong();
            // With 1000 bytes kept and a 206 carrying 4000 more, the total is 5000; an unknown
            // length (-1) is kept as -1, which postProgress turns into 0%.
            request.setTotalBytes(length < 0 ? length : done + length);

            // Appends only on a 206; on a 200 the temp file is truncated so a full resend is not
            // written after the old part.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, resumed)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    postProgress(done, request.getTotalBytes());
                }
            }
            // An older file under the final name is removed first so it does not block the rename.
            if (file.exists()) {
                file.delete();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot move " + temp + " to " + file);
            }
            request.complete();
        } catch (Exception e) {
            // When settings keep parts, the temp file stays so the next run sends its length as
            // the Range start.
            if (temp != null && !DefaultSettings.getInstance().isDatabaseEnabled()) {
                temp.delete();
            }
            // The message is whatever the exception carried and may be null.
            request.fail(new DownloadError(e.getMessage()));
        } finally {
            // Runs after both success and failure, so every opened connection is released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postProgress(long currentBytes, long totalBytes) {
        // Long arithmetic before the cast: 2500 of 5000 bytes gives 2500*100/5000 = 50; a zero or
        // negative total gives 0.
        request.setProgress(totalBytes > 0 ? (int) (currentBytes * 100 / totalBytes) : 0);
        // The listener is read and the state checked on the main thread at run time, so a cancel
        // that lands after posting still suppresses the callback.
        AppExecutors.getInstance().getExecutors().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                CallbackListener callback = request.getProgressListener();
                if (request.getState() != State.CANCELLED && callback != null) {
                    callback.onProgress(new DownloadProgress(currentBytes, totalBytes));
                }
            }
        });
    }
}
