/*
 * Fills one product row of an order. Each text field goes through setTextOrHide, so it is shown
 * only when non-empty. The image block appears only when the product has an image URL. In that
 * case the tag text and its optional custom style are applied, and the picture is loaded with
 * Glide, falling back to a default image if loading fails. A null bean leaves every view as a
 * previous bind left it.
 */
package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oslib.model.bean.OnlineOrderProductBean;
import com.sytenix.timclientlib.utils.TStringUtils;

public class OrderProductHolder extends BindingViewHolder<OnlineOrderProductBean> {

    private final TextView imgTag;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView remarkView;
    private final TextView statusView;
    private final TextView amountView;
    private final TextView priceView;
    private final ImageView productImage;
    private final RelativeLayout imageLayout;
    private TOnOrderListOperateListener listener;

    public OrderProductHolder(View itemView, TOnOrderListOperateListener onListItemListener) {
        super(itemView);
        this.listener = onListItemListener;

        imgTag = itemView.findViewById(R.id.tv_order_product_img_tag);
        titleView = itemView.findViewById(R.id.tv_order_product_title);
        subtitleView = itemView.findViewById(R.id.tv_order_product_subtitle);
        remarkView = itemView.findViewById(R.id.tv_order_product_remark);
        statusView = itemView.findViewById(R.id.tv_order_product_status);
        amountView = itemView.findViewById(R.id.tv_order_product_amount);
        priceView = itemView.findViewById(R.id.tv_order_product_price);
        productImage = itemView.findViewById(R.id.iv_order_product_img);
        imageLayout = itemView.findViewById(R.id.rl_order_img);
    }

    @Override
    public void bind(final OnlineOrderProductBean data) {
        super.bind(data);

        if (data != null) {
            setTextOrHide(titleView, data.getTitle());
            setTextOrHide(subtitleView, data.getSubtitle());
            setTextOrHide(remarkView, data.getRemark());
            setTextOrHide(statusView, data.getStatus());
            setTextOrHide(amountView, data.getAmount());
            setTextOrHide(priceView, data.getPrice());

            if (TStringUtils.isNotEmpty(data.getImg())) {
                imageLayout.setVisibility(View.VISIBLE);
                // The tag sits inside the image block, so it is set only for products with an
                // image, and it hides on its own when its text is empty.
                setTextOrHide(imgTag, data.getImgTag());
                // A custom style is applied only when the bean provides one.
                if (data.getImgTagStyle() != null) {
                    data.getImgTagStyle().setCustomStyle(itemView.getContext(), imgTag);
                }

                // Glide is bound to the item's context. The error drawable replaces the image when
                // the load fails.
                Glide.with(itemView.getContext())
                        .load(data.getImg())
                        .error(R.mipmap.ti_order_product_default_img)
                        .into(productImage);
            } else {
                imageLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * The text and visibility are set together so a recycled row never shows a stale value. Empty
     * text hides the view and leaves its old text untouched.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (TStringUtils.isNotEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

}
