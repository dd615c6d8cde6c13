package app.download;

/**
 * Has no state, so one INSTANCE is shared; PipDownloader passes it to setOnCancelListener.
 */
public final class ErrorIgnorer implements DownloadCancelListener {

    public static final ErrorIgnorer INSTANCE = new ErrorIgnorer();

    @Override
    public void onCancel() {
    }

}
