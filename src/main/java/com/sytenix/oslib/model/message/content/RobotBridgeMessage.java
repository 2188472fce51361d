/*
 * Reads robot-bridge fields from the inherited JSON body: robot nickname, robot id and the flag
 * for human intervention.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class RobotBridgeMessage extends OnlineServiceMessage {
    /**
     * 机器人昵称
     */
    private static final String ROBOT_NICKNAME = "robotNickName";

    /**
     * 机器人ID。
     */
    private static final String ROBOT_ID = "robotId";

    /**
     * 是否人工介入:
     * 0表示未人工介入，1表示已人工介入。
     */
    private static final String ARTIFICAL_OPEN_FLAG = "artificialOpenFlag";

    private static final int FLAG_OPEN = 1;
    private static final int FLAG_CLOSE = 0;

    public RobotBridgeMessage(JSONObject body) {
        super(body);
    }

    public RobotBridgeMessage(String messageJson) {
        super(messageJson);
    }

    public String getRobotNickname() {
        return getString(ROBOT_NICKNAME);
    }

    /**
     * True only when artificialOpenFlag is 1; 0 or any other number gives false. The key must be
     * present, because getInteger returns null for an absent key and that null is unboxed for the
     * comparison.
     */
    public Boolean isArtificialOpen() {
        return getInteger(ARTIFICAL_OPEN_FLAG) == FLAG_OPEN;
    }

    public String getRobotId() {
        return getString(ROBOT_ID);
    }
}
