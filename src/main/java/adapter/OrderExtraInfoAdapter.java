/*
 * Shows order extra-info beans with a collapse limit. setData stores the full list, and
 * updateVisibleItems hands the parent either all of it or only the first three, depending on the
 * expanded flag. toggleExpanded flips that flag and recomputes, so the shown rows follow each
 * toggle.
 */
package adapter;


import holder.OrderExtraInfoViewHolder;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oslib.model.bean.OnlineOrderExtraInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 展示拓展信息适配器
 */
public class OrderExtraInfoAdapter extends BaseListAdapter<OnlineOrderExtraInfoBean, OrderExtraInfoViewHolder> {
    private List<OnlineOrderExtraInfoBean> extraInfos;
    private List<OnlineOrderExtraInfoBean> visibleInfos;
    private TOnOrderListOperateListener listener;

    private boolean expanded = false;

    public OrderExtraInfoAdapter(TOnOrderListOperateListener listener) {
        this.listener = listener;
    }

    private void updateVisibleItems() {
        // With three or fewer entries there is nothing to hide; five entries show three collapsed
        // and five expanded.
        if (expanded || extraInfos.size() <= 3) {
            visibleInfos = new ArrayList<>(extraInfos);
        } else {
            // subList is a view backed by the caller's list, whereas the other branch passes a
            // copy.
            visibleInfos = extraInfos.subList(0, 3);
        }
        super.setData(visibleInfos);
    }

    @Override
    protected OrderExtraInfoViewHolder createViewHolder(View itemView, int viewType) {
        return new OrderExtraInfoViewHolder(itemView, listener);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpanded() {
        expanded = !expanded;
        updateVisibleItems();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.ti_item_order_extra_info;
    }

    /**
     * infos must not be null, as updateVisibleItems reads its size at once.
     */
    @Override
    public void setData(List<OnlineOrderExtraInfoBean> infos) {
        this.extraInfos = infos;
        updateVisibleItems();
    }

    @Override
    public void onBindViewHolder(OrderExtraInfoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
