/*
 * Two outcomes of a close request: success, or failure with a message.
 */
package com.sytenix.oslib.listener;

public interface CloseSessionListener {
    void onSuccess();

    void onFailure(String errorMessage);
}
