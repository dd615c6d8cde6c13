package app.download;

/**
 * totalBytes is the length the server announced, so a listener can work out a percentage.
 */
public class DownloadProgress {

    public long currentBytes;
    public long totalBytes;

    public DownloadProgress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
