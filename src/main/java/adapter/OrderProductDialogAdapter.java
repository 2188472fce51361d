/*
 * Shows product beans as rows on BaseListAdapter, all with one layout. Each holder gets the shared
 * listener, and tapping a row reports that row's product to the listener.
 */
package adapter;


import holder.OrderProductHolder;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oslib.model.bean.OnlineOrderProductBean;

/**
 * @desc 会话中关联商品列表适配器
 */
public class OrderProductDialogAdapter extends BaseListAdapter<OnlineOrderProductBean, OrderProductHolder> {

    private TOnOrderListOperateListener listener;


    public OrderProductDialogAdapter(final TOnOrderListOperateListener listener) {
        this.listener = listener;
    }

    @Override
    protected OrderProductHolder createViewHolder(View itemView, int viewType) {
        return new OrderProductHolder(itemView, listener);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.ti_item_order_product_dialog;
    }

    @Override
    public void onBindViewHolder(OrderProductHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The product is read at bind time, so a tap reports the bean bound to this row even if
        // the data changes before a rebind.
        final OnlineOrderProductBean product = getItem(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The second argument is always null from this adapter.
                    listener.onOrderProductClick(product, null);
                }
            }
        });
    }
}
