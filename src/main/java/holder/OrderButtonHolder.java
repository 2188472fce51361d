/*
 * Puts the text of an order button bean into one text view. A null bean leaves the previous text
 * in place, and the listener argument is not stored.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oslib.model.bean.OnlineOrderButtonBean;

public class OrderButtonHolder extends BindingViewHolder<OnlineOrderButtonBean> {

    private final TextView contentView;

    public OrderButtonHolder(View itemView, TOnOrderListOperateListener onListItemListener) {
        super(itemView);
        contentView = itemView.findViewById(R.id.tv_order_more_button_item_content);
    }

    @Override
    public void bind(OnlineOrderButtonBean data) {
        super.bind(data);

        if(data != null){
            contentView.setText(data.getText());
        }
    }

}
