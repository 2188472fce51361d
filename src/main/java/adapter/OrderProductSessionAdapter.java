/*
 * Shows the products tied to a session, collapsed to the first three unless expanded. setData
 * keeps the full list, and updateVisibleItems passes either all of it or the first three to the
 * parent. toggleExpanded flips the flag and recomputes, and each bound row reports its product to
 * the listener when tapped.
 */
package adapter;


import holder.OrderProductViewHolder;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oslib.model.bean.OnlineOrderProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 会话中关联商品列表适配器
 */
public class OrderProductSessionAdapter extends BaseListAdapter<OnlineOrderProductBean, OrderProductViewHolder> {
    private List<OnlineOrderProductBean> allProducts;
    private List<OnlineOrderProductBean> visibleProducts;
    private TOnOrderListOperateListener listener;
    private boolean expanded = false;

    public OrderProductSessionAdapter(final TOnOrderListOperateListener listener) {
        this.listener = listener;
    }

    private void updateVisibleItems() {
        // With seven products the collapsed view shows three and the expanded one shows seven;
        // with two, both show two.
        if (expanded || allProducts.size() <= 3) {
            visibleProducts = new ArrayList<>(allProducts);
        } else {
            // This branch passes a subList view backed by allProducts, while the other passes a
            // copy.
            visibleProducts = allProducts.subList(0, 3);
        }
        super.setData(visibleProducts);
    }

    @Override
    protected OrderProductViewHolder createViewHolder(View itemView, int viewType) {
        return new OrderProductViewHolder(itemView, listener);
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
        return R.layout.ti_item_order_product_session;
    }

    /**
     * products must not be null, because updateVisibleItems reads its size straight away.
     */
    @Override
    public void setData(List<OnlineOrderProductBean> products) {
        this.allProducts = products;
        updateVisibleItems();
    }

    @Override
    public void onBindViewHolder(OrderProductViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final OnlineOrderProductBean product = getItem(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOrderProductClick(product, null);
                }
            }
        });
    }
}
