package app.download;

/**
 * Why a download failed: an HTTP status the server answered with, or the I/O failure.
 */
public class DownloadError {

    public String message;

    public DownloadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
