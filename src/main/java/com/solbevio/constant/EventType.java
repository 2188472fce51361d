package com.solbevio.constant;

/**
 * 事件类型
 */
public class EventType {

    /**
     * 启动推送
     */
    public static final String TURN_ON_PUSH = "EcPushTurnOnPush";

    /**
     * 接收到注册id
     */
    public static final String ON_RECEIVE_REG_ID = "EcPushOnReceiveRegId";

    /**
     * 收到前台消息
     */
    public static final String ON_FOREGROUND_MESSAGE_ARRIVED = "EcPushOnForegroundMessageArrived";

    /**
     * 透传消息
     */
    public static final String ON_TRANSMISSION_MESSAGE = "EcPushOnTransmissionMessage";

    /**
     * 跳转消息
     */
    public static final String ON_MESSAGE_CLICKED = "EcPushOnNotificationMessageClicked";

}
