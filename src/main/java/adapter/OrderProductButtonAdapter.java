/*
 * Feeds product button beans to an AdapterView-style list. setButtons replaces the backing list
 * and triggers a redraw, and getView inflates a row for each position and lets the bean fill and
 * style its TextView.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oslib.model.bean.OnlineOrderButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 商品底部按钮展示适配器
 */
public class OrderProductButtonAdapter extends BaseAdapter {
    private List<OnlineOrderButtonBean> buttons;
    private Context context;

    public OrderProductButtonAdapter(Context context) {
        this.context = context;
        this.buttons = new ArrayList<>();
    }


    /**
     * Stores the given list by reference; a null list would fail in getCount.
     */
    public void setButtons(List<OnlineOrderButtonBean> buttons) {
        this.buttons = buttons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return buttons.size();
    }

    @Override
    public Object getItem(int position) {
        return buttons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with a bean across setButtons calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context)
                .inflate(R.layout.ti_item_order_product_bottom_button, null);
        TextView tvButton = convertView.findViewById(R.id.tv_order_product_button);
        buttons.get(position).setButtonContentAndStyle(context, tvButton);
        return convertView;
    }
}
