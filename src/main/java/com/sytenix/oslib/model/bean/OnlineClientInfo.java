/*
 * fromJson copies nickName and avatar from the JSON; a missing key gives an empty string rather
 * than null, and there are no setters.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * Name and avatar of an agent or robot.
 */
public class OnlineClientInfo {
    private String nickName;
    private String avatar;

    public static OnlineClientInfo fromJson(JSONObject jsonObject) {
        OnlineClientInfo clientInfo = new OnlineClientInfo();
        clientInfo.nickName = jsonObject.optString("nickName");
        clientInfo.avatar = jsonObject.optString("avatar");
        return clientInfo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
