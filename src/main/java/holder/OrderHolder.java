/*
 * Binds a chat message that carries an order into a row with a shop header, the order number and
 * time, and a nested product list. bind parses the order JSON from a ChatOrderMessage. When the
 * order has a number, the header block is filled through OrderItemBinder and bindOrderInfo and
 * then shown; otherwise the header and more-link blocks are hidden. For each parsed order,
 * bindProducts attaches a fresh adapter whose product taps are forwarded to the session listener.
 * Lists of more than three products also get a fold icon that toggles the adapter between expanded
 * and collapsed.
 */
package holder;

import bravovio.BaseMessageHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oslib.model.bean.OnlineOrderBean;
import com.sytenix.oslib.model.bean.OnlineOrderButtonBean;
import com.sytenix.oslib.model.bean.OnlineOrderProductBean;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatOrderMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.List;
import java.util.Set;

import adapter.OrderProductSessionAdapter;
import ui.OrderItemBinder;

public class OrderHolder extends BaseMessageHolder {

    private final TextView shopTitle;
    private final TextView orderNumber;
    private final TextView orderTime;
    private final ImageView shopLogo;
    private final RecyclerView productRecycler;
    private final LinearLayout orderInfoLayout;
    private final LinearLayout moreLinkLayout;
    private final TextView moreLinkTitle;
    private final ImageView foldIcon;
    private final LinearLayout baseInfoLayout;
    private final TextView orderStatus;
    /**
     * The same listener given to super, kept here so the nested adapter's callback can forward
     * product taps.
     */
    private final SessionClickListener clickListener;
    private TextView orderTag;

    public OrderHolder(View itemView, SessionClickListener clickListener) {
        super(itemView, clickListener);
        this.clickListener = clickListener;

        shopTitle = itemView.findViewById(R.id.tv_shop_title);
        shopLogo = itemView.findViewById(R.id.iv_shop_logo);
        orderStatus = itemView.findViewById(R.id.tv_order_status);
        orderNumber = itemView.findViewById(R.id.tv_order_number);
        orderTime = itemView.findViewById(R.id.tv_order_time);
        productRecycler = itemView.findViewById(R.id.rv_order_list_product);
        // Turning off nested scrolling keeps the inner product list from taking scroll gestures
        // meant for the outer chat list.
        productRecycler.setNestedScrollingEnabled(false);
        orderInfoLayout = itemView.findViewById(R.id.ll_order_info);
        moreLinkLayout = itemView.findViewById(R.id.ll_order_more_link);
        moreLinkTitle = itemView.findViewById(R.id.tv_order_more_link_title);
        foldIcon = itemView.findViewById(R.id.iv_order_fold_product);
        orderTag = itemView.findViewById(R.id.tv_order_tag);
        baseInfoLayout = itemView.findViewById(R.id.ll_order_base_info);
    }

    /**
     * A new adapter is built on every bind, so expand or collapse state never carries over from
     * the order a recycled row showed before.
     */
    private void bindProducts(final OnlineOrderBean order) {
        List<OnlineOrderProductBean> products = order.getProductList();

        final OrderProductSessionAdapter orderProductAdapter = new OrderProductSessionAdapter(new TOnOrderListOperateListener() {
            @Override
            public void onOrderButtonClick(OnlineOrderButtonBean btn, OnlineOrderBean order) {

            }

            @Override
            public void onOrderProductClick(OnlineOrderProductBean orderProduct, OnlineOrderBean orderBean) {
                // This forwards the order captured from bindProducts' parameter, not the orderBean
                // argument the adapter passes in.
                if (clickListener != null)
                    clickListener.onOrderProductClick(orderProduct, order);
            }

            @Override
            public void onOrderProductButtonClick(OnlineOrderButtonBean btn, OnlineOrderProductBean orderProduct, OnlineOrderBean order) {
            }

            @Override
            public void onSendFailContent(String content) {

            }
        });

        productRecycler.setAdapter(orderProductAdapter);
        // With a null product list, setData is skipped and the new adapter keeps its initial
        // contents.
        if (products != null)
            orderProductAdapter.setData(products);
        // The fold toggle needs more than three products: four shows it, three hides it.
        // Visibility is set on the icon's parent, so its whole container appears or collapses.
        if (products != null && products.size() > 3) {
            ((View) foldIcon.getParent()).setVisibility(View.VISIBLE);
            foldIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is toggled first and then read back, so the arrow always shows the
                    // state just entered.
                    orderProductAdapter.toggleExpanded();
                    setFoldIcon(orderProductAdapter.isExpanded());
                }
            });
            // This sets the arrow to match the adapter's starting state before any tap.
            setFoldIcon(orderProductAdapter.isExpanded());
        } else {
            ((View) foldIcon.getParent()).setVisibility(View.GONE);
        }

    }

    @Override
    public void bind(OnlineMessage message, int position, Set<String> selectedMessageIds) {
        super.bind(message);
        OnlineServiceMessage serviceMessage = message.getOnlineContent();

        // Content of any other type leaves every view in the row as it was.
        if (serviceMessage instanceof ChatOrderMessage) {
            // A null parse result skips all binding, including the product list.
            OnlineOrderBean orderBeans = OnlineOrderBean.fromSingleJson(((ChatOrderMessage) serviceMessage).getOrderInfo());
            if (orderBeans != null) {
                // Whether the order number is non-empty decides if the header block is shown at
                // all.
                if(TStringUtils.isNotEmpty(orderBeans.getNumber())){
                    bindOrderInfo(orderBeans);
                    OrderItemBinder.bindOrder(baseInfoLayout,shopLogo,shopTitle,orderTag,orderStatus,orderBeans);
                    orderInfoLayout.setVisibility(View.VISIBLE);
                }else{
                    orderInfoLayout.setVisibility(View.GONE);
                    // Only this branch touches moreLinkLayout; the branch above leaves its
                    // visibility as it was.
                    moreLinkLayout.setVisibility(View.GONE);
                }
                // Products are bound whether or not the header is shown.
                bindProducts(orderBeans);
            }
        }
    }

    /**
     * Each field is shown only when non-empty. Called from bind, the number check always passes,
     * because bind has already checked the same value.
     */
    private void bindOrderInfo(OnlineOrderBean order) {
        if (TStringUtils.isNotEmpty(order.getNumber())) {
            orderNumber.setText(order.getNumber());
            orderNumber.setVisibility(View.VISIBLE);
        } else {
            orderNumber.setVisibility(View.GONE);
        }
        if (TStringUtils.isNotEmpty(order.getTime())) {
            orderTime.setText(order.getTime());
            orderTime.setVisibility(View.VISIBLE);
        }else{
            orderTime.setVisibility(View.GONE);
        }
    }

    /**
     * The up arrow marks the expanded list and the down arrow the collapsed one.
     */
    private void setFoldIcon(boolean isExpand) {
        if (isExpand) {
            foldIcon.setImageResource(R.drawable.ti_ic_arrow_up_grey);
        } else {
            foldIcon.setImageResource(R.drawable.ti_ic_arrow_down_grey);
        }
    }
}
