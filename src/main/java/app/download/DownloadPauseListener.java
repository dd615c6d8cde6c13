/*
 * Listener interface of the download package with one no-argument callback, onPause.
 */
package app.download;

public interface DownloadPauseListener {

    void onPause();
}
