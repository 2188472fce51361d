package com.sytenix.oslib.common;

/**
 * 工具栏类型
 */
public class OnlineToolbarEntryType {

    /**
     * 图片
     */
    public static final int TYPE_IMAGE = 1;

    /**
     * 拍摄
     */
    public static final int TYPE_SHOOT = 2;

    /**
     * 文件
     */
    public static final int TYPE_FILE = 3;

    /**
     * 满意度评价
     */
    public static final int TYPE_SATISFACTION = 4;

    /**
     * 结束会话
     */
    public static final int TYPE_END_SESSION = 5;

    /**
     * H5跳转
     */
    public static final int TYPE_LINK = 6;

    /**
     * 订单卡片
     */
    public static final int TYPE_ORDER_CARD = 10;

    /**
     * 转人工
     */
    public static final int TYPE_TRANSFER_HUMAN = 11;

    /**
     * 消息上屏发送
     */
    public static final int TYPE_MESSAGE_SEND = 12;

    /**
     * 自定义事件入口
     */
    public static final int TYPE_CUSTOM = 13;
}
