/*
 * Delivers an agent or robot's OnlineClientInfo, or the exception on failure.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.bean.OnlineClientInfo;

public interface GetOnlineClientInfoListener {
    void onSuccess(OnlineClientInfo clientInfo);

    void onError(Exception e);
}
