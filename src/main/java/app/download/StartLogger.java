package app.download;

/**
 * Its onCancel does nothing, so every caller can share the single INSTANCE.
 */
public final class StartLogger implements DownloadCancelListener {

    public static final StartLogger INSTANCE = new StartLogger();

    @Override
    public void onCancel() {
    }

}
