/*
 * Adds nothing to TIMConnectStatusListener; OnlineConnectManager relays TIM status events to it.
 */
package com.sytenix.oslib.listener;

import com.sytenix.timclientlib.listener.TIMConnectStatusListener;

public interface OnlineConnectStatusListener extends TIMConnectStatusListener {
}
