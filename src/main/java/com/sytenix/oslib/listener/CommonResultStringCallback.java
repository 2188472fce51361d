/*
 * Generic callback returning either a string result or the exception raised.
 */
package com.sytenix.oslib.listener;

public interface CommonResultStringCallback {
    void onSuccess(String result);

    void onError(Exception e);
}
