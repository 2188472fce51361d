/*
 * Outcome of a disconnect request: success, or failure with its exception.
 */
package com.sytenix.timclientlib.listener;

public interface TIMDisconnectListener {
    void onSuccess();

    void onFailure(Exception e);
}
