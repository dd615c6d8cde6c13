package app.download;

/**
 * Has no state, so one shared INSTANCE serves every use; FrameDownloader passes it to setOnCancelListener.
 */
public final class ErrorLogger implements DownloadCancelListener {

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public void onCancel() {
    }

}
