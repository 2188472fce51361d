/*
 * Receiver for chat events, one method per event, most named after an OnlineEvent value. Every
 * method except withdraw takes the event's OnlineMessage; withdraw gets only an id string. The
 * interface has no default methods, so an implementation must define all fifteen.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.message.OnlineMessage;

public interface OnlineEventListener {
    /**
     * 执行会话询价事件
     */
    void chatInquiry(OnlineMessage message);

    /**
     * 执行会话结束事件
     */
    void chatClose(OnlineMessage message);

    /**
     * 执行会话排队事件
     */
    void chatQueue(OnlineMessage message);

    /**
     * 执行会话接起事件
     */
    void chatOpen(OnlineMessage message);

    /**
     * 执行会话转接事件
     */
    void chatSwitch(OnlineMessage message);

    /**
     * 执行通用应答事件
     */
    void chatResponse(OnlineMessage message);

    /**
     * 执行回复撤回事件
     */
    void withdraw(String id);

    /**
     * 评价. 展示评价界面
     */
    void chatInvestigation(OnlineMessage message);

    /**
     * Named after the value of OnlineEvent.CHAT_LOCATION and takes the event message like its
     * neighbours.
     */
    void chatLocation(OnlineMessage message);

    /**
     * 留言
     */
    void chatLeaveMessage(OnlineMessage message);

    /**
     * 排队轮询窗口
     */
    void robotBridge(OnlineMessage message);

    /**
     * 工具栏触发事件
     */
    void triggerToolBar(OnlineMessage message);

    /**
     * 快捷入口触发事件
     */
    void triggerQuickAccess(OnlineMessage message);

    /**
     * 转人工排队窗口
     */
    void chatBridge(OnlineMessage message);

    /**
     * 开场事件
     */
    void chatLeadingWords(OnlineMessage message);
}
