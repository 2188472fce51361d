/*
 * Binds one entry of an order list. It shows base info, a nested product list, up to three inline
 * bottom buttons with the rest behind a "more" popup, an optional link row and a foldable
 * extra-info list. bind runs five section binders in a fixed sequence, and most of them show or
 * hide their own container. Clicks from the nested adapters and the popup go through anonymous
 * TOnOrderListOperateListener wrappers that forward to the constructor's listener, always passing
 * the order bound here rather than the order argument they receive. For the empty-layout view type
 * no views are looked up.
 */
package viewholder;

import holder.BindingViewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.adapter.decoration.LinearLayoutManagerDecoration;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oskit.widget.tagview.TFlowTagLayout;
import com.sytenix.oslib.model.bean.OnlineOrderBean;
import com.sytenix.oslib.model.bean.OnlineOrderButtonBean;
import com.sytenix.oslib.model.bean.OnlineOrderExtraInfoBean;
import com.sytenix.oslib.model.bean.OnlineOrderProductBean;
import com.sytenix.timclientlib.utils.TStringUtils;

import adapter.BaseListAdapter;
import holder.OrderProductViewHolder;
import adapter.OrderBottomButtonAdapter;
import adapter.OrderExtraInfoAdapter;
import adapter.OrderListAdapter;
import adapter.OrderProductSessionAdapter;
import popup.OrderMorePopup;
import tagview.OnTagClickListener;
import ui.OrderItemBinder;

import java.util.List;

/**
 * Description : 在线咨询订单ViewHolder
 */
public class OnlineOrderViewHolder extends BindingViewHolder<OnlineOrderBean> {
    private TextView shopTitle;
    private ImageView shopLogo;
    private TextView orderStatus;
    private TextView orderNumber;
    private TextView orderTime;
    private RecyclerView productList;
    private TFlowTagLayout bottomButtons;
    private RelativeLayout bottomButtonContainer;
    private TextView moreButton;
    private RecyclerView extraInfoList;
    private LinearLayout extraInfoContainer;
    private ImageView foldExtraInfoIcon;
    private LinearLayout moreLinkContainer;
    private TextView moreLinkTitle;
    private TextView orderTag;
    private LinearLayout baseInfoContainer;

    /**
     * Created at most once per holder and added to productList only on the first bind that has
     * products. Later binds reuse it, so the spacing is not added again.
     */
    private LinearLayoutManagerDecoration decoration;
    /**
     * Fixed at construction. For EMPTY_LAYOUT every view field stays null, so bind must check this
     * before touching any view.
     */
    private int viewType;
    /**
     * Assigned only for non-empty layouts, and stays null otherwise.
     */
    private TOnOrderListOperateListener listener;

    public OnlineOrderViewHolder(View itemView, int viewType, TOnOrderListOperateListener listener) {
        super(itemView);
        this.viewType = viewType;
        if (viewType != OrderListAdapter.EMPTY_LAYOUT) {
            this.listener = listener;
            shopTitle = itemView.findViewById(R.id.tv_shop_title);
            shopLogo = itemView.findViewById(R.id.iv_shop_logo);
            orderStatus = itemView.findViewById(R.id.tv_order_status);
            orderNumber = itemView.findViewById(R.id.tv_order_number);
            orderTime = itemView.findViewById(R.id.tv_order_time);
            productList = itemView.findViewById(R.id.rv_order_list_product);
            // Nested scrolling is turned off for both inner lists so they do not scroll on their
            // own inside the outer list.
            productList.setNestedScrollingEnabled(false);
            bottomButtons = itemView.findViewById(R.id.ftl_order_bottom_button);
            bottomButtonContainer = itemView.findViewById(R.id.rl_order_bottom_button);
            moreButton = itemView.findViewById(R.id.tv_order_more_button);
            extraInfoList = itemView.findViewById(R.id.rv_order_list_extra_info);
            extraInfoList.setNestedScrollingEnabled(false);
            extraInfoContainer = itemView.findViewById(R.id.ll_order_extra_info);
            foldExtraInfoIcon = itemView.findViewById(R.id.iv_order_fold_extra_info);
            moreLinkContainer = itemView.findViewById(R.id.ll_order_more_link);
            moreLinkTitle = itemView.findViewById(R.id.tv_order_more_link_title);
            orderTag = itemView.findViewById(R.id.tv_order_tag);
            baseInfoContainer = itemView.findViewById(R.id.ll_order_base_info);
        }
    }

    @Override
    public void bind(OnlineOrderBean bean) {
        // The holder is marked non-recyclable on every bind, including for a null bean or the
        // empty layout.
        setIsRecyclable(false);
        super.bind(bean);
        // A null bean or the empty layout stops here, after the base bind. Every section binder
        // below dereferences views that exist only for non-empty layouts.
        if (bean == null || viewType == OrderListAdapter.EMPTY_LAYOUT) {
            return;
        }
        bindBaseInfo(bean);
        bindProducts(bean);
        bindBottomButtons(bean);
        bindMoreLink(bean);
        bindExtraInfo(bean);
    }

    private void bindMoreLink(OnlineOrderBean bean) {
        // The link row is shown only when a bottom button config exists and has non-empty text.
        // The config itself applies its text and style to moreLinkTitle.
        if (bean.getBottomButtonConfig() == null || TextUtils.isEmpty(bean.getBottomButtonConfig().getText())) {
            moreLinkContainer.setVisibility(View.GONE);
        } else {
            bean.getBottomButtonConfig().setButtonContentAndStyle(itemView.getContext(), moreLinkTitle);
            moreLinkContainer.setVisibility(View.VISIBLE);
            moreLinkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The config is read again from the bean when the click happens rather
                        // than captured at bind time.
                        listener.onOrderButtonClick(bean.getBottomButtonConfig(), bean);
                    }
                }
            });
        }
    }

    private void showHiddenButtons(OnlineOrderBean bean) {
        // The popup gets the buttons after those the flow layout reports as shown. For example,
        // with 5 configs and 3 shown, the sublist is indexes 3 and 4. The sublist is a view of the
        // bean's own list, and subList throws if the shown count exceeds the list size.
        List<OnlineOrderButtonBean> subList = bean.getButtonConfigList().subList(bottomButtons.getShowChildCountView(), bean.getButtonConfigList().size());
        // A new popup is built on each tap of the more button and anchored to it. Its callbacks
        // forward to this holder's listener with the bound order.
        new OrderMorePopup(moreButton, subList, new TOnOrderListOperateListener() {
            @Override
            public void onOrderProductClick(OnlineOrderProductBean product, OnlineOrderBean order) {
                if (listener != null) {
                    listener.onOrderProductClick(product, bean);
                }
            }

            @Override
            public void onOrderProductButtonClick(OnlineOrderButtonBean buttonConfig, OnlineOrderProductBean product, OnlineOrderBean order) {
                if (listener != null) {
                    listener.onOrderProductButtonClick(buttonConfig, product, bean);
                }
            }

            @Override
            public void onOrderButtonClick(OnlineOrderButtonBean buttonConfig, OnlineOrderBean order) {
                if (listener != null) {
                    listener.onOrderButtonClick(buttonConfig, bean);
                }
            }

            @Override
            public void onSendFailContent(String content) {

            }
        }).showAtAnchor();
    }

    private void bindBaseInfo(OnlineOrderBean bean) {
        // Number and time are hidden when empty. The shop logo, title, tag and status are left to
        // OrderItemBinder.
        setTextOrHide(orderNumber, bean.getNumber());
        setTextOrHide(orderTime, bean.getTime());
        OrderItemBinder.bindOrder(baseInfoContainer, shopLogo, shopTitle, orderTag, orderStatus, bean);
    }

    private void bindBottomButtons(OnlineOrderBean bean) {
        if (bean.getButtonConfigList() == null || bean.getButtonConfigList().isEmpty()) {
            bottomButtonContainer.setVisibility(View.GONE);
        } else {
            // A new adapter is created and set on every bind. With more than three configs only
            // the first three go inline and the more button opens the rest: 5 configs show indexes
            // 0 to 2 inline and 3 to 4 in the popup. With three or fewer, all show inline and the
            // more button is hidden.
            OrderBottomButtonAdapter tag = new OrderBottomButtonAdapter(itemView.getContext());
            bottomButtons.setAdapter(tag);
            if (bean.getButtonConfigList().size() > 3) {
                tag.setButtons(bean.getButtonConfigList().subList(0, 3));
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHiddenButtons(bean);
                    }
                });
            } else {
                moreButton.setVisibility(View.GONE);
                tag.setButtons(bean.getButtonConfigList());
            }
            bottomButtons.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onItemClick(TFlowTagLayout parent, View view, int position) {
                    if (listener != null) {
                        // The tag position indexes the full config list. This matches because the
                        // inline buttons are always a prefix of that list, starting at index 0.
                        listener.onOrderButtonClick(bean.getButtonConfigList().get(position), bean);
                    }
                }
            });
            bottomButtonContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility is set in both branches, so a view hidden by one bind is shown again by a later
     * bind that has text.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (TStringUtils.isNotEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void bindExtraInfo(OnlineOrderBean bean) {
        if (bean.getExtraInfoArr() == null || bean.getExtraInfoArr().isEmpty()) {
            extraInfoContainer.setVisibility(View.GONE);
        } else {
            List<OnlineOrderExtraInfoBean> extraInfoBeans = bean.getExtraInfoArr();
            // A new adapter is built on each bind, so its expanded state starts from the adapter's
            // default every time the order is bound.
            final OrderExtraInfoAdapter extraInfoAdapter = new OrderExtraInfoAdapter(new TOnOrderListOperateListener() {
                @Override
                public void onOrderProductClick(OnlineOrderProductBean product, OnlineOrderBean order) {
                    if (listener != null) {
                        listener.onOrderProductClick(product, bean);
                    }
                }

                @Override
                public void onOrderProductButtonClick(OnlineOrderButtonBean buttonConfig, OnlineOrderProductBean product, OnlineOrderBean order) {
                    if (listener != null) {
                        listener.onOrderProductButtonClick(buttonConfig, product, bean);
                    }
                }

                @Override
                public void onOrderButtonClick(OnlineOrderButtonBean buttonConfig, OnlineOrderBean order) {
                    if (listener != null) {
                        listener.onOrderButtonClick(buttonConfig, bean);
                    }
                }

                @Override
                public void onSendFailContent(String content) {

                }
            });
            extraInfoList.setAdapter(extraInfoAdapter);
            extraInfoAdapter.setData(extraInfoBeans);
            // The fold control, which is the icon's parent view, is shown only for more than three
            // extra-info entries: 4 entries show it, 3 hide it. A tap flips the adapter's expanded
            // flag, then reads it back to choose the arrow.
            if (extraInfoBeans.size() > 3) {
                ((View) foldExtraInfoIcon.getParent()).setVisibility(View.VISIBLE);
                foldExtraInfoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        extraInfoAdapter.toggleExpanded();
                        updateFoldIcon(extraInfoAdapter.isExpanded());
                    }
                });
            } else {
                ((View) foldExtraInfoIcon.getParent()).setVisibility(View.GONE);
            }
            extraInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The up arrow means the list is expanded and the down arrow means it is folded. The icon is
     * changed only here, after a toggle.
     */
    private void updateFoldIcon(boolean isExpanded) {
        if (isExpanded) {
            foldExtraInfoIcon.setImageResource(R.drawable.ti_ic_arrow_up_grey);
        } else {
            foldExtraInfoIcon.setImageResource(R.drawable.ti_ic_arrow_down_grey);
        }
    }

    private void bindProducts(OnlineOrderBean bean) {
        // A null or empty product list leaves productList and its current adapter untouched.
        // Otherwise a new adapter with forwarding callbacks is set for this order's products.
        if (bean.getProductList() != null && !bean.getProductList().isEmpty()) {
            BaseListAdapter<OnlineOrderProductBean, OrderProductViewHolder> listAdapter = new OrderProductSessionAdapter(new TOnOrderListOperateListener() {
                @Override
                public void onOrderProductClick(OnlineOrderProductBean product, OnlineOrderBean order) {
                    if (listener != null) {
                        listener.onOrderProductClick(product, bean);
                    }
                }

                @Override
                public void onOrderProductButtonClick(OnlineOrderButtonBean buttonConfig, OnlineOrderProductBean product, OnlineOrderBean order) {
                    if (listener != null) {
                        listener.onOrderProductButtonClick(buttonConfig, product, bean);
                    }
                }

                @Override
                public void onOrderButtonClick(OnlineOrderButtonBean buttonConfig, OnlineOrderBean order) {
                    if (listener != null) {
                        listener.onOrderButtonClick(buttonConfig, bean);
                    }
                }

                @Override
                public void onSendFailContent(String content) {

                }
            });
            // The decoration is added once because addItemDecoration would otherwise stack spacing
            // on every bind. The gap comes from the ti_order_product_space dimension.
            if (decoration == null) {
                decoration = new LinearLayoutManagerDecoration(itemView.getContext(), itemView.getContext().getResources().getDimensionPixelSize(R.dimen.ti_order_product_space), -1, LinearLayout.VERTICAL, true);
                productList.addItemDecoration(decoration);
            }
            productList.setAdapter(listAdapter);
            listAdapter.setData(bean.getProductList());
        }
    }
}
