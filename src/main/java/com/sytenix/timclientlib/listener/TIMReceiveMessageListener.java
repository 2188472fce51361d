/*
 * Called with each received message and the count named left that comes with it.
 */
package com.sytenix.timclientlib.listener;

import com.sytenix.timclientlib.model.bean.TIMMessage;

public interface TIMReceiveMessageListener {
    void onReceived(TIMMessage message, int left);
}
