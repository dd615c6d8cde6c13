package app.download;

/**
 * Told the bytes done so far while a download runs, on the main thread.
 */
public interface CallbackListener {

    void onProgress(DownloadProgress progress);
}
