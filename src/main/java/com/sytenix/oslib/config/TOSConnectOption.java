/*
 * Holds the connecting visitor as plain mutable fields with no checks or defaults, so each getter
 * returns what its setter last stored, or null until set.
 */
package com.sytenix.oslib.config;

import java.util.Map;

/**
 * The visitor who connects: id, name, avatar, phone and the extra fields sent with visitor_ready.
 */
public class TOSConnectOption {
    private String visitorId;
    private String nickname;
    private String headUrl;
    private String mobile;
    private String externalId;
    /**
     * Starts null, unlike the map in TOSInitOption. The setter keeps the given map object itself,
     * so later changes the caller makes to that map show through here.
     */
    private Map<String, Object> advanceParams;
    /**
     * Same rules as advanceParams: null until set, and the caller's map is kept, not copied.
     */
    private Map<String, Object> customerFields;

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public Map<String, Object> getAdvanceParams() {
        return advanceParams;
    }

    public void setAdvanceParams(Map<String, Object> advanceParams) {
        this.advanceParams = advanceParams;
    }

    public Map<String, Object> getCustomerFields() {
        return customerFields;
    }

    public void setCustomerFields(Map<String, Object> customerFields) {
        this.customerFields = customerFields;
    }
}
