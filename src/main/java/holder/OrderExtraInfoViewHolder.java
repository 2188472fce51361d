/*
 * Shows one extra-info entry of an order as a single "name:value" line in one text view.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oslib.model.bean.OnlineOrderExtraInfoBean;

public class OrderExtraInfoViewHolder extends BindingViewHolder<OnlineOrderExtraInfoBean> {

    private final TextView contentText;

    public OrderExtraInfoViewHolder(View itemView, TOnOrderListOperateListener listener) {
        super(itemView);

        contentText = itemView.findViewById(R.id.tv_order_extra_info_content);
    }

    @Override
    public void bind(OnlineOrderExtraInfoBean item) {
        super.bind(item);

        // A null item skips setting the text, so the view keeps whatever it showed before.
        if (item != null) {
            // The name and value are joined with a bare colon. For example, name "Color" and value
            // "Red" display as "Color:Red".
            contentText.setText(item.getName() + ":" + item.getValue());
        }
    }
}
