/*
 * Stand-in for com.huawei.hmf.tasks.OnFailureListener (Huawei's task library, not served): told
 * the exception when a task fails.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
