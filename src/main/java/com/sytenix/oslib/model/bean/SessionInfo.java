/*
 * Holds one chat session read from a server JSON object: fromJson fills every field once through
 * the opt getters, and afterwards only the status can change, through setStatus.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * A chat session. Status: 1 open, 3 queue, 4 human agent, 5 leave message, 6 survey, 7 closed,
 * 8 robot.
 */
public class SessionInfo {
    private String mainUniqueId;
    private int status;
    private long startTime;
    private String visitorId;

    public static SessionInfo fromJson(JSONObject jsonObject) {
        SessionInfo sessionInfo = new SessionInfo();
        // Missing keys do not throw: a missing string becomes empty and a missing number becomes
        // 0, so a status of 0 means the key was absent or zero.
        sessionInfo.mainUniqueId = jsonObject.optString("mainUniqueId");
        sessionInfo.status = jsonObject.optInt("status");
        sessionInfo.startTime = jsonObject.optLong("startTime");
        sessionInfo.visitorId = jsonObject.optString("visitorId");
        return sessionInfo;
    }

    public String getMainUniqueId() {
        return mainUniqueId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getVisitorId() {
        return visitorId;
    }
}
