/*
 * Plain mutable holder for init settings, with no validation. Each getter returns what its setter
 * last stored; unset fields keep Java defaults (null strings, 0, false), except advanceParams.
 */
package com.sytenix.oslib.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Options of OnlineServiceClient.init: the account (accessId, accessSecret, enterpriseId), the
 * app server (onlineUrl) and the TIM server (apiUrl).
 */
public class TOSInitOption {
    private String accessId;
    private String accessSecret;
    /**
     * A long that defaults to 0 when never set, so an unset id cannot be told apart from an id of
     * 0.
     */
    private long enterpriseId;
    /**
     * Defaults to false, as debug does.
     */
    private boolean apiVersion2;
    private String apiUrl;
    private boolean debug;
    /**
     * Starts as an empty HashMap, so the getter is non-null until setAdvanceParams is given null;
     * callers can add entries straight into the returned map.
     */
    private Map<String, Object> advanceParams = new HashMap<>();
    private String onlineUrl;

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public boolean isApiVersion2() {
        return apiVersion2;
    }

    public void setApiVersion2(boolean apiVersion2) {
        this.apiVersion2 = apiVersion2;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Map<String, Object> getAdvanceParams() {
        return advanceParams;
    }

    /**
     * Replaces the map object itself, dropping any entries already added through getAdvanceParams.
     */
    public void setAdvanceParams(Map<String, Object> advanceParams) {
        this.advanceParams = advanceParams;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }
}
