/*
 * Single callback that hands over a SessionInfo to its receiver.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.bean.SessionInfo;

public interface SessionInfoListener {
    void sessionInfo(SessionInfo sessionInfo);
}
