/*
 * Shows order button beans as rows on BaseListAdapter, all with one layout. Each holder gets the
 * shared listener, and a tap on a row reports the bean at that row's position to the listener.
 */
package adapter;


import holder.OrderButtonHolder;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oslib.model.bean.OnlineOrderButtonBean;

/**
 * @desc 会话列表工单按钮列表适配器
 */
public class OrderButtonPopAdapter extends BaseListAdapter<OnlineOrderButtonBean, OrderButtonHolder> {

    private TOnOrderListOperateListener listener;

    public OrderButtonPopAdapter(final TOnOrderListOperateListener listener) {
        this.listener = listener;
    }

    @Override
    protected OrderButtonHolder createViewHolder(View itemView, int viewType) {
        return new OrderButtonHolder(itemView, listener);
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, and it is given as the layout resource id.
        return R.layout.ti_item_order_button_pop;
    }

    @Override
    public void onBindViewHolder(OrderButtonHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getItem runs when the tap happens, using the position captured at bind time;
                    // the second argument is always null here.
                    listener.onOrderButtonClick(getItem(position), null);
                }
            }
        });
    }
}
