/*
 * Carries the visitor's credential values; fromJson is the only way to fill them, and no setter
 * changes them afterwards.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * The visitor's TIM credentials from access_token.
 */
public class TokenInfo {
    private String accessToken;
    private String appId;
    private String userId;
    private String endpointId;

    /**
     * An absent key yields an empty string rather than null because optString falls back to "", so
     * callers cannot tell a missing value from an empty one.
     */
    public static TokenInfo fromJson(JSONObject jsonObject) {
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.accessToken = jsonObject.optString("accessToken");
        tokenInfo.appId = jsonObject.optString("appId");
        tokenInfo.userId = jsonObject.optString("userId");
        tokenInfo.endpointId = jsonObject.optString("endpointId");
        return tokenInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getEndpointId() {
        return endpointId;
    }
}
