/*
 * Holds one download's settings, listeners and progress state. It is built from a
 * TaskRequestBuilder and run through the shared RequestQueue. start validates the url, path and
 * name, queues the request and returns the validation code. complete and fail set the final state,
 * call the result listener on the main thread, then release clears all five listeners and removes
 * the request from the queue. pause and notifyStart only notify their listener. All four of these
 * methods do nothing once the state is CANCELLED.
 */
package app.task.request;

import app.download.CallbackListener;
import app.download.CompleteListener;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadStartListener;
import app.download.Priority;
import app.download.State;
import app.download.core.DefaultSettings;
import app.download.core.RequestQueue;
import app.download.executor.AppExecutors;
import app.download.util.RequestValidator;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

public class TaskRequest {

    public String url;
    public Priority priority;
    public HashMap<String, List<String>> headers;
    public String savePath;
    public String fileName;
    public Object extra;
    public CompleteListener resultListener;
    public DownloadStartListener startListener;
    /**
     * Null until the first setState; the setters do not check which transitions are allowed.
     */
    public State state;
    public int readTimeout;
    public DownloadCancelListener cancelListener;
    public long startOffset;
    public String userAgent;
    public int resultCode;
    public int progress;
    public int connectTimeout;
    public Future future;
    public long totalBytes;
    public DownloadPauseListener pauseListener;
    public CallbackListener progressListener;

    public TaskRequest(TaskRequestBuilder builder) {
        this.url = builder.url;
        this.savePath = builder.savePath;
        this.fileName = builder.fileName;
        this.headers = builder.headers;
        this.priority = builder.priority;
        this.extra = builder.extra;
        // A zero timeout on the builder falls back to the shared defaults
        this.connectTimeout = builder.connectTimeout == 0 ? defaultConnectTimeout() : builder.connectTimeout;
        this.readTimeout = builder.readTimeout == 0 ? defaultReadTimeout() : builder.readTimeout;
        this.userAgent = builder.userAgent;
    }


    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    public TaskRequest setOnCancelListener(DownloadCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public TaskRequest setOnPauseListener(DownloadPauseListener listener) {
        this.pauseListener = listener;
        return this;
    }

    public TaskRequest setOnProgressListener(CallbackListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public TaskRequest setOnStartListener(DownloadStartListener listener) {
        this.startListener = listener;
        return this;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public int start(CompleteListener listener) {
        this.resultListener = listener;
        // The code is returned as is, and the request is queued whatever value validate gives.
        resultCode = RequestValidator.validate(url, savePath, fileName);
        // The listener is stored before queueing, so a request that finishes quickly still finds
        // it.
        RequestQueue.getInstance().add(this);
        return resultCode;
    }

    public void fail(DownloadError errorValue) {
        // The cancel check runs on the calling thread, and FAILED is set before the post, so
        // getState reads FAILED at once.
        if (state != State.CANCELLED) {
            setState(State.FAILED);
            AppExecutors.getInstance().getExecutors().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // The listener is read again inside the runnable, because release may have
                    // cleared it since the post.
                    if (getResultListener(TaskRequest.this) != null) {
                        getResultListener(TaskRequest.this).onError(errorValue);
                    }
                    // Releasing after the callback keeps the listener set while it runs.
                    releaseRequest(TaskRequest.this);
                }
            });
        }
    }

    public static void releaseRequest(TaskRequest request) {
        request.release();
    }

    public static CompleteListener getResultListener(TaskRequest request) {
        return request.resultListener;
    }

    /**
     * Leaves the state unchanged and only informs the pause listener on the main thread.
     */
    public void pause() {
        if (state != State.CANCELLED) {
            AppExecutors.getInstance().getExecutors().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (getPauseListener(TaskRequest.this) != null) {
                        getPauseListener(TaskRequest.this).onPause();
                    }
                }
            });
        }
    }

    public static DownloadPauseListener getPauseListener(TaskRequest request) {
        return request.pauseListener;
    }

    /**
     * Leaves the state unchanged and only informs the start listener on the main thread.
     */
    public void notifyStart() {
        if (state != State.CANCELLED) {
            AppExecutors.getInstance().getExecutors().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (getStartListener(TaskRequest.this) != null) {
                        getStartListener(TaskRequest.this).onStart();
                    }
                }
            });
        }
    }

    public static DownloadStartListener getStartListener(TaskRequest request) {
        return request.startListener;
    }


    public void complete() {
        if (state != State.CANCELLED) {
            // COMPLETED is set on the calling thread before the callback is posted.
            setState(State.COMPLETED);
            AppExecutors.getInstance().getExecutors().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (getResultListener(TaskRequest.this) != null) {
                        getResultListener(TaskRequest.this).onDownloadComplete();
                    }
                    releaseRequest(TaskRequest.this);
                }
            });
        }
    }

    public final void clearListeners() {
        progressListener = null;
        resultListener = null;
        startListener = null;
        pauseListener = null;
        cancelListener = null;
    }

    /**
     * Called by fail and complete after their callback; clearing the listeners first means no
     * later callback reaches them.
     */
    public final void release() {

        clearListeners();

        RequestQueue.getInstance().remove(this);
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public final int defaultReadTimeout() {
        return DefaultSettings.getInstance().getReadTimeout();
    }

    public String getSavePath() {
        return savePath;
    }

    public int getResultCode() {
        return resultCode;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public String getFileName() {
        return fileName;
    }

    public HashMap<String, List<String>> getHeaders() {
        return headers;
    }

    public CallbackListener getProgressListener() {
        return progressListener;
    }

    public Priority getPriority() {
        return priority;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public final int defaultConnectTimeout() {
        return DefaultSettings.getInstance().getConnectTimeout();
    }


    public int getProgress() {
        return progress;
    }

    public State getState() {
        return state;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        // A null user agent is filled once from DefaultSettings and then kept.
        if (userAgent == null) {
            userAgent = DefaultSettings.getInstance().getUserAgent();
        }
        return userAgent;
    }

}
