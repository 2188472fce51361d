/*
 * Fills one product row of an order from an OnlineOrderProductBean. Each text field is shown only
 * when it has content. The image block is shown only when an image URL exists and is loaded with
 * Glide. A row of action buttons is rebuilt from the bean's button list on every bind. A button
 * tap is passed to the order listener along with the tapped button's config and the bound product.
 * Every optional part sets its visibility on both branches, so a recycled row never keeps parts
 * shown for an earlier product.
 */
package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oskit.widget.tagview.TFlowTagLayout;
import com.sytenix.oslib.model.bean.OnlineOrderButtonBean;
import com.sytenix.oslib.model.bean.OnlineOrderProductBean;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.List;

import adapter.OrderProductButtonAdapter;
import tagview.OnTagClickListener;

public class OrderProductViewHolder extends BindingViewHolder<OnlineOrderProductBean> {

    // 商品图片
    private final ImageView productImage;
    // 图片标签
    private final TextView imgTagText;
    // 标题
    private final TextView titleText;
    // 副标题
    private final TextView subtitleText;
    // 备注
    private final TextView remarkText;
    // 状态
    private final TextView statusText;
    // 数量
    private final TextView amountText;
    // 金额
    private final TextView priceText;
    // 按钮列表
    private final TFlowTagLayout buttonLayout;
    /**
     * This container holds both the product image and its tag, so hiding it hides the two
     * together.
     */
    private final RelativeLayout imageLayout;

    /**
     * This listener may be null, and then button taps do nothing.
     */
    private TOnOrderListOperateListener operateListener;

    public OrderProductViewHolder(View itemView, TOnOrderListOperateListener operateListener) {
        super(itemView);

        this.operateListener = operateListener;

        imgTagText = itemView.findViewById(R.id.tv_order_product_img_tag);
        titleText = itemView.findViewById(R.id.tv_order_product_title);
        subtitleText = itemView.findViewById(R.id.tv_order_product_subtitle);
        remarkText = itemView.findViewById(R.id.tv_order_product_remark);
        statusText = itemView.findViewById(R.id.tv_order_product_status);
        amountText = itemView.findViewById(R.id.tv_order_product_amount);
        priceText = itemView.findViewById(R.id.tv_order_product_price);
        productImage = itemView.findViewById(R.id.iv_order_product_img);
        buttonLayout = itemView.findViewById(R.id.ftl_order_product_button);
        imageLayout = itemView.findViewById(R.id.rl_order_img);
    }

    @Override
    public void bind(final OnlineOrderProductBean item) {
        super.bind(item);
        // A null item leaves every view as it was.
        if (item != null) {
            setTextOrHide(titleText, item.getTitle());
            setTextOrHide(subtitleText, item.getSubtitle());
            setTextOrHide(remarkText, item.getRemark());
            setTextOrHide(statusText, item.getStatus());
            setTextOrHide(amountText, item.getAmount());
            setTextOrHide(priceText, item.getPrice());

            // The tag text and its style are applied only while an image exists. With no image,
            // the whole container is hidden, tag included.
            if (TStringUtils.isNotEmpty(item.getImg())) {
                imageLayout.setVisibility(View.VISIBLE);
                setTextOrHide(imgTagText, item.getImgTag());
                // The tag style is optional. Without it, the tag keeps the layout's default look.
                if (item.getImgTagStyle() != null) {
                    item.getImgTagStyle().setCustomStyle(itemView.getContext(), imgTagText);
                }
                // If loading the URL fails, Glide shows the bundled default product image instead.
                Glide.with(itemView.getContext()).load(item.getImg())
                        .error(R.mipmap.ti_order_product_default_img)
                        .into(productImage);
            } else {
                imageLayout.setVisibility(View.GONE);
            }

            if (item.getButtonConfigList() != null && !item.getButtonConfigList().isEmpty()) {
                final List<OnlineOrderButtonBean> buttonConfigs = item.getButtonConfigList();
                buttonLayout.setVisibility(View.VISIBLE);
                // A new button adapter is built on every bind, so rows never share button state.
                final OrderProductButtonAdapter adapter = new OrderProductButtonAdapter(itemView.getContext());
                buttonLayout.setAdapter(adapter);
                adapter.setButtons(buttonConfigs);
                // The tap position is used as an index into the same list handed to the adapter.
                // The tapped button's config is passed on together with the bound product, with
                // null as the third argument.
                buttonLayout.setOnTagClickListener(new OnTagClickListener() {
                    @Override
                    public void onItemClick(TFlowTagLayout parent, View view, int position) {
                        if (operateListener != null) {
                            operateListener.onOrderProductButtonClick(buttonConfigs.get(position), item, null);
                        }
                    }
                });
            } else {
                buttonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the text when TStringUtils.isNotEmpty accepts it and hides the view otherwise. For
     * example, a remark of "" hides remarkText, while an amount of "2" shows "2". Both branches
     * set visibility, so a reused view always reflects the current item.
     */
    private void setTextOrHide(TextView tv, String text) {
        if (TStringUtils.isNotEmpty(text)) {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }
}
