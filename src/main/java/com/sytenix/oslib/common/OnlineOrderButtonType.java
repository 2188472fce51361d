/*
 * String action keys for order-card buttons: link, sendContent or sendCard, compared by exact
 * value.
 */
package com.sytenix.oslib.common;

public class OnlineOrderButtonType {
    /**
     * 链接
     */
    public static final String LINK = "link";

    /**
     * 回复订单
     */
    public static final String SEND_CONTENT = "sendContent";

    /**
     * 发送订单
     */
    public static final String SEND_CARD = "sendCard";
}
