/*
 * Stand-in for com.huawei.hmf.tasks.Task (Huawei's task library, not served): the outcome of an
 * asynchronous call. Listeners run on the main thread, once, whether they were added before or
 * after the task completed. The stand-in ML analyzer completes it through setResult/setException.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's Task, this stub offers only success and failure listeners, with no methods
 * to read the result, the exception or whether the task is complete.
 */
public class Task<TResult> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null) {
            mainHandler.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            mainHandler.post(() -> listener.onFailure(exception));
        }
        return this;
    }

    /**
     * Completing the task through the task itself exists only in this stub; the library completes
     * tasks through a separate TaskCompletionSource.
     */
    public void setResult(TResult value) {
        complete(value, null);
    }

    public void setException(Exception e) {
        complete(null, e);
    }

    private void complete(TResult value, Exception e) {
        List<OnSuccessListener<TResult>> onSuccess;
        List<OnFailureListener> onFailure;
        synchronized (this) {
            result = value;
            exception = e;
            complete = true;
            onSuccess = new ArrayList<>(successListeners);
            onFailure = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        mainHandler.post(() -> {
            if (e == null) {
                for (OnSuccessListener<TResult> listener : onSuccess) listener.onSuccess(value);
            } else {
                for (OnFailureListener listener : onFailure) listener.onFailure(e);
            }
        });
    }
}
