/*
 * Generic outcome callback: a typed result on success, an exception on failure.
 */
package com.sytenix.oslib.listener;

public interface TResultCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
