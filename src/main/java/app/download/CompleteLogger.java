package app.download;

/**
 * Its onCancel does nothing, so every caller can share the single INSTANCE.
 */
public final class CompleteLogger implements DownloadCancelListener {

    public static final CompleteLogger INSTANCE = new CompleteLogger();

    @Override
    public void onCancel() {
    }

}
