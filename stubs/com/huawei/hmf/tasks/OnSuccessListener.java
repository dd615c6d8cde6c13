/*
 * Stand-in for com.huawei.hmf.tasks.OnSuccessListener (Huawei's task library, not served): told
 * the result when a task succeeds.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
