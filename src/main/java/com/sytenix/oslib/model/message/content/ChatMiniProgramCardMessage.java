/*
 * Wraps a mini-program card sent as a chatMessage event. Its four getters read the logo, picture,
 * app name and title keys through the base class's getString, so each value is whatever that key
 * holds in the message JSON.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatMiniProgramCardMessage extends OnlineServiceMessage {
    @Override
    public String getEvent() {
        return "chatMessage";
    }


    public ChatMiniProgramCardMessage(String json) {
        super(json);
    }

    public ChatMiniProgramCardMessage(JSONObject object) {
        super(object);
    }

    public String getAppLogo() {
        return getString("appLogo");
    }

    public String getPicUrl() {
        return getString("picUrl");
    }

    public String getAppName() {
        return getString("appName");
    }

    public String getTitle() {
        return getString("title");
    }
}
