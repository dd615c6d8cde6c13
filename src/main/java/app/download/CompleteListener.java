package app.download;

/**
 * Told once, on the main thread, how a download ended.
 */
public interface CompleteListener {

    void onDownloadComplete();

    void onError(DownloadError error);
}
