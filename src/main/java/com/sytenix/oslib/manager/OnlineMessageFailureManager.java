package com.sytenix.oslib.manager;

import com.sytenix.oslib.model.message.OnlineMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the messages whose send failed, marked failed, so they can be shown and sent again.
 */
public class OnlineMessageFailureManager {
    /**
     * One object for the whole process, built when the class loads; getInstance always returns it.
     */
    private static final OnlineMessageFailureManager instance = new OnlineMessageFailureManager();
    private final List<OnlineMessage> failedMessages = new ArrayList<>();

    public static OnlineMessageFailureManager getInstance() {
        return instance;
    }

    public synchronized void messageSendFailure(OnlineMessage message) {
        if (message == null) {
            return;
        }
        // Status -1 is set even when the message is already listed, so a message that fails again
        // is marked failed again, while contains keeps it in the list only once.
        message.setStatus(-1);
        if (!failedMessages.contains(message)) {
            failedMessages.add(message);
        }
    }
}
