/*
 * Binds the timclientlib TResultCallback, not this package's same-named interface, to a list of
 * OnlineMessage.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.message.OnlineMessage;

import java.util.List;

public abstract class OnlineMessageHistoryCallback extends com.sytenix.timclientlib.callback.TResultCallback<List<OnlineMessage>>{
}
