package app.download;

/**
 * Its onCancel does nothing, so every caller can share the single INSTANCE.
 */
public final class ResultMapper implements DownloadCancelListener {

    public static final ResultMapper INSTANCE = new ResultMapper();

    @Override
    public void onCancel() {
    }

}
