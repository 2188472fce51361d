/*
 * Lists order beans and can append one extra row after them. When footerVisible is set, the count
 * grows by one and that last position reports EMPTY_LAYOUT as its view type. createViewHolder
 * picks EmptyViewHolder for that type, and onBindViewHolder skips parent binding for it, so the
 * extra row never reads a bean.
 */
package adapter;


import viewholder.OnlineOrderViewHolder;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oslib.model.bean.OnlineOrderBean;

/**
 * @desc 会话列表工单适配器
 */
public class OrderListAdapter extends BaseListAdapter<OnlineOrderBean, OnlineOrderViewHolder> {
    private static final int ITEM_LAYOUT = R.layout.ti_item_order_list_dialog;
    public static final int EMPTY_LAYOUT = R.layout.ti_layout_order_list_empty_view;

    private boolean footerVisible = false;

    private TOnOrderListOperateListener listener;

    public OrderListAdapter(TOnOrderListOperateListener listener) {
        this.listener = listener;
    }

    @Override
    protected OnlineOrderViewHolder createViewHolder(View itemView, int viewType) {
        return viewType == EMPTY_LAYOUT ? new EmptyViewHolder(itemView, viewType, listener)
                : new OnlineOrderViewHolder(itemView, viewType, listener);
    }

    @Override
    public int getItemCount() {
        // With four orders and the footer on, the count is five and position four is the extra
        // row.
        return footerVisible ? getItems().size() + 1 : getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        if (footerVisible && position == getItems().size()) {
            return EMPTY_LAYOUT;
        }
        return ITEM_LAYOUT;
    }

    @Override
    public void onBindViewHolder(OnlineOrderViewHolder holder, int position) {
        // The extra row's position equals the number of beans, so there is no bean at it to bind.
        if (!(holder instanceof EmptyViewHolder)) {
            super.onBindViewHolder(holder, position);
        }
    }

    public void setFooterVisible(boolean visible) {
        // The count changes together with the notification, so the list never sees one without
        // the other, and callers read the new count at once.
        footerVisible = visible;
        notifyDataSetChanged();
    }

    /**
     * Marker subclass: only its type matters, letting onBindViewHolder tell the extra row apart.
     */
    static class EmptyViewHolder extends OnlineOrderViewHolder {
        public EmptyViewHolder(View itemView, int viewType, TOnOrderListOperateListener listener) {
            super(itemView, viewType, listener);
        }
    }
}
