/*
 * Listener interface of the download package with one no-argument callback, onCancel.
 */
package app.download;

public interface DownloadCancelListener {

    void onCancel();
}
