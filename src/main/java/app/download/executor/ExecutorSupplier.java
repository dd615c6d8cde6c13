package app.download.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads run on a small pool of background threads; listeners are called on the main thread.
 */
public class ExecutorSupplier {

    private static final int DOWNLOAD_THREADS = 3;

    private final ExecutorService downloadTasks = Executors.newFixedThreadPool(DOWNLOAD_THREADS);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainThread = mainHandler::post;

    public ExecutorService forDownloadTasks() {
        return downloadTasks;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
