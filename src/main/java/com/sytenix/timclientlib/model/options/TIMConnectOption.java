/*
 * Holds the app id, user id and access token for connecting, plus optional tags kept in a map that
 * is created on first use.
 */
package com.sytenix.timclientlib.model.options;

import java.util.HashMap;
import java.util.Map;

/**
 * Login parameters. Every non-null field except tags becomes a login request parameter.
 */
public class TIMConnectOption {
    private String appId;
    private String userId;
    private String accessToken;
    /**
     * Null until the first setTag. getTag checks for that, so reading before any write gives null
     * instead of failing.
     */
    private Map<String, Object> tags;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTag(String key, Object value) {
        if (tags == null) {
            tags = new HashMap<>();
        }
        // HashMap semantics apply: a repeated key replaces the earlier value, and null keys and
        // values are accepted.
        tags.put(key, value);
    }

    public Object getTag(String key) {
        return tags != null ? tags.get(key) : null;
    }
}
