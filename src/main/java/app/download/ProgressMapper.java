package app.download;

/**
 * Its onCancel does nothing, so every caller can share the single INSTANCE.
 */
public final class ProgressMapper implements DownloadCancelListener {

    public static final ProgressMapper INSTANCE = new ProgressMapper();

    @Override
    public void onCancel() {
    }

}
