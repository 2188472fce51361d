package com.sytenix.oslib.manager;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.model.bean.SessionInfo;

/**
 * The visitor's place in the agent queue.
 */
public class OnlineQueueManager {

    /**
     * Leaving the queue takes a queued session (status 3) back to open (status 1).
     */
    public static void exitQueue(boolean exit) {
        SessionInfo sessionInfo = OnlineServiceClient.getCurrentSessionInfo();
        // Only a queued session changes. With exit false, no session, or any status other than 3,
        // nothing happens.
        if (exit && sessionInfo != null && sessionInfo.getStatus() == 3) {
            OnlineServiceClient.updateCurrentSessionStatus(1);
        }
    }
}
