package com.sytenix.oslib.listener;

import com.sytenix.timclientlib.listener.TIMDisconnectListener;

/**
 * Same callbacks as TIMDisconnectListener, under this library's own listener type.
 */
public interface OnlineDisconnectListener extends TIMDisconnectListener {
}
