/*
 * Carries the welcome texts and client introduction for a chat, each with its own unique ids. The
 * isShowWelcome flag decides which of these two id sources getMessageUniqueId uses. When that
 * source gives nothing, the inherited id is returned instead.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

public class ChatBridgeMessage extends OnlineServiceMessage {

    /**
     * Kept as a field on the object, not written into the body through put; it defaults to showing
     * the welcome.
     */
    private boolean isShowWelcome = true;

    private static final String WELCOME = "welcome";
    private static final String CLIENT_INTRODUCE = "clientIntroduce";
    private static final String welcomeMessageUniqueId = "welcomeMessageUniqueId";
    private static final String clientIntroduceMessageUniqueId = "clientIntroduceMessageUniqueId";

    public ChatBridgeMessage(String json) {
        super(json);
    }

    public ChatBridgeMessage(JSONObject object) {
        super(object);
    }

    public List<String> getWelcome() {
        return getStringArray(WELCOME);
    }

    public String getClientIntroduce() {
        return getString(CLIENT_INTRODUCE);
    }

    public List<String> getWelcomeMessageUniqueId() {
        return getStringArray(welcomeMessageUniqueId);
    }

    public String getClientIntroduceMessageUniqueId() {
        return getString(clientIntroduceMessageUniqueId);
    }

    /**
     * True only when there is no introduction and no welcome entries. The literal text "null"
     * counts as no introduction. Example: introduction "null" with an empty welcome list gives
     * true, while a single welcome entry gives false.
     */
    public boolean isEmpty() {
        List<String> welcomes = getWelcome();
        String clientIntroduce = getClientIntroduce();
        if ("null".equals(clientIntroduce)) {
            clientIntroduce = null;
        }
        return TextUtils.isEmpty(clientIntroduce) && (welcomes == null || welcomes.size() == 0);
    }

    public boolean isShowWelcome() {
        return isShowWelcome;
    }

    public void setShowWelcome(boolean showWelcome) {
        isShowWelcome = showWelcome;
    }

    /**
     * With welcome shown, only the first welcome id is used. Otherwise the introduction id is
     * used. A null or empty result falls back to super.getMessageUniqueId().
     */
    @Override
    public String getMessageUniqueId() {
        String clientIntroduceUniqueId = null;
        if (isShowWelcome) {
            List<String> welcomeUniqueIds = getWelcomeMessageUniqueId();
            if (welcomeUniqueIds != null&&welcomeUniqueIds.size()>0) {
                clientIntroduceUniqueId = welcomeUniqueIds.get(0);
            }
        } else {
            clientIntroduceUniqueId = getClientIntroduceMessageUniqueId();
        }

        if (TextUtils.isEmpty(clientIntroduceUniqueId)) {
            return super.getMessageUniqueId();
        }
        return clientIntroduceUniqueId;
    }
}
