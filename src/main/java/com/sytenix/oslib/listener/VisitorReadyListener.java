/*
 * Gives the SessionInfo once the visitor is ready, or the exception.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.bean.SessionInfo;

public interface VisitorReadyListener {
    void onReady(SessionInfo sessionInfo);

    void onError(Exception e);
}
