/*
 * Integer codes for quick-entry actions, with 5 to 7 unused. They do not line up with
 * OnlineToolbarEntryType, where the order card is 10 and transfer to human is 11 rather than 8 and
 * 10.
 */
package com.sytenix.oslib.common;

public class OnlineQuickEntryType {
    /**
     * 外链
     */
    public static final int LINK_OUT = 1;

    /**
     * 评价
     */
    public static final int SATISFACTION_EVALUATION = 2;

    /**
     * 结束会话
     */
    public static final int END_SESSION= 3;

    /**
     * 消息上屏发送
     */
    public static final int MESSAGE_SEND = 4;

    /**
     * 订单卡片
     */
    public static final int ORDER_CARD = 8;

    /**
     * 工单插件
     */
    public static final int TICKET_PLUGIN = 9;

    /**
     * 转人工
     */
    public static final int TRANSFER_TO_HUMAN = 10;

    /**
     * 自定义事件
     */
    public static final int CUSTOM_EVENT = 11;
}
