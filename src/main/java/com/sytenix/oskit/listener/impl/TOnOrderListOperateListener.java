/*
 * Declares callbacks for taps inside an order list: on a product, on an order button, or on a
 * product button. Each callback also receives the order that holds the tapped item. A further
 * callback carries the content of a message that failed to send.
 */
package com.sytenix.oskit.listener.impl;

import com.sytenix.oslib.model.bean.OnlineOrderBean;
import com.sytenix.oslib.model.bean.OnlineOrderButtonBean;
import com.sytenix.oslib.model.bean.OnlineOrderProductBean;

/**
 * A product button tap passes three beans: the button, the product it belongs to, and the order
 * holding that product.
 */
public interface TOnOrderListOperateListener {
    /**
     * 点击订单中的商品
     *
     * @param onlineOrderProductBean
     * @param onlineOrderBean
     */
    public void onOrderProductClick(OnlineOrderProductBean onlineOrderProductBean, OnlineOrderBean onlineOrderBean);

    /**
     * 点击订单按钮
     *
     * @param onlineOrderButtonBean
     * @param onlineOrderBean
     */
    public void onOrderButtonClick(OnlineOrderButtonBean onlineOrderButtonBean, OnlineOrderBean onlineOrderBean);

    /**
     * 点击商品按钮
     *
     * @param onlineOrderButtonBean
     * @param onlineOrderProductBean
     * @param onlineOrderBean
     */
    public void onOrderProductButtonClick(OnlineOrderButtonBean onlineOrderButtonBean, OnlineOrderProductBean onlineOrderProductBean
            , OnlineOrderBean onlineOrderBean);

    /**
     * 发送失败的消息内容
     * @param content
     */
    public void onSendFailContent(String content);
}
