/*
 * End states of a request; DownloadTask drops progress callbacks once CANCELLED.
 */
package app.download;

public enum State {
    COMPLETED,
    FAILED,
    CANCELLED
}
