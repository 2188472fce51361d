/*
 * Callback pair for a chat-info request: a JSON result or the failure.
 */
package com.sytenix.oslib.listener;

import org.json.JSONObject;

public interface ChatInfoCallback {
    void onSuccess(JSONObject jsonObject);

    void onError(Exception e);
}
