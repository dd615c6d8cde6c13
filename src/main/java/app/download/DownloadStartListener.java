/*
 * Listener interface of the download package with one no-argument callback, onStart.
 */
package app.download;

public interface DownloadStartListener {

    void onStart();
}
