/*
 * Connection-state callbacks, one method per state change, including being kicked out.
 */
package com.sytenix.timclientlib.listener;

public interface TIMConnectStatusListener {
    void onConnecting();

    void onConnected();

    void onDisconnected();

    void onReConnecting();

    void onReconnected();

    void onKickOut();
}
