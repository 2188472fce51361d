/*
 * String identifiers for chat events, compared by their exact values. Several values match
 * OnlineEventListener method names, such as chatQueue, chatClose and withdraw, while others such
 * as chatOnline, chatMessage and inputHint have no method there. Values do not always follow the
 * constant name: CHAT_RESPONSE is "response", CHAT_INPUT_HINT is "inputHint", and TRIGGER_TOOLBAR
 * spells "triggerToolBar" with a capital B, so any matching must use the string itself.
 */
package com.sytenix.oslib.common;

public class OnlineEvent {

    /**
     * 未知,通用回复
     */
    public static final String CHAT_RESPONSE = "response";

    /**
     * 开始排队
     */
    public static final String CHAT_QUEUE = "chatQueue";

    /**
     * 接起
     */
    public static final String CHAT_OPEN = "chatOpen";

    /**
     * 转接
     */
    public static final String CHAT_SWITCH = "chatSwitch";

    /**
     * 下一个
     */
    public static final String CHAT_SWITCH_NEXT = "chatSwitchNext";

    /**
     * 返回
     */
    public static final String CHAT_SWITCH_RETURN = "chatSwitchReturn";

    /**
     * 排队取消
     */
    public static final String CHAT_LEAVE_QUEUE = "chatLeaveQueue";

    /**
     * 座席请留言
     */
    public static final String CHAT_LEAVE_MESSAGE = "chatLeaveMessage";

    /**
     * 回复撤回
     */
    public static final String WITHDRAW = "withdraw";

    /**
     * 轮询窗口
     */
    public static final String ROBOT_BRIDGE = "robotBridge";

    /**
     * 转人工排队窗口
     */
    public static final String CHAT_BRIDGE = "chatBridge";

    /**
     * 结束
     */
    public static final String CHAT_CLOSE = "chatClose";

    /**
     * 座席上线
     */
    public static final String CHAT_ONLINE = "chatOnline";

    /**
     * 座席下线
     */
    public static final String CHAT_OFFLINE = "chatOffline";

    /**
     * Same string as the OnlineEventListener.chatInquiry method name.
     */
    public static final String CHAT_INQUIRY = "chatInquiry";

    /**
     * Unlike CHAT_INQUIRY, this value has no OnlineEventListener method of the same name.
     */
    public static final String CHAT_SUBMIT_INQUIRY = "chatSubmitInquiry";

    /**
     * 用户输入提示
     */
    public static final String CHAT_INPUT_HINT = "inputHint";

    /**
     * 开场白
     */
    public static final String CHAT_LEADING_WORDS = "chatLeadingWords";

    /**
     * Shares its value with OnlineEventListener.chatLocation.
     */
    public static final String CHAT_LOCATION = "chatLocation";

    /**
     * 消息推送
     */
    public static final String CHAT_MESSAGE = "chatMessage";

    /**
     * 评价
     */
    public static final String CHAT_INVESTIGATION = "chatInvestigation";

    /**
     * 提交评价
     */
    public static final String CHAT_SUBMIT_INVESTIGATION = "chatSubmitInvestigation";

    /**
     * 触发工具栏
     */
    public static final String TRIGGER_TOOLBAR = "triggerToolBar";

    /**
     * 触发快捷入口
     */
    public static final String TRIGGER_QUICK_ACCESS = "triggerQuickAccess";
}
